// Stand-in for Modern UI's FrameLayout: measures to its largest child; children are not positioned.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

/**
 * MATCH_PARENT children are measured only once, against the incoming spec; Modern UI measures them
 * again at the layout's final size when its own spec was not exact.
 */
public class FrameLayout extends ViewGroup {

    public FrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int marginsX = 0, marginsY = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams lp) {
                marginsX = lp.leftMargin + lp.rightMargin;
                marginsY = lp.topMargin + lp.bottomMargin;
            }
            width = Math.max(width, child.getMeasuredWidth() + marginsX);
            height = Math.max(height, child.getMeasuredHeight() + marginsY);
        }
        width = Math.max(getMinimumWidth(), width + getPaddingLeft() + getPaddingRight());
        height = Math.max(getMinimumHeight(), height + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public static class LayoutParams extends MarginLayoutParams {

        public int gravity;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }
    }
}
