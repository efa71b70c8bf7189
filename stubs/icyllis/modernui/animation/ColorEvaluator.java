// Stand-in for Modern UI's ColorEvaluator: straight per-channel ARGB blend; no linear-light conversion.
package icyllis.modernui.animation;

public final class ColorEvaluator {

    private ColorEvaluator() {
    }

    public static int evaluate(float fraction, int startColor, int endColor) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = startColor >>> shift & 0xFF;
            int to = endColor >>> shift & 0xFF;
            int value = Math.round(from + (to - from) * fraction);
            result |= Math.max(0, Math.min(255, value)) << shift;
        }
        return result;
    }
}
