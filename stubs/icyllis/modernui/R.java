// Stand-in for Modern UI's R: only the two button style attributes the mod names.
package icyllis.modernui;

import icyllis.modernui.resources.ResourceId;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final ResourceId buttonOutlinedStyle = new ResourceId("modernui", "attr", "buttonOutlinedStyle");
        public static final ResourceId buttonTonalStyle = new ResourceId("modernui", "attr", "buttonTonalStyle");

        private attr() {
        }
    }
}
