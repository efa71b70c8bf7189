// Stand-in for Modern UI's Drawable: bounds and draw; no invalidation (nothing redraws), state, callbacks, alpha or padding.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Rect;

public abstract class Drawable {

    private final Rect bounds = new Rect();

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

    // Nothing is redrawn here: the host draws on demand.
    public void invalidateSelf() {
    }
}
