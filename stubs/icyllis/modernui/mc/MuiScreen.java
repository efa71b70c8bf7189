// Stand-in for Modern UI's screen host: runs a fragment's lifecycle on open and close; no rendering or input routing.
package icyllis.modernui.mc;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.view.View;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class MuiScreen extends Screen {

    private final Fragment fragment;
    private final Screen previous;
    private View root;
    private boolean created;

    MuiScreen(Fragment fragment, Screen previous) {
        this.fragment = fragment;
        this.previous = previous;
    }

    @Override
    public void init() {
        if (created) {
            relayout();
            return;
        }
        created = true;
        fragment.attach(new Context());
        View view = fragment.onCreateView(null, null, null);
        fragment.setView(view);
        root = view;
        if (view != null) {
            view.dispatchAttachedToWindow();
            relayout();
            fragment.onViewCreated(view, null);
        }
    }

    @Override
    public void removed() {
        if (!created) {
            return;
        }
        created = false;
        View view = root;
        if (view != null) {
            fragment.onDestroyView();
            view.dispatchDetachedFromWindow();
            fragment.setView(null);
            root = null;
        }
        fragment.onDestroy();
    }

    @Override
    public void onClose() {
        Minecraft.m_91087_().m_91152_(previous);
    }

    // Host: the fragment shown and its root view (null before init and after removal).
    public Fragment fragment() {
        return fragment;
    }

    public View root() {
        return root;
    }

    // Lays the root out over the whole GUI-scaled window.
    void relayout() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (root != null && minecraft != null) {
            Window window = minecraft.m_91268_();
            root.layout(0, 0, window.m_85445_(), window.m_85446_());
        }
    }
}
