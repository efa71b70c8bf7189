// Stand-in for Modern UI's Switch: checked state toggled by clicks with its listener, track and thumb tint kept; no thumb animation or drawing.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.Drawable;
import icyllis.modernui.util.ColorStateList;

public class Switch extends Button implements Checkable {

    private boolean checked;
    private OnCheckedChangeListener listener;
    private Drawable track;
    private ColorStateList thumbTint;

    public Switch(Context context) {
        super(context, null, null);
    }

    // A change of state tells the listener.
    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    // Host.
    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    // A click flips the state, then runs the click listener.
    @Override
    public boolean performClick() {
        setChecked(!checked);
        super.performClick();
        return true;
    }

    public void setTrackDrawable(Drawable track) {
        this.track = track;
    }

    public void setThumbTintList(ColorStateList tint) {
        thumbTint = tint;
    }

    // Host.
    public ColorStateList getThumbTintList() {
        return thumbTint;
    }
}
