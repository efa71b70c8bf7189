// Stand-in for Minecraft's KeyMapping: name, bound key and pending clicks; no categories screen, modifiers or key types.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int keyCode;
    private int clicks;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return keyCode;
    }

    public void setKey(int keyCode) {
        this.keyCode = keyCode;
    }

    public void click() {
        clicks++;
    }
}
