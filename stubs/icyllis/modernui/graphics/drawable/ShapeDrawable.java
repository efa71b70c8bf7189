// Stand-in for Modern UI's ShapeDrawable: a filled and stroked rounded rectangle; no other shapes, states or tint.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.Rect;
import icyllis.modernui.util.ColorStateList;

/**
 * Size set by setSize is stored but never read, so the drawable reports no intrinsic width or
 * height; Modern UI's ShapeDrawable gives that size as its intrinsic size.
 */
public class ShapeDrawable extends Drawable {

    public static final int RECTANGLE = 0;

    private final Paint paint = new Paint();
    private int shape = RECTANGLE;
    private float cornerRadius;
    private ColorStateList color = ColorStateList.valueOf(0);
    private int strokeWidth;
    private ColorStateList strokeColor;
    private int width = -1;
    private int height = -1;

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    public void setColor(int color) {
        this.color = ColorStateList.valueOf(color);
    }

    public void setColor(ColorStateList color) {
        this.color = color;
    }

    public void setStroke(int width, int color) {
        setStroke(width, ColorStateList.valueOf(color));
    }

    public void setStroke(int width, ColorStateList color) {
        strokeWidth = width;
        strokeColor = color;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Host: what the control shows (the default colour of the fill), its stroke width and corner radius.
    public int getColor() {
        return color == null ? 0 : color.getDefaultColor();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty() || shape != RECTANGLE) {
            return;
        }
        paint.setStyle(Paint.FILL);
        paint.setColor(getColor());
        canvas.drawRoundRect(b.left, b.top, b.right, b.bottom, cornerRadius, paint);
        if (strokeWidth > 0 && strokeColor != null) {
            float inset = strokeWidth / 2f;
            paint.setStyle(Paint.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor.getDefaultColor());
            canvas.drawRoundRect(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset,
                    Math.max(0f, cornerRadius - inset), paint);
        }
    }
}
