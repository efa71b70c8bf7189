// Stand-in for Modern UI's SeekBar: min/max/progress with its change listener and touch dragging across the width; tints kept, nothing drawn.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;

/**
 * Unlike Modern UI's ProgressBar, which lowers a new min to the current max, setMin here raises
 * max to the new min.
 */
public class SeekBar extends View {

    private int min;
    private int max = 100;
    private int progress;
    private OnSeekBarChangeListener listener;
    private ColorStateList progressTint;
    private ColorStateList progressBackgroundTint;
    private ColorStateList thumbTint;

    public SeekBar(Context context) {
        super(context);
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        update(progress, false);
    }

    public void setMax(int max) {
        this.max = Math.max(min, max);
        update(progress, false);
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    // Host.
    public int getMax() {
        return max;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressTintList(ColorStateList tint) {
        progressTint = tint;
    }

    public void setProgressBackgroundTintList(ColorStateList tint) {
        progressBackgroundTint = tint;
    }

    public void setThumbTintList(ColorStateList tint) {
        thumbTint = tint;
    }

    // Host.
    public ColorStateList getThumbTintList() {
        return thumbTint;
    }

    // Down, move and up set the progress from x across the width inside the padding (fromUser = true).
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        if (track > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP)) {
            float fraction = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / track));
            update(min + Math.round(fraction * (max - min)), true);
        }
        return true;
    }

    // Clamps to min..max; a change tells the listener.
    private void update(int value, boolean fromUser) {
        int clamped = Math.max(min, Math.min(max, value));
        if (clamped != progress) {
            progress = clamped;
            if (listener != null) {
                listener.onProgressChanged(this, clamped, fromUser);
            }
        }
    }

    /**
     * Only the progress callback exists; Modern UI's listener also has onStartTrackingTouch and
     * onStopTrackingTouch, which a drag here never reports.
     */
    public interface OnSeekBarChangeListener {

        default void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    }
}
