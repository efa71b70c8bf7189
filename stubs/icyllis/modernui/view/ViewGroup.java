// Stand-in for Modern UI's ViewGroup: children with layout params, attach propagation and simple measuring; no child layout, clipping or touch routing.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Each visible child is drawn onto the same canvas without moving it to the child's frame, so
 * every child draws at the origin; Modern UI's ViewGroup offsets the canvas by each child's
 * position and scroll before drawing it.
 */
public abstract class ViewGroup extends View implements ViewParent {

    private final List<View> children = new ArrayList<>();

    public ViewGroup(Context context) {
        super(context);
    }

    public void addView(View child, LayoutParams params) {
        if (child.parent != null) {
            throw new IllegalStateException("The specified child already has a parent.");
        }
        child.setLayoutParams(params);
        child.parent = this;
        children.add(child);
        if (isAttachedToWindow()) {
            child.dispatchAttachedToWindow();
        }
        requestLayout();
    }

    /**
     * Always builds MarginLayoutParams, whatever the subclass; Modern UI asks the group for its
     * default params, so a LinearLayout there gets LinearLayout.LayoutParams.
     */
    public void addView(View child, int width, int height) {
        addView(child, new MarginLayoutParams(width, height));
    }

    public void removeView(View child) {
        int index = children.indexOf(child);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    public void removeViewAt(int index) {
        View child = children.remove(index);
        if (isAttachedToWindow()) {
            child.dispatchDetachedFromWindow();
        }
        child.parent = null;
        requestLayout();
    }

    public void removeAllViews() {
        while (!children.isEmpty()) {
            removeViewAt(children.size() - 1);
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public View getChildAt(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    // Nothing is clipped here, so both flags are accepted and ignored.
    public void setClipToPadding(boolean clipToPadding) {
    }

    public void setClipChildren(boolean clipChildren) {
    }

    @Override
    public void dispatchAttachedToWindow() {
        super.dispatchAttachedToWindow();
        for (View child : List.copyOf(children)) {
            child.dispatchAttachedToWindow();
        }
    }

    @Override
    public void dispatchDetachedFromWindow() {
        for (View child : List.copyOf(children)) {
            child.dispatchDetachedFromWindow();
        }
        super.dispatchDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (View child : List.copyOf(children)) {
            if (child.getVisibility() == VISIBLE) {
                child.draw(canvas);
            }
        }
    }

    // The spec a child gets from its parent's spec, the space used (padding, margins) and its own size.
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        int mode = MeasureSpec.getMode(spec);
        int size = Math.max(0, MeasureSpec.getSize(spec) - padding);
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (childDimension == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(size, mode);
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    /**
     * Missing params measure as WRAP_CONTENT and plain LayoutParams as having no margins; Modern
     * UI casts the params to MarginLayoutParams and fails on either.
     */
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        LayoutParams lp = child.getLayoutParams();
        int width = lp == null ? LayoutParams.WRAP_CONTENT : lp.width;
        int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
        int marginsX = 0, marginsY = 0;
        if (lp instanceof MarginLayoutParams mlp) {
            marginsX = mlp.leftMargin + mlp.rightMargin;
            marginsY = mlp.topMargin + mlp.bottomMargin;
        }
        child.measure(
                getChildMeasureSpec(parentWidthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + marginsX + widthUsed, width),
                getChildMeasureSpec(parentHeightMeasureSpec,
                        getPaddingTop() + getPaddingBottom() + marginsY + heightUsed, height));
    }

    public static class LayoutParams {

        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;

        public int width;
        public int height;

        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class MarginLayoutParams extends LayoutParams {

        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public MarginLayoutParams(int width, int height) {
            super(width, height);
        }

        public void setMargins(int left, int top, int right, int bottom) {
            leftMargin = left;
            topMargin = top;
            rightMargin = right;
            bottomMargin = bottom;
        }
    }
}
