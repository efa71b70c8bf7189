// Stand-in for Modern UI's ScrollView: a FrameLayout that keeps its scroll position (View.scrollTo); no flinging, clamping or scroll bars.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;

public class ScrollView extends FrameLayout {

    public ScrollView(Context context) {
        super(context);
    }
}
