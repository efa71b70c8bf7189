// Stand-in for Modern UI's ThemeControl: a plain divider and recursive enabling; no theme styling helpers.
package icyllis.modernui.mc.ui;

import icyllis.modernui.graphics.drawable.Drawable;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

public final class ThemeControl {

    private ThemeControl() {
    }

    // A 1 px line: as wide as one pixel between side-by-side children when vertical, one pixel tall otherwise.
    public static Drawable makeDivider(View view, boolean vertical) {
        ShapeDrawable divider = new ShapeDrawable();
        divider.setShape(ShapeDrawable.RECTANGLE);
        divider.setColor(0x40FFFFFF);
        divider.setSize(vertical ? 1 : -1, vertical ? -1 : 1);
        return divider;
    }

    public static void setViewAndChildrenEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewAndChildrenEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
