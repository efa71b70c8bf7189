// Stand-in for Modern UI's RadialGradient: two-colour gradient kept as data for the recording Canvas; no colour stops.
package icyllis.modernui.graphics;

public class RadialGradient extends Shader {

    private final float cx, cy, radius;
    private final int centerColor, edgeColor;
    private final TileMode mode;

    public RadialGradient(float cx, float cy, float radius, int centerColor, int edgeColor,
                          TileMode mode, Matrix localMatrix) {
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
        this.centerColor = centerColor;
        this.edgeColor = edgeColor;
        this.mode = mode;
    }

    @Override
    public String toString() {
        return String.format("radial %s,%s r%s #%08X -> #%08X %s", cx, cy, radius, centerColor, edgeColor, mode);
    }
}
