// Stand-in for Minecraft's MouseHandler: pointer position and button presses posted to Forge; no GLFW callbacks, scrolling or grabbing.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Window window;
    private double x;
    private double y;

    MouseHandler(Window window) {
        this.window = window;
    }

    public double m_91589_() {
        return x;
    }

    public double m_91594_() {
        return y;
    }

    public void setPos(double x, double y) {
        this.x = x;
        this.y = y;
    }

    // Returns whether a listener cancelled the press.
    public boolean press(int button) {
        return post(button, GLFW.GLFW_PRESS);
    }

    // Returns whether a listener cancelled the release.
    public boolean release(int button) {
        return post(button, GLFW.GLFW_RELEASE);
    }

    private boolean post(int button, int action) {
        int mods = 0;
        if (window.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || window.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT)) {
            mods |= GLFW.GLFW_MOD_SHIFT;
        }
        if (window.isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || window.isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL)) {
            mods |= GLFW.GLFW_MOD_CONTROL;
        }
        return MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, mods));
    }
}
