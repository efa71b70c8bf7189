// Stand-in for Mojang's Window: sizes, GUI scale and held keys only; no GLFW window, monitor, icon or vsync.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Window {
    private final Set<Integer> keysDown = ConcurrentHashMap.newKeySet();
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height, int guiScale) {
        setSize(width, height, guiScale);
    }

    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /**
     * This stub returns an int, whereas Mojang's Window keeps and returns the GUI scale as a
     * double.
     */
    public int getGuiScale() {
        return guiScale;
    }

    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public int m_85445_() {
        return (width + guiScale - 1) / guiScale;
    }

    public int m_85446_() {
        return (height + guiScale - 1) / guiScale;
    }

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }
}
