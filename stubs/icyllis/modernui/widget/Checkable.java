// Stand-in for Modern UI's Checkable: the checked state and its change listener; no toggle().
package icyllis.modernui.widget;

import icyllis.modernui.view.View;

public interface Checkable {

    void setChecked(boolean checked);

    boolean isChecked();

    @FunctionalInterface
    interface OnCheckedChangeListener {

        void onCheckedChanged(View buttonView, boolean isChecked);
    }
}
