// Stand-in for Modern UI's Paint: colour, style, stroke width, anti-alias and shader only; no blending, text or effects.
package icyllis.modernui.graphics;

public class Paint {

    public static final int FILL = 0;
    public static final int STROKE = 1;

    int color = 0xFFFFFFFF;
    int style = FILL;
    float strokeWidth;
    boolean antiAlias;
    Shader shader;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }

    String describe() {
        String paint = String.format("#%08X", color) + (style == STROKE ? " stroke " + strokeWidth : " fill");
        return shader == null ? paint : paint + " " + shader;
    }
}
