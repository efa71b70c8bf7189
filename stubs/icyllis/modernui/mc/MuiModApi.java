// Stand-in for Modern UI's MuiModApi: screen creation, the UI-thread queue and window-resize listeners; no render loop or services.
package icyllis.modernui.mc;

import icyllis.modernui.animation.ValueAnimator;
import icyllis.modernui.fragment.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class MuiModApi {

    private static final MuiModApi INSTANCE = new MuiModApi();
    private static final List<Task> QUEUE = new ArrayList<>();
    private static final List<OnWindowResizeListener> RESIZE_LISTENERS = new CopyOnWriteArrayList<>();
    private static long sequence;

    private MuiModApi() {
    }

    public static MuiModApi get() {
        return INSTANCE;
    }

    public Screen createScreen(Fragment fragment, ScreenCallback callback, Screen previous) {
        return new MuiScreen(fragment, previous);
    }

    // Runs the action on the UI thread at the next frame; safe to call from any thread.
    public static void postToUiThread(Runnable action) {
        postDelayed(action, 0L);
    }

    // Host: View.postDelayed goes through here.
    public static void postDelayed(Runnable action, long delayMillis) {
        long due = Util.m_137550_() + Math.max(0L, delayMillis);
        synchronized (QUEUE) {
            QUEUE.add(new Task(action, due, sequence++));
        }
    }

    // Host: View.removeCallbacks goes through here; drops every pending run of the action.
    public static void removeCallbacks(Runnable action) {
        synchronized (QUEUE) {
            QUEUE.removeIf(task -> task.action() == action);
        }
    }

    // Host: one UI frame (Minecraft.runFrame calls this). Runs what came due, then advances the animators.
    public static void runFrame() {
        long now = Util.m_137550_();
        List<Task> due = new ArrayList<>();
        synchronized (QUEUE) {
            for (Task task : QUEUE) {
                if (task.due() <= now) {
                    due.add(task);
                }
            }
        }
        due.sort((a, b) -> a.due() != b.due() ? Long.compare(a.due(), b.due()) : Long.compare(a.order(), b.order()));
        for (Task task : due) {
            synchronized (QUEUE) {
                if (!QUEUE.remove(task)) {
                    continue;  // removed by an earlier task of this frame
                }
            }
            task.action().run();
        }
        ValueAnimator.advanceAll(now);
    }

    public static void addOnWindowResizeListener(OnWindowResizeListener listener) {
        if (!RESIZE_LISTENERS.contains(listener)) {
            RESIZE_LISTENERS.add(listener);
        }
    }

    public static void removeOnWindowResizeListener(OnWindowResizeListener listener) {
        RESIZE_LISTENERS.remove(listener);
    }

    // Host: the window changed size (Minecraft.resizeWindow calls this). Re-lays out an open screen, then tells the listeners.
    public static void dispatchWindowResize(int width, int height, int guiScale, int oldGuiScale) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null && minecraft.f_91080_ instanceof MuiScreen screen) {
            screen.relayout();
        }
        for (OnWindowResizeListener listener : RESIZE_LISTENERS) {
            listener.onWindowResize(width, height, guiScale, oldGuiScale);
        }
    }

    public interface OnWindowResizeListener {

        void onWindowResize(int width, int height, int guiScale, int oldGuiScale);
    }

    private record Task(Runnable action, long due, long order) {
    }
}
