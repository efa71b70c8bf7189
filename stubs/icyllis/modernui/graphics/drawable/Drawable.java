// Stand-in for Modern UI's Drawable: bounds, draw and an invalidation count; no state, callbacks, alpha or padding.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Rect;

public abstract class Drawable {

    private final Rect bounds = new Rect();
    private int invalidations;

    public abstract void draw(Canvas canvas);

    public final Rect getBounds() {
        return bounds;
    }

    // Host: the owning view sets this on layout.
    public void setBounds(int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    public void invalidateSelf() {
        invalidations++;
    }

    // Host: how many times invalidateSelf() was called.
    public int invalidations() {
        return invalidations;
    }
}
