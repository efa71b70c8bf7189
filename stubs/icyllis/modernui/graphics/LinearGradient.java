// Stand-in for Modern UI's LinearGradient: two-colour gradient kept as data for the recording Canvas; no colour stops.
package icyllis.modernui.graphics;

public class LinearGradient extends Shader {

    private final float x0, y0, x1, y1;
    private final int startColor, endColor;
    private final TileMode mode;

    public LinearGradient(float x0, float y0, float x1, float y1, int startColor, int endColor,
                          TileMode mode, Matrix localMatrix) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.startColor = startColor;
        this.endColor = endColor;
        this.mode = mode;
    }

    @Override
    public String toString() {
        return String.format("linear %s,%s -> %s,%s #%08X -> #%08X %s", x0, y0, x1, y1, startColor, endColor, mode);
    }
}
