// Stand-in for Modern UI's ColorDrawable: fills its bounds with one colour; no tint or alpha changes.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.Rect;

public class ColorDrawable extends Drawable {

    private final Paint paint = new Paint();

    public ColorDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b.left, b.top, b.right, b.bottom, paint);
    }
}
