// Stand-in for Modern UI's RectF: the four float edges and their size; no set algebra.
package icyllis.modernui.graphics;

public class RectF {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    public boolean isEmpty() {
        return !(left < right && top < bottom);
    }
}
