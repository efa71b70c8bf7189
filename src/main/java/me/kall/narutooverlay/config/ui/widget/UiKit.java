/*
 * Builds the styled ModernUI views that the config screen is assembled from: text, rows and
 * columns, switches, digit-only number boxes, sliders, toggle chips and buttons. Colors come from
 * two sources. Theme attributes are read through attr, with a hard-coded fallback when the theme
 * lacks them, and accent colors come from the Accent helpers. Compound builders such as switchRow
 * and valueRow are made from the simpler ones (row, column, text, switchControl) and report user
 * changes through the callbacks passed to them. A number field needs two calls: numberField
 * creates it and bindNumber attaches the clamping commit logic.
 */
package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.R;
import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.ColorDrawable;
import icyllis.modernui.graphics.drawable.RippleDrawable;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.resources.TypedValue;
import icyllis.modernui.text.Editable;
import icyllis.modernui.text.InputFilter;
import icyllis.modernui.text.TextWatcher;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.util.StateSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.Button;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.SeekBar;
import icyllis.modernui.widget.Switch;
import icyllis.modernui.widget.TextView;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.resources.language.I18n;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thin builders over ModernUI views for the config screen:
 * title rows, value rows, on/off switches, numeric boxes, sliders, chips and buttons.
 */
public final class UiKit {

    /**
     * Shorthands for the LinearLayout size constants, used by wrap, fill and weight below.
     */
    public static final int MATCH = LinearLayout.LayoutParams.MATCH_PARENT;
    public static final int WRAP = LinearLayout.LayoutParams.WRAP_CONTENT;

    /**
     * Holds only static builders, so construction is blocked.
     */
    private UiKit() {
    }

    /** Vanilla language lookup. */
    @NotNull
    public static String str(@NotNull String key) {
        // Passes an empty argument array, so keys without placeholders resolve through the same
        // lookup as the varargs overload.
        return I18n.m_118938_(key, new Object[0]);
    }

    /** Vanilla language lookup with positional args. */
    @NotNull
    public static String str(@NotNull String key, Object... args) {
        return I18n.m_118938_(key, args);
    }

    /**
     * Converts density-independent units to pixels by multiplying by the display density and
     * rounding to the nearest integer. At density 1.5, dp(context, 12) gives 18 and dp(context, 1)
     * gives 2, because 1.5 rounds up.
     */
    public static int dp(@NotNull Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Resolves an attribute in the modernui namespace from the current theme and returns its raw
     * data. When the theme does not define it, the given fallback is returned, so each
     * theme-backed color helper below still yields a color.
     */
    private static int attr(@NotNull Context context, @NotNull String name, int fallback) {
        final TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute("modernui", name, tv, true)) {
            return tv.data;
        }
        return fallback;
    }

    /**
     * The accent-based helpers ignore the context and delegate to Accent, unlike the theme-backed
     * helpers that call attr.
     */
    public static int primary(@NotNull Context context) {
        return Accent.primary();
    }

    public static int secondaryContainer(@NotNull Context context) {
        return Accent.container();
    }

    public static int surfaceContainer(@NotNull Context context) {
        return attr(context, "colorSurfaceContainer", 0xFF16171C);
    }

    public static int surfaceContainerLow(@NotNull Context context) {
        return attr(context, "colorSurfaceContainerLow", 0xFF1F2027);
    }

    public static int surfaceContainerHighest(@NotNull Context context) {
        return attr(context, "colorSurfaceContainerHighest", 0xFF2A2B34);
    }

    public static int onSurface(@NotNull Context context) {
        return attr(context, "colorOnSurface", 0xFFEDEFF3);
    }

    public static int onPrimary(@NotNull Context context) {
        return Accent.onPrimary();
    }

    public static int onSurfaceVariant(@NotNull Context context) {
        return attr(context, "colorOnSurfaceVariant", 0xFFA6AAB4);
    }

    public static int outlineVariant(@NotNull Context context) {
        return attr(context, "colorOutlineVariant", 0xFF3A3C48);
    }

    private static int outline(@NotNull Context context) {
        return attr(context, "colorOutline", 0xFF968F8E);
    }

    public static int error(@NotNull Context context) {
        return Accent.danger();
    }

    public static int controlHighlight(@NotNull Context context) {
        return attr(context, "colorControlHighlight", 0x1FFFFFFF);
    }

    @NotNull
    public static TextView text(@NotNull Context context, @NotNull CharSequence text, float sizeSp, int color) {
        // Every label built here is a ShimmerTextView; the size is in sp and the color is applied
        // as one fixed color rather than a state list.
        final TextView view = new ShimmerTextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        return view;
    }

    @NotNull
    public static TextView heading(@NotNull Context context, @NotNull CharSequence text, float sizeSp, int color) {
        final TextView view = text(context, text, sizeSp, color);
        // 1 = bold text style
        view.setTextStyle(1);
        return view;
    }

    @NotNull
    public static LinearLayout card(@NotNull Context context) {
        // A vertical column with a rounded fill, a thin border and 12dp padding on every side; the
        // fill and border colors are modulated by 0.72 and 0.55. Math.max keeps the stroke at
        // least one pixel even if a low density rounds dp(context, 1) to zero.
        final LinearLayout card = column(context);
        final ShapeDrawable bg = new ShapeDrawable();
        bg.setCornerRadius(dp(context, 12));
        bg.setColor(ColorStateList.modulateColor(surfaceContainerLow(context), 0.72f));
        bg.setStroke(Math.max(1, dp(context, 1)),
                ColorStateList.modulateColor(outlineVariant(context), 0.55f));
        card.setBackground(bg);
        int pad = dp(context, 12);
        card.setPadding(pad, pad, pad, pad);
        return card;
    }

    @NotNull
    public static LinearLayout column(@NotNull Context context) {
        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        return ll;
    }

    @NotNull
    public static LinearLayout row(@NotNull Context context) {
        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Rows center their children vertically and are at least 44dp tall, so every row built on
        // this has the same minimum height.
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setMinimumHeight(dp(context, 44));
        ll.setPadding(dp(context, 2), dp(context, 6),
                dp(context, 2), dp(context, 6));
        return ll;
    }

    @NotNull
    public static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(WRAP, WRAP);
    }

    @NotNull
    public static LinearLayout.LayoutParams fill() {
        return new LinearLayout.LayoutParams(MATCH, WRAP);
    }

    @NotNull
    public static LinearLayout.LayoutParams weight() {
        // Zero width with weight 1 lets the LinearLayout give this child all the width left after
        // the wrap-sized siblings are measured. switchRow and valueRow rely on this for their
        // left-hand text.
        return new LinearLayout.LayoutParams(0, WRAP, 1f);
    }

    @NotNull
    public static Switch switchControl(@NotNull Context context) {
        final ShimmerSwitch sw = new ShimmerSwitch(context);
        final int accent = Accent.primary();
        final ShapeDrawable track = new ShapeDrawable();
        track.setShape(ShapeDrawable.RECTANGLE);
        track.setSize(dp(context, 52), dp(context, 32));
        track.setCornerRadius(dp(context, 16));
        // 16842910 = state_enabled, 16842912 = state_checked
        track.setColor(new ColorStateList(
                new int[][]{
                        {-16842910, -16842912},
                        {-16842910, 16842912},
                        {16842912},
                        StateSet.WILD_CARD,
                },
                new int[]{
                        ColorStateList.modulateColor(surfaceContainerHighest(context), 0.12f),
                        ColorStateList.modulateColor(accent, 0.38f),
                        accent,
                        surfaceContainerHighest(context),
                }));
        // The stroke follows the same first-match rule: a checked track gets color 0, otherwise a
        // disabled track gets the faded outline and an enabled one the full outline.
        track.setStroke(Math.max(1, dp(context, 2)),
                new ColorStateList(
                        new int[][]{
                                {16842912},
                                {-16842910},
                                StateSet.WILD_CARD,
                        },
                        new int[]{
                                0,
                                ColorStateList.modulateColor(outline(context), 0.12f),
                                outline(context),
                        }));
        sw.setTrackDrawable(track);
        // The thumb colors use the same four state sets, in the same order, as the track fill.
        sw.setThumbTintList(new ColorStateList(
                new int[][]{
                        {-16842910, -16842912},
                        {-16842910, 16842912},
                        {16842912},
                        StateSet.WILD_CARD,
                },
                new int[]{
                        ColorStateList.modulateColor(onSurface(context), 0.38f),
                        surfaceContainer(context),
                        Accent.onPrimary(),
                        onSurfaceVariant(context),
                }));
        // Hands the installed track drawable, the accent and the unchecked track color to the
        // ShimmerSwitch.
        sw.bind(track, accent, surfaceContainerHighest(context));
        return sw;
    }

    /** Labeled row: title + optional description on the left, switch on the right. */
    @NotNull
    public static LinearLayout switchRow(@NotNull Context context, @NotNull CharSequence title,
                                         @Nullable CharSequence description, boolean checked,
                                         @NotNull Consumer<Boolean> onChanged) {
        final LinearLayout row = row(context);

        final LinearLayout texts = column(context);
        texts.addView(text(context, title, 14, onSurface(context)), fill());
        // The description is optional: with null only the title is added, and the 2dp top margin
        // exists only when a description is present.
        if (description != null) {
            final TextView desc = text(context, description, 11, onSurfaceVariant(context));
            final LinearLayout.LayoutParams lp = fill();
            lp.topMargin = dp(context, 2);
            texts.addView(desc, lp);
        }
        row.addView(texts, weight());

        final Switch sw = switchControl(context);
        // The checked state is set before the listener is attached, so building the row does not
        // call onChanged with the initial value; only later toggles reach the callback.
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener((view, isChecked) -> onChanged.accept(isChecked));
        final LinearLayout.LayoutParams lp = wrap();
        lp.setMargins(dp(context, 16), 0, 0, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        row.addView(sw, lp);
        return row;
    }

    /** Read-only key/value row. */
    @NotNull
    public static LinearLayout valueRow(@NotNull Context context, @NotNull CharSequence title,
                                        @NotNull CharSequence value) {
        final LinearLayout row = row(context);
        // The title takes the remaining width and the value wraps its content, which pushes the
        // value to the right edge of the row.
        row.addView(text(context, title, 14, onSurface(context)), weight());
        row.addView(text(context, value, 12, onSurfaceVariant(context)), wrap());
        return row;
    }

    /**
     * Borderless numeric box that accepts digits only.
     */
    @NotNull
    public static EditText numberField(@NotNull Context context, int value) {
        final EditText field = new EditText(context);
        field.setSingleLine();
        field.setTextSize(14);
        field.setTextColor(onSurface(context));
        field.setGravity(Gravity.END);
        field.setText(String.valueOf(value));
        final ShapeDrawable bg = new ShapeDrawable();
        bg.setCornerRadius(dp(context, 8));
        bg.setColor(surfaceContainerHighest(context));
        field.setBackground(bg);
        int px = dp(context, 10);
        field.setPadding(px, dp(context, 6), px, dp(context, 6));
        // The filter checks each inserted chunk. If any character is not a digit, the whole chunk
        // is dropped by returning an empty string; otherwise null keeps it unchanged. Pasting 12a
        // therefore inserts nothing, and a minus sign can never be typed.
        field.setFilters(new InputFilter[]{
                (src, start, end, dst, dstart, dend) -> {
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(src.charAt(i))) return "";
                    }
                    return null;
                }
        });
        return field;
    }

    /**
     * Commits numeric input as it is typed; out-of-range values are clamped
     * and the clamped value is written back to the field.
     */
    public static void bindNumber(@NotNull EditText field, int min, int max,
                                  @NotNull IntConsumer onChange) {
        // A one-element array lets the anonymous watcher and the posted runnable share a mutable
        // flag. While the flag is true, text changes are ignored, so the clamped write-back is not
        // handled as fresh input.
        final boolean[] guard = new boolean[1];
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (guard[0]) return;
                String raw = s.toString();
                // An emptied field commits nothing, so the last committed value stays in effect
                // until a digit is typed.
                if (raw.isEmpty()) return;
                long parsed;
                try {
                    parsed = Long.parseLong(raw);
                } catch (NumberFormatException ignore) {
                    // Only digits get in (see numberField): too long for a long is past any max.
                    parsed = Long.MAX_VALUE;
                }
                // Clamping is done on the long before the int cast, so oversized input cannot wrap
                // around. With min 1 and max 100, typing 250 commits 100 and schedules a rewrite
                // to 100. Typing 0050 parses to 50, which is in range, so 50 is committed and the
                // text, leading zeros included, is left as it is.
                int clamped = (int) Math.max(min, Math.min(max, parsed));
                onChange.accept(clamped);
                if (clamped != parsed) {
                    guard[0] = true;
                    // The rewrite runs later through post rather than inside this callback. The
                    // guard is set before posting and cleared only after setText, so text changes
                    // seen during that window are skipped, including input that arrives before the
                    // posted runnable runs.
                    field.post(() -> {
                        field.setText(String.valueOf(clamped));
                        guard[0] = false;
                    });
                }
            }
        });
    }

    @NotNull
    public static SeekBar slider(@NotNull Context context, int max, int value) {
        final ShimmerSeekBar bar = new ShimmerSeekBar(context);
        bar.setMin(0);
        bar.setMax(max);
        // The starting progress is clamped into 0..max; with max 10, a value of 15 shows as 10 and
        // a value of -3 shows as 0.
        bar.setProgress(Math.max(0, Math.min(max, value)));
        final int accent = Accent.primary();
        bar.setProgressTintList(ColorStateList.valueOf(accent));
        bar.setProgressBackgroundTintList(ColorStateList.valueOf(Accent.muted()));
        bar.setThumbTintList(ColorStateList.valueOf(accent));
        bar.bind(accent);
        return bar;
    }

    /**
     * Small filter chip — selected chips tint with the accent primary color.
     *
     * @param onChanged receives the new checked state after each tap.
     */
    @NotNull
    public static TextView chip(@NotNull Context context, @NotNull CharSequence label,
                                boolean checked, @NotNull Consumer<Boolean> onChanged) {
        final TextView chip = new ShimmerTextView(context);
        chip.setText(label);
        chip.setTextSize(11);
        chip.setGravity(Gravity.CENTER);
        int px = dp(context, 10);
        chip.setPadding(px, dp(context, 4), px, dp(context, 4));

        // The checked state lives in a one-element array so the click lambda can flip it; apply
        // rebuilds the background and the text color from that state each time it runs.
        final boolean[] state = new boolean[]{checked};
        final Runnable apply = () -> {
            final ShapeDrawable bg = new ShapeDrawable();
            bg.setCornerRadius(dp(context, 14));
            bg.setColor(state[0]
                    ? ColorStateList.modulateColor(primary(context), 0.18f)
                    : surfaceContainerHighest(context));
            chip.setBackground(bg);
            chip.setTextColor(state[0]
                    ? primary(context)
                    : onSurfaceVariant(context));
        };
        // Painting once up front gives the chip its initial look before any click.
        apply.run();
        // Each tap flips the state, repaints, and then passes the new state to onChanged, so the
        // callback sees the chip already updated.
        chip.setOnClickListener(v -> {
            state[0] = !state[0];
            apply.run();
            onChanged.accept(state[0]);
        });
        return chip;
    }

    @NotNull
    public static View divider(@NotNull Context context) {
        final View line = new View(context);
        // Only the color is set here; the line's size comes from the layout params the caller adds
        // it with.
        line.setBackground(new ColorDrawable(
                ColorStateList.modulateColor(outlineVariant(context), 0.6f)));
        return line;
    }

    /** Outlined container fill — bordered outline on a transparent surface. */
    @NotNull
    public static ShapeDrawable outlinedBackground(@NotNull Context context) {
        final ShapeDrawable bg = new ShapeDrawable();
        bg.setCornerRadius(dp(context, 10));
        // The fill is transparent, so only the stroke is drawn, at least one pixel wide.
        bg.setColor(0x00000000);
        bg.setStroke(Math.max(1, dp(context, 1)), outlineVariant(context));
        return bg;
    }

    /** Rounded action button, either outlined or filled with the accent color. */
    @NotNull
    public static Button button(@NotNull Context context, @NotNull CharSequence label,
                                boolean outlined, @NotNull View.OnClickListener onClick) {
        // Both variants are ShimmerButtons built with different ModernUI style attributes. The
        // setBackground call further down replaces whatever background the style provides.
        final Button button = outlined
                ? new ShimmerButton(context, null, R.attr.buttonOutlinedStyle)
                : new ShimmerButton(context, null, R.attr.buttonTonalStyle);
        button.setText(label);
        button.setTextSize(12);
        button.setMinimumHeight(dp(context, 36));
        button.setOnClickListener(onClick);

        // 16842910 = state_enabled
        final int[][] states = new int[][]{{-16842910}, StateSet.WILD_CARD};
        // Every color list below is paired with states: entry 0 applies when the button is
        // disabled and entry 1 otherwise, because the wildcard matches any state.
        final int accent = Accent.primary();
        final ShapeDrawable fill = new ShapeDrawable();
        fill.setCornerRadius(dp(context, 18));
        // The outlined variant keeps a transparent body and colors only the stroke and the text.
        // The filled variant paints the body with the accent and puts onPrimary text on it.
        if (outlined) {
            fill.setColor(0x00000000);
            fill.setStroke(Math.max(1, dp(context, 1)),
                    new ColorStateList(states, new int[]{
                            ColorStateList.modulateColor(accent, 0.16f),
                            Accent.outline(),
                    }));
            button.setTextColor(new ColorStateList(states, new int[]{
                    ColorStateList.modulateColor(accent, 0.38f),
                    accent,
            }));
        } else {
            fill.setColor(new ColorStateList(states, new int[]{
                    ColorStateList.modulateColor(accent, 0.16f),
                    accent,
            }));

            final int onPrimary = Accent.onPrimary();
            button.setTextColor(new ColorStateList(states, new int[]{
                    ColorStateList.modulateColor(onPrimary, 0.38f),
                    onPrimary,
            }));
        }

        // The shape is wrapped in a RippleDrawable with no mask layer. Outlined buttons ripple
        // with the accent modulated by 0.18, and filled ones use a fixed color that does not
        // depend on the accent.
        button.setBackground(new RippleDrawable(
                ColorStateList.valueOf(outlined
                        ? ColorStateList.modulateColor(accent, 0.18f)
                        : 0x33FFFFFF),
                fill,
                null));
        return button;
    }
}
