// Stand-in for Modern UI's View: tree links, attach state, listeners, flags and a frame set by layout(); no renderer, focus, key input or layout engine.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.drawable.Drawable;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.widget.Checkable;

public class View {

    public static final int VISIBLE = 0;
    public static final int GONE = 8;

    private static final int STATE_ENABLED = 16842910;
    private static final int STATE_CHECKED = 16842912;

    private final Context context;
    ViewParent parent;
    private ViewGroup.LayoutParams layoutParams;
    private boolean attached;

    private OnClickListener onClickListener;
    private boolean clickable;
    private boolean enabled = true;
    private int visibility = VISIBLE;
    private float alpha = 1f;
    private float translationY;
    private Drawable background;

    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int minWidth, minHeight;
    private int left, top, right, bottom;
    private int measuredWidth, measuredHeight;
    private int scrollX, scrollY;

    public View(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public final int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    // --- tree and window ---

    public final ViewParent getParent() {
        return parent;
    }

    public boolean isAttachedToWindow() {
        return attached;
    }

    // Host: marks this view attached and calls onAttachedToWindow (ViewGroup goes on to its children).
    public void dispatchAttachedToWindow() {
        if (!attached) {
            attached = true;
            onAttachedToWindow();
        }
    }

    // Host: calls onDetachedFromWindow and clears the attached mark (ViewGroup detaches its children first).
    public void dispatchDetachedFromWindow() {
        if (attached) {
            onDetachedFromWindow();
            attached = false;
        }
    }

    protected void onAttachedToWindow() {
    }

    protected void onDetachedFromWindow() {
    }

    public boolean post(Runnable action) {
        MuiModApi.postToUiThread(action);
        return true;
    }

    public boolean postDelayed(Runnable action, long delayMillis) {
        MuiModApi.postDelayed(action, delayMillis);
        return true;
    }

    public void removeCallbacks(Runnable action) {
        MuiModApi.removeCallbacks(action);
    }

    // --- appearance and flags ---

    public void setBackground(Drawable background) {
        this.background = background;
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    // Host.
    public Drawable getBackground() {
        return background;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    // Host.
    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    // Host.
    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setMinimumWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinimumHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    // Host.
    public int getMinimumWidth() {
        return minWidth;
    }

    // Host.
    public int getMinimumHeight() {
        return minHeight;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    // Host.
    public boolean isClickable() {
        return clickable;
    }

    // Host: the mod reaches it through ThemeControl.setViewAndChildrenEnabled.
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    // Host.
    public float getTranslationY() {
        return translationY;
    }

    // The view's current states: enabled, and checked for a checked Checkable.
    public int[] getDrawableState() {
        boolean checked = this instanceof Checkable c && c.isChecked();
        int n = (enabled ? 1 : 0) + (checked ? 1 : 0);
        int[] states = new int[n];
        int i = 0;
        if (enabled) {
            states[i++] = STATE_ENABLED;
        }
        if (checked) {
            states[i] = STATE_CHECKED;
        }
        return states;
    }

    public void invalidate() {
    }

    // --- layout params, measuring and the frame ---

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
        requestLayout();
    }

    public void requestLayout() {
    }

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Default: the minimum size, bounded by the specs.
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(Math.max(minWidth, paddingLeft + paddingRight), widthMeasureSpec),
                resolveSize(Math.max(minHeight, paddingTop + paddingBottom), heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    // Host.
    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    // The wanted size as the spec allows it: exact size, at most the size, or as wanted.
    protected static int resolveSize(int size, int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        return switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY -> specSize;
            case MeasureSpec.AT_MOST -> Math.min(size, specSize);
            default -> size;
        };
    }

    // Host: places the view in its parent; a size change calls onSizeChanged, the background gets the new bounds.
    public final void layout(int l, int t, int r, int b) {
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        left = l;
        top = t;
        right = r;
        bottom = b;
        if (getWidth() != oldWidth || getHeight() != oldHeight) {
            onSizeChanged(getWidth(), getHeight(), oldWidth, oldHeight);
        }
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    // Top-left corner in window coordinates: the frames up the tree, less the parents' scroll.
    public void getLocationInWindow(int[] location) {
        float x = left;
        float y = top + translationY;
        for (ViewParent p = parent; p instanceof View v; p = v.parent) {
            x += v.left - v.scrollX;
            y += v.top + v.translationY - v.scrollY;
        }
        location[0] = Math.round(x);
        location[1] = Math.round(y);
    }

    public final int getScrollX() {
        return scrollX;
    }

    public final int getScrollY() {
        return scrollY;
    }

    public void scrollTo(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    // --- drawing ---

    // Host: background, then onDraw (a ViewGroup then draws its visible children).
    public void draw(Canvas canvas) {
        if (background != null) {
            background.draw(canvas);
        }
        onDraw(canvas);
    }

    protected void onDraw(Canvas canvas) {
    }

    // --- clicks and touch ---

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
        if (listener != null) {
            clickable = true;
        }
    }

    // Host: runs the click listener; true when there was one.
    public boolean performClick() {
        if (onClickListener == null) {
            return false;
        }
        onClickListener.onClick(this);
        return true;
    }

    // Host: delivers a touch to this view.
    public boolean dispatchTouchEvent(MotionEvent event) {
        return onTouchEvent(event);
    }

    // A clickable view takes the touch; a release inside an enabled view clicks it.
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickable) {
            return false;
        }
        if (enabled && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getY() >= 0
                && event.getX() <= getWidth() && event.getY() <= getHeight()) {
            performClick();
        }
        return true;
    }

    @FunctionalInterface
    public interface OnClickListener {

        void onClick(View v);
    }
}
