// Stand-in for Modern UI's RippleDrawable: draws its content only; no ripple, hover or press animation.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.util.ColorStateList;

public class RippleDrawable extends Drawable {

    private final Drawable content;

    public RippleDrawable(ColorStateList color, Drawable content, Drawable mask) {
        this.content = content;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (content != null) {
            content.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (content != null) {
            content.draw(canvas);
        }
    }
}
