// Stand-in for Modern UI's TextView: keeps text, size, colours, style and gravity, runs input filters and text watchers; no text layout or rendering.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.text.Editable;
import icyllis.modernui.text.InputFilter;
import icyllis.modernui.text.TextWatcher;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.View;

import java.util.ArrayList;
import java.util.List;

public class TextView extends View {

    private Text text = new Text("");
    private float textSize = 16f;
    private ColorStateList textColors;
    private int textStyle;
    private int gravity;
    private boolean singleLine;
    private InputFilter[] filters = new InputFilter[0];
    private final List<TextWatcher> watchers = new ArrayList<>();

    public TextView(Context context) {
        super(context);
    }

    // Runs the input filters over the new text (null keeps it), then tells the text watchers.
    public void setText(CharSequence text) {
        CharSequence next = text == null ? "" : text;
        for (InputFilter filter : filters) {
            CharSequence out = filter.filter(next, 0, next.length(), this.text, 0, this.text.length());
            if (out != null) {
                next = out;
            }
        }
        Text old = this.text;
        Text now = new Text(next.toString());
        List<TextWatcher> current = List.copyOf(watchers);
        for (TextWatcher w : current) {
            w.beforeTextChanged(old, 0, old.length(), now.length());
        }
        this.text = now;
        for (TextWatcher w : current) {
            w.onTextChanged(now, 0, old.length(), now.length());
        }
        for (TextWatcher w : current) {
            w.afterTextChanged(now);
        }
    }

    // Host.
    public CharSequence getText() {
        return text;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColors = ColorStateList.valueOf(color);
    }

    public void setTextColor(ColorStateList colors) {
        textColors = colors;
    }

    public ColorStateList getTextColors() {
        return textColors;
    }

    // Host: the text colour for the view's current state (0 before any colour is set).
    public int getCurrentTextColor() {
        return textColors == null ? 0 : textColors.getColorForState(getDrawableState(), textColors.getDefaultColor());
    }

    public void setTextStyle(int style) {
        textStyle = style;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSingleLine() {
        singleLine = true;
    }

    public void setFilters(InputFilter[] filters) {
        this.filters = filters == null ? new InputFilter[0] : filters.clone();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        watchers.add(watcher);
    }

    // Natural size: one line of half-size-wide glyphs (every line of it when not single-line).
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String[] lines = singleLine ? new String[]{text.toString()} : text.toString().split("\n", -1);
        int longest = 0;
        for (String line : lines) {
            longest = Math.max(longest, line.length());
        }
        int width = Math.round(longest * textSize / 2f) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(lines.length * textSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(getMinimumWidth(), width), widthMeasureSpec),
                resolveSize(Math.max(getMinimumHeight(), height), heightMeasureSpec));
    }

    // The text a TextView holds: an immutable string seen as an Editable.
    static final class Text implements Editable {

        private final String value;

        Text(String value) {
            this.value = value;
        }

        @Override
        public int length() {
            return value.length();
        }

        @Override
        public char charAt(int index) {
            return value.charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return value.subSequence(start, end);
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
