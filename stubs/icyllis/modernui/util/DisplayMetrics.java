// Stand-in for Modern UI's DisplayMetrics: only the density (1 = one pixel per dp).
package icyllis.modernui.util;

public class DisplayMetrics {

    public float density = 1f;
}
