// Stand-in for Modern UI's MotionEasingUtils: the three Material easing curves the mod uses, as cubic Béziers.
package icyllis.modernui.animation;

public final class MotionEasingUtils {

    public static final TimeInterpolator MOTION_EASING_STANDARD = bezier(0.2f, 0f, 0f, 1f);
    public static final TimeInterpolator MOTION_EASING_STANDARD_DECELERATE = bezier(0f, 0f, 0f, 1f);
    public static final TimeInterpolator MOTION_EASING_EMPHASIZED_DECELERATE = bezier(0.05f, 0.7f, 0.1f, 1f);

    private MotionEasingUtils() {
    }

    // Cubic Bézier from (0,0) to (1,1) with control points (x1,y1) and (x2,y2); x solved by bisection.
    private static TimeInterpolator bezier(float x1, float y1, float x2, float y2) {
        return input -> {
            if (input <= 0f) {
                return 0f;
            }
            if (input >= 1f) {
                return 1f;
            }
            float lo = 0f, hi = 1f, t = input;
            for (int i = 0; i < 30; i++) {
                t = (lo + hi) / 2f;
                if (cubic(t, x1, x2) < input) {
                    lo = t;
                } else {
                    hi = t;
                }
            }
            return cubic(t, y1, y2);
        };
    }

    private static float cubic(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
