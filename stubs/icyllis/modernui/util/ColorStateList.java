// Stand-in for Modern UI's ColorStateList: state matching and alpha modulation; no theme attributes or parsing.
package icyllis.modernui.util;

public class ColorStateList {

    private final int[][] states;
    private final int[] colors;

    public ColorStateList(int[][] states, int[] colors) {
        this.states = states;
        this.colors = colors;
    }

    public static ColorStateList valueOf(int color) {
        return new ColorStateList(new int[][]{StateSet.WILD_CARD}, new int[]{color});
    }

    // Scales the colour's alpha by alphaMod (0..1).
    public static int modulateColor(int color, float alphaMod) {
        int alpha = Math.round((color >>> 24) * Math.max(0f, Math.min(1f, alphaMod)));
        return alpha << 24 | color & 0x00FFFFFF;
    }

    // The colour of the first spec that matches every state (wild card), else the first colour.
    public int getDefaultColor() {
        for (int i = 0; i < states.length; i++) {
            if (states[i].length == 0) {
                return colors[i];
            }
        }
        return colors.length == 0 ? 0 : colors[0];
    }

    public int getColorForState(int[] stateSet, int defaultColor) {
        for (int i = 0; i < states.length; i++) {
            if (matches(states[i], stateSet)) {
                return colors[i];
            }
        }
        return defaultColor;
    }

    // A positive entry must be in the set, a negative one must not.
    private static boolean matches(int[] spec, int[] stateSet) {
        for (int want : spec) {
            boolean present = contains(stateSet, Math.abs(want));
            if (want > 0 != present) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(int[] stateSet, int state) {
        if (stateSet != null) {
            for (int s : stateSet) {
                if (s == state) {
                    return true;
                }
            }
        }
        return false;
    }
}
