// Stand-in for Minecraft's Screen: open/close hooks and the shift/control state; no title, widgets, rendering or input.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public class Screen {
    public void init() {
    }

    public void removed() {
    }

    public void onClose() {
        Minecraft.m_91087_().m_91152_(null);
    }

    public static boolean m_96638_() {
        Window window = Minecraft.m_91087_().m_91268_();
        return window.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || window.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean m_96637_() {
        Window window = Minecraft.m_91087_().m_91268_();
        return window.isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || window.isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }
}
