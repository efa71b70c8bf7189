// Stand-in for Modern UI's Canvas: records each draw call as a readable line; no rasterising, clipping or transforms.
package icyllis.modernui.graphics;

import java.util.ArrayList;
import java.util.List;

public class Canvas {

    private final List<String> ops = new ArrayList<>();

    public void drawImage(Image image, float srcLeft, float srcTop, float srcRight, float srcBottom,
                          float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        ops.add("image " + image + " " + srcLeft + "," + srcTop + " -> " + srcRight + "," + srcBottom
                + " at " + dstLeft + "," + dstTop + " -> " + dstRight + "," + dstBottom + " " + describe(paint));
    }

    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        ops.add("rect " + left + "," + top + " -> " + right + "," + bottom + " " + describe(paint));
    }

    // Host: ShapeDrawable draws through this (the mod itself never calls it).
    public void drawRoundRect(float left, float top, float right, float bottom, float radius, Paint paint) {
        ops.add("roundRect " + left + "," + top + " -> " + right + "," + bottom + " r" + radius + " " + describe(paint));
    }

    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        ops.add("line " + startX + "," + startY + " -> " + stopX + "," + stopY + " " + describe(paint));
    }

    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        ops.add("circle " + cx + "," + cy + " r" + radius + " " + describe(paint));
    }

    public void drawPie(float cx, float cy, float radius, float startAngle, float sweepAngle, Paint paint) {
        ops.add("pie " + cx + "," + cy + " r" + radius + " " + startAngle + "+" + sweepAngle + " " + describe(paint));
    }

    // Host: every recorded draw, in order.
    public List<String> ops() {
        return ops;
    }

    private static String describe(Paint paint) {
        return paint == null ? "" : paint.describe();
    }
}
