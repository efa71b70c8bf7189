// Stand-in for Modern UI's Button: a clickable TextView; the style attribute is not applied.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.resources.ResourceId;
import icyllis.modernui.util.AttributeSet;

public class Button extends TextView {

    public Button(Context context, AttributeSet attrs, ResourceId defStyleAttr) {
        super(context);
        setClickable(true);
    }
}
