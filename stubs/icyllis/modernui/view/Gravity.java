// Stand-in for Modern UI's Gravity: the four constants the mod uses; no apply() maths.
package icyllis.modernui.view;

public class Gravity {

    public static final int CENTER_HORIZONTAL = 0x01;
    public static final int CENTER_VERTICAL = 0x10;
    public static final int CENTER = CENTER_VERTICAL | CENTER_HORIZONTAL;
    public static final int END = 0x800005;

    private Gravity() {
    }
}
