// Stand-in for Modern UI's Rect: the four int edges and their size; no set algebra.
package icyllis.modernui.graphics;

public class Rect {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public boolean isEmpty() {
        return left >= right || top >= bottom;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    @Override
    public String toString() {
        return "Rect(" + left + ", " + top + " - " + right + ", " + bottom + ")";
    }
}
