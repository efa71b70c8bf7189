// Stand-in for Modern UI's Resources: display metrics at density 1 and a theme with no attributes.
package icyllis.modernui.resources;

import icyllis.modernui.util.DisplayMetrics;

public class Resources {

    private final DisplayMetrics metrics = new DisplayMetrics();

    public DisplayMetrics getDisplayMetrics() {
        return metrics;
    }

    public static final class Theme {

        // No attributes are defined, so callers fall back to their own values.
        public boolean resolveAttribute(String namespace, String attr, TypedValue outValue, boolean resolveRefs) {
            return false;
        }
    }
}
