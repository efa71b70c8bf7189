// Stand-in for Modern UI's ExtendedGuiGraphics: records rounded fills and strokes into the wrapped GuiGraphics; no shaders or per-corner colours.
package icyllis.modernui.mc;

import net.minecraft.client.gui.GuiGraphics;

public class ExtendedGuiGraphics {

    private final GuiGraphics graphics;
    private int color = 0xFFFFFFFF;
    private int color2 = 0xFFFFFFFF;
    private float strokeWidth = 1f;

    public ExtendedGuiGraphics(GuiGraphics graphics) {
        this.graphics = graphics;
    }

    public void setColor(int color) {
        this.color = color;
        this.color2 = color;
    }

    /**
     * The orientation argument is ignored, and only the two end colours are kept. In Modern UI,
     * the orientation decides which corners get which colour.
     */
    public void setGradient(Orientation orientation, int startColor, int endColor) {
        this.color = startColor;
        this.color2 = endColor;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void fillRoundRect(float left, float top, float right, float bottom, float radius) {
        graphics.record(new GuiGraphics.Drawn("roundRect", left, top, right, bottom, color, color2, "r=" + radius));
    }

    public void strokeRoundRect(float left, float top, float right, float bottom, float radius) {
        graphics.record(new GuiGraphics.Drawn("stroke", left, top, right, bottom, color, color2,
                "r=" + radius + " w=" + strokeWidth));
    }

    public enum Orientation {
        TOP_BOTTOM
    }
}
