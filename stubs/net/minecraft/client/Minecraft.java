// Stand-in for Minecraft's client: singleton with font, window, mouse, screen, task queue and a frame/tick loop; no world, renderer, sound or networking.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.mojang.blaze3d.platform.Window;

import icyllis.modernui.mc.MuiModApi;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

import org.lwjgl.glfw.GLFW;

public class Minecraft implements Executor {
    private static final long FRAME_NANOS = 1_000_000_000L / 60;
    private static final long TICK_NANOS = 50_000_000L;
    private static final int MAX_TICKS_PER_FRAME = 10;

    private static volatile Minecraft instance;

    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_;
    public final File f_91069_;
    public Screen f_91080_;
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    private final Window window = new Window(854, 480, 2);
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private GuiGraphics lastFrame;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        this.f_91067_ = new MouseHandler(window);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    /**
     * Sets a null screen as given and calls init with no size, unlike Minecraft, which opens the
     * title screen in place of null when no world is loaded and passes the scaled window size to
     * init.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) {
            old.removed();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.init();
        }
    }

    public boolean m_18695_() {
        return Thread.currentThread() == gameThread;
    }

    @Override
    public void execute(Runnable task) {
        // Always queues the task until the next runFrame, unlike Minecraft, which runs it at once
        // when called on the game thread outside another queued task.
        tasks.add(task);
    }

    public GuiGraphics lastFrame() {
        return lastFrame;
    }

    public void runFrame() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        GuiGraphics graphics = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(overlay.type(), graphics));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        lastFrame = graphics;
        runTasks();
        MuiModApi.runFrame();
    }

    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        ModLoader.get().checkConfigs();
    }

    // Plays in real time for the given span: a frame about every 16.7 ms, a client tick every 50 ms.
    public void play(long millis) {
        long now = System.nanoTime();
        long end = now + millis * 1_000_000L;
        long nextFrame = now;
        long nextTick = now;
        while (now < end) {
            for (int ticks = 0; now >= nextTick && ticks < MAX_TICKS_PER_FRAME; ticks++) {
                runTick();
                nextTick += TICK_NANOS;
            }
            if (now >= nextTick) {
                nextTick = now + TICK_NANOS;
            }
            if (now >= nextFrame) {
                runFrame();
                nextFrame = Math.max(nextFrame + FRAME_NANOS, System.nanoTime());
            }
            long wait = Math.min(Math.min(nextFrame, nextTick), end) - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            now = System.nanoTime();
        }
    }

    public void pressKey(int glfwKey) {
        window.setKeyDown(glfwKey, true);
        if (glfwKey != GLFW.GLFW_KEY_UNKNOWN) {
            for (KeyMapping mapping : keyMappings) {
                if (mapping.getKey() == glfwKey) {
                    mapping.click();
                }
            }
        }
        if (glfwKey == GLFW.GLFW_KEY_ESCAPE && f_91080_ != null) {
            f_91080_.onClose();
        }
    }

    public void releaseKey(int glfwKey) {
        window.setKeyDown(glfwKey, false);
    }

    public void resizeWindow(int width, int height, int guiScale) {
        int oldGuiScale = window.getGuiScale();
        window.setSize(width, height, guiScale);
        MuiModApi.dispatchWindowResize(width, height, guiScale, oldGuiScale);
    }

    private void runTasks() {
        for (int pending = tasks.size(); pending > 0; pending--) {
            Runnable task = tasks.poll();
            if (task == null) {
                break;
            }
            task.run();
        }
    }
}
