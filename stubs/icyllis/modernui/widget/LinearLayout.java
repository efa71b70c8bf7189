// Stand-in for Modern UI's LinearLayout: measures as a row or a column; no weights, gravity, dividers or child positions.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.Drawable;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

/**
 * Children that are MATCH_PARENT across the orientation are measured only once, against the
 * incoming spec; Modern UI's LinearLayout measures them again at the final cross size when its own
 * spec there was not exact.
 */
public class LinearLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 2;

    private int orientation = HORIZONTAL;

    public LinearLayout(Context context) {
        super(context);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    // Children are not positioned and dividers are not drawn, so these three settings are accepted and ignored.
    public void setGravity(int gravity) {
    }

    public void setShowDividers(int showDividers) {
    }

    public void setDividerDrawable(Drawable divider) {
    }

    // Children one after another along the orientation; across it, the widest (or tallest) one.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical = orientation == VERTICAL;
        int along = 0, across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, vertical ? 0 : along,
                    heightMeasureSpec, vertical ? along : 0);
            int marginsX = 0, marginsY = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams lp) {
                marginsX = lp.leftMargin + lp.rightMargin;
                marginsY = lp.topMargin + lp.bottomMargin;
            }
            int w = child.getMeasuredWidth() + marginsX;
            int h = child.getMeasuredHeight() + marginsY;
            along += vertical ? h : w;
            across = Math.max(across, vertical ? w : h);
        }
        int width = (vertical ? across : along) + getPaddingLeft() + getPaddingRight();
        int height = (vertical ? along : across) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(getMinimumWidth(), width), widthMeasureSpec),
                resolveSize(Math.max(getMinimumHeight(), height), heightMeasureSpec));
    }

    public static class LayoutParams extends MarginLayoutParams {

        public float weight;
        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height);
            this.weight = weight;
        }
    }
}
