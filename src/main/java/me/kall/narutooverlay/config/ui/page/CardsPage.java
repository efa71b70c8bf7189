/*
 * Builds a settings page that lists every card from CardRegistry as a collapsible box. Each box
 * has a header with the card's name, a summary and an enabled switch, and a body with position
 * controls, per-field toggles and a per-card reset. Every edit writes into the card's value
 * objects and calls ConfigSaver.changed(). The reset actions also call rebuild(), which clears and
 * repopulates the whole page so every widget rereads the current values. Expanding and collapsing
 * animates a RevealLayout's height between 0 and its measured content height.
 */
package me.kall.narutooverlay.config.ui.page;

import icyllis.modernui.animation.Animator;
import icyllis.modernui.animation.AnimatorListener;
import icyllis.modernui.animation.MotionEasingUtils;
import icyllis.modernui.animation.ValueAnimator;
import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.MeasureSpec;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.Switch;
import icyllis.modernui.widget.TextView;

import java.util.Locale;

import me.kall.narutooverlay.card.Card;
import me.kall.narutooverlay.card.CardRegistry;
import me.kall.narutooverlay.card.Field;
import me.kall.narutooverlay.card.FieldConfig;
import me.kall.narutooverlay.config.ConfigSaver;
import me.kall.narutooverlay.config.ui.widget.UiKit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CardsPage extends Page {

    /**
     * Prefix for every translation key used here; keys are built as GROUP plus a suffix such as
     * "cards.title".
     */
    private static final String GROUP = "narutooverlay.config.";

    /**
     * Id of the card to show expanded; null selects the first registered card. It is read on every
     * populate(), so after a reset and rebuild this card opens again and the others start
     * collapsed.
     */
    @Nullable
    private final String initialCard;

    public CardsPage(@NotNull Context context, @Nullable String initialCard) {
        super(context);
        this.initialCard = initialCard;
        // build() runs here rather than in Page's constructor because populate() reads
        // initialCard, which is still null while the superclass constructor runs.
        build();
    }

    @Override
    protected void populate() {
        header(GROUP + "cards.title", GROUP + "cards.subtitle");
        View spacer = new View(context);
        content.addView(spacer, new LinearLayout.LayoutParams(UiKit.MATCH, UiKit.dp(context, 18)));

        // If initialCard matches no registered id, no card starts expanded. With an empty
        // registry, expand is null, the loop adds nothing and only the reset link is shown.
        String expand = initialCard != null ? initialCard
                : (CardRegistry.all().isEmpty() ? null : CardRegistry.all().get(0).id());
        for (Card<?> card : CardRegistry.all()) {
            addCard(card, card.id().equals(expand));
        }

        TextView reset = UiKit.text(context, UiKit.str(GROUP + "resetAll"), 12, UiKit.error(context));
        // Rebuilding is needed because the existing switches, fields and summaries would otherwise
        // still show the values from before the reset.
        reset.setOnClickListener(v -> {
            CardRegistry.resetAll();
            ConfigSaver.changed();
            rebuild();
        });
        LinearLayout.LayoutParams rp = UiKit.wrap();
        rp.setMargins(0, UiKit.dp(context, 20), 0, 0);
        content.addView(reset, rp);
    }

    /**
     * Adds one card box: a header row holding the chevron, title, summary and switch, then a
     * RevealLayout wrapping the body column. Collapsed means height 0 and GONE; expanded means
     * WRAP and VISIBLE.
     */
    private void addCard(@NotNull Card<?> card, boolean expanded) {
        LinearLayout box = UiKit.card(context);

        LinearLayout body = UiKit.column(context);
        RevealLayout reveal = new RevealLayout(context);
        reveal.setClipChildren(true);
        reveal.addView(body, new FrameLayout.LayoutParams(UiKit.MATCH, UiKit.WRAP));
        // The starting height matches the expanded flag, so the first layout needs no animation.
        LinearLayout.LayoutParams revealParams = new LinearLayout.LayoutParams(
                UiKit.MATCH, expanded ? UiKit.WRAP : 0);
        reveal.setVisibility(expanded ? View.VISIBLE : View.GONE);

        TextView chevron = UiKit.text(context, expanded ? "-" : "+", 16, UiKit.onSurfaceVariant(context));
        chevron.setGravity(Gravity.CENTER);
        chevron.setMinimumWidth(UiKit.dp(context, 20));

        TextView title = UiKit.heading(context, cardName(card), 15, UiKit.onSurface(context));
        TextView summary = UiKit.text(context, summary(card), 11, UiKit.onSurfaceVariant(context));
        LinearLayout texts = UiKit.column(context);
        texts.addView(title, UiKit.fill());
        texts.addView(summary, UiKit.fill());

        Switch enabled = UiKit.switchControl(context);
        enabled.setChecked(card.enabledValue().get());
        enabled.setOnCheckedChangeListener((b, on) -> {
            card.enabledValue().set(on);
            ConfigSaver.changed();
        });

        LinearLayout header = UiKit.row(context);
        header.setPadding(UiKit.dp(context, 2), UiKit.dp(context, 8), UiKit.dp(context, 2), UiKit.dp(context, 8));
        header.addView(chevron, UiKit.wrap());
        LinearLayout.LayoutParams textParams = UiKit.weight();
        textParams.setMargins(UiKit.dp(context, 10), 0, 0, 0);
        header.addView(texts, textParams);
        LinearLayout.LayoutParams toggleParams = UiKit.wrap();
        toggleParams.setMargins(UiKit.dp(context, 12), 0, 0, 0);
        header.addView(enabled, toggleParams);
        // The direction is read from the visibility at click time. A reveal stays VISIBLE until
        // its collapse animation ends, so clicks during any animation collapse it.
        header.setOnClickListener(v ->
                toggleReveal(box, reveal, chevron, reveal.getVisibility() != View.VISIBLE));
        box.addView(header, UiKit.fill());
        box.addView(reveal, revealParams);

        // The summary TextView is passed down so position and field edits can refresh the header
        // text.
        addPositionSection(card, body, summary);
        addFieldsSection(card, body, summary);
        addCardFooter(card, body);

        LinearLayout.LayoutParams p = UiKit.fill();
        p.bottomMargin = UiKit.dp(context, 12);
        content.addView(box, p);
    }

    /**
     * Animates the reveal's layout height over 190 ms, from its current height to either 0 or its
     * full content height. When the animation ends, the height settles on WRAP_CONTENT, so later
     * body changes resize the box normally, or on 0 together with GONE.
     */
    private void toggleReveal(@NotNull LinearLayout box, @NotNull RevealLayout reveal, @NotNull TextView chevron, boolean expand) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) reveal.getLayoutParams();
        // A GONE view is treated as 0 high, whatever height it last held.
        int from = reveal.getVisibility() == View.VISIBLE ? reveal.getHeight() : 0;
        int to = 0;
        if (expand) {
            // The width inside the box's padding is the width the body will get. The reveal's own
            // width is the fallback. If both are 0 because nothing has been laid out yet, the view
            // is only made visible and no animation runs.
            int width = box.getWidth() - box.getPaddingLeft() - box.getPaddingRight();
            if (width <= 0) width = reveal.getWidth();
            if (width <= 0) {
                reveal.setVisibility(View.VISIBLE);
                return;
            }
            // The view is measured with WRAP_CONTENT and an unspecified height to learn the full
            // target height; RevealLayout also gives its children an unbounded height.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            reveal.setLayoutParams(params);
            reveal.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = reveal.getMeasuredHeight();
            reveal.setVisibility(View.VISIBLE);
            // Height goes back to 0 before the animation starts, so the first frame doesn't flash
            // at full size.
            params.height = 0;
            reveal.setLayoutParams(params);
        }
        chevron.setText(expand ? "-" : "+");
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(190L);
        animator.setInterpolator(MotionEasingUtils.MOTION_EASING_STANDARD);
        animator.addUpdateListener(a -> {
            // params is the reveal's own layout-params object, so changing its height and calling
            // requestLayout is enough; setLayoutParams isn't needed.
            params.height = (Integer) a.getAnimatedValue();
            reveal.requestLayout();
        });
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(@NotNull Animator animation) {
                if (expand) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = 0;
                    reveal.setVisibility(View.GONE);
                }
                reveal.requestLayout();
            }
        });
        animator.start();
    }

    // Measures children with unbounded height so the full content height is known while collapsed.
    private static final class RevealLayout extends FrameLayout {
        RevealLayout(@NotNull Context context) {
            super(context);
        }

        /**
         * The width spec is derived from the parent spec minus padding, margins and widthUsed, as
         * FrameLayout would do. The parent's height spec and the child's height are ignored, so a
         * reveal held at 0 height can still report its body's real height.
         */
        @Override
        protected void measureChildWithMargins(@NotNull View child, int parentWidthMeasureSpec,
                                               int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed,
                    lp.width);
            child.measure(childWidthSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * Adds the X/Y number fields, a reset-position link and four corner presets. bindNumber
     * handles typed edits, while sync pushes card values back into the fields after a reset or a
     * preset.
     */
    private void addPositionSection(@NotNull Card<?> card, @NotNull LinearLayout body, @NotNull TextView summary) {
        body.addView(caption(GROUP + "cards.position"), captionParams());

        LinearLayout pos = UiKit.row(context);
        EditText x = UiKit.numberField(context, card.leftValue().get());
        EditText y = UiKit.numberField(context, card.topValue().get());
        x.setGravity(Gravity.CENTER);
        y.setGravity(Gravity.CENTER);

        // Each field is rewritten only when its text differs from the card's value, so a field
        // that already matches is left untouched. The summary is refreshed every time.
        Runnable sync =
                () -> {
                    if (!x.getText().toString().equals(String.valueOf(card.leftValue().get()))) {
                        x.setText(String.valueOf(card.leftValue().get()));
                    }
                    if (!y.getText().toString().equals(String.valueOf(card.topValue().get()))) {
                        y.setText(String.valueOf(card.topValue().get()));
                    }
                    summary.setText(summary(card));
                };

        pos.addView(UiKit.text(context, "X", 12, UiKit.onSurfaceVariant(context)), UiKit.wrap());
        pos.addView(x, fieldParams());
        pos.addView(UiKit.text(context, "Y", 12, UiKit.onSurfaceVariant(context)), gapParams());
        pos.addView(y, fieldParams());

        // An empty weighted view takes up the spare width and pushes the reset link to the right
        // end of the row.
        pos.addView(new View(context), UiKit.weight());
        pos.addView(resetButton(() -> {
            card.resetPosition();
            ConfigSaver.changed();
            sync.run();
        }), UiKit.wrap());
        // Left and top are bound over 0..Integer.MAX_VALUE. Each value passed to the callback is
        // stored, saved and reflected in the summary.
        UiKit.bindNumber(x, 0, Integer.MAX_VALUE, v -> {
            card.leftValue().set(v);
            ConfigSaver.changed();
            summary.setText(summary(card));
        });
        UiKit.bindNumber(y, 0, Integer.MAX_VALUE, v -> {
            card.topValue().set(v);
            ConfigSaver.changed();
            summary.setText(summary(card));
        });

        body.addView(pos, UiKit.fill());

        LinearLayout presets = UiKit.row(context);
        // Zeroing padding and minimum height lets the preset row's height come from the 38 dp
        // buttons alone.
        presets.setPadding(0, 0, 0, 0);
        presets.setMinimumHeight(0);
        // For presetButton, horizontal 0 means the left edge and 1 the right; vertical 0 means the
        // top and 1 the bottom.
        presets.addView(presetButton(GROUP + "cards.topLeft", card, 0, 0, sync), presetParams(0));
        presets.addView(presetButton(GROUP + "cards.topRight", card, 1, 0, sync), presetParams(1));
        presets.addView(presetButton(GROUP + "cards.bottomLeft", card, 0, 1, sync), presetParams(2));
        presets.addView(presetButton(GROUP + "cards.bottomRight", card, 1, 1, sync), presetParams(3));
        LinearLayout.LayoutParams pp = UiKit.fill();
        pp.topMargin = UiKit.dp(context, 6);
        body.addView(presets, pp);
    }

    /**
     * Adds one row per field with its name, optional label and unit chips, and an enabled switch.
     * Dividers go between rows but not before the first. Only the switch refreshes the summary,
     * because the summary counts enabled fields.
     */
    private void addFieldsSection(@NotNull Card<?> card, @NotNull LinearLayout body, @NotNull TextView summary) {
        body.addView(new View(context), new LinearLayout.LayoutParams(UiKit.MATCH, UiKit.dp(context, 10)));
        body.addView(caption(GROUP + "cards.fields"), captionParams());
        boolean first = true;
        for (Field<?> field : card.allFields()) {
            if (!first) body.addView(UiKit.divider(context), dividerParams());
            first = false;
            // All three controls in the row write through this one FieldConfig, looked up by the
            // field's id.
            FieldConfig fc = card.fieldConfig(field.id());

            LinearLayout row = UiKit.row(context);
            row.addView(UiKit.text(context, fieldName(field), 13, UiKit.onSurface(context)), UiKit.weight());

            if (field.hasLabel()) {
                row.addView(UiKit.chip(context, UiKit.str(GROUP + "chip.label"),
                        fc.showLabel(), on -> {
                            fc.showLabelValue().set(on);
                            ConfigSaver.changed();
                        }), chipParams());
            }
            if (field.hasUnit()) {
                row.addView(UiKit.chip(context, UiKit.str(GROUP + "chip.unit"),
                        fc.showUnit(), on -> {
                            fc.showUnitValue().set(on);
                            ConfigSaver.changed();
                        }), chipParams());
            }

            Switch sw = UiKit.switchControl(context);
            sw.setChecked(fc.enabled());
            sw.setOnCheckedChangeListener((b, on) -> {
                fc.enabledValue().set(on);
                ConfigSaver.changed();
                summary.setText(summary(card));
            });
            LinearLayout.LayoutParams swp = UiKit.wrap();
            swp.setMargins(UiKit.dp(context, 10), 0, 0, 0);
            row.addView(sw, swp);

            body.addView(row, UiKit.fill());
        }
    }

    /**
     * Adds the per-card reset link. The whole page is rebuilt afterwards because the reset changes
     * the values behind the header switch, the position fields and the field rows.
     */
    private void addCardFooter(@NotNull Card<?> card, @NotNull LinearLayout body) {
        TextView resetCard = UiKit.text(context, UiKit.str(GROUP + "cards.resetCard"), 12, UiKit.primary(context));
        resetCard.setOnClickListener(v -> {
            card.resetAll();
            ConfigSaver.changed();
            rebuild();
        });
        LinearLayout.LayoutParams p = UiKit.wrap();
        p.setMargins(0, UiKit.dp(context, 10), 0, 0);
        body.addView(resetCard, p);
    }

    @NotNull
    private TextView caption(@NotNull String key) {
        return UiKit.text(context, UiKit.str(key), 11, UiKit.onSurfaceVariant(context));
    }

    @NotNull
    private LinearLayout.LayoutParams captionParams() {
        LinearLayout.LayoutParams p = UiKit.wrap();
        p.setMargins(0, UiKit.dp(context, 10), 0, UiKit.dp(context, 2));
        return p;
    }

    @NotNull
    private LinearLayout.LayoutParams fieldParams() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(UiKit.dp(context, 64), UiKit.WRAP);
        p.setMargins(UiKit.dp(context, 6), 0, 0, 0);
        return p;
    }

    @NotNull
    private LinearLayout.LayoutParams gapParams() {
        LinearLayout.LayoutParams p = UiKit.wrap();
        p.setMargins(UiKit.dp(context, 14), 0, 0, 0);
        return p;
    }

    @NotNull
    private LinearLayout.LayoutParams presetParams(int index) {
        // A zero width with weight 1 splits the row equally among the four presets. The first
        // button gets no left margin, so the 6 dp gaps fall only between buttons.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, UiKit.dp(context, 38), 1);
        p.setMargins(index == 0 ? 0 : UiKit.dp(context, 6), 0, 0, 0);
        return p;
    }

    @NotNull
    private LinearLayout.LayoutParams chipParams() {
        LinearLayout.LayoutParams chipParams = UiKit.wrap();
        chipParams.setMargins(UiKit.dp(context, 8), 0, 0, 0);
        return chipParams;
    }

    @NotNull
    private LinearLayout.LayoutParams dividerParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                UiKit.MATCH, UiKit.dp(context, 1));
        lp.setMargins(0, UiKit.dp(context, 2), 0, UiKit.dp(context, 2));
        return lp;
    }

    @NotNull
    private TextView resetButton(@NotNull Runnable action) {
        TextView reset = UiKit.text(context, UiKit.str(GROUP + "cards.resetPosition"), 12, UiKit.primary(context));
        reset.setPadding(UiKit.dp(context, 8), UiKit.dp(context, 4), UiKit.dp(context, 8), UiKit.dp(context, 4));
        reset.setOnClickListener(v -> action.run());
        return reset;
    }

    /**
     * Clicking a preset places the card 8 units from the chosen edges. Width is card.lineWidth(),
     * or 160 if that isn't positive. Height is minecraft.f_91062_.f_92714_. Example: lineWidth 0,
     * horizontal 1 and m_85445_() returning 480 give x = 480 - 160 - 8 = 312; for vertical 0, y =
     * 8.
     */
    @NotNull
    private TextView presetButton(@NotNull String key, @NotNull Card<?> card,
                                  int horizontal, int vertical, @NotNull Runnable sync) {
        TextView preset = UiKit.text(context, UiKit.str(key), 11, UiKit.onSurfaceVariant(context));
        preset.setGravity(Gravity.CENTER);
        preset.setBackground(UiKit.outlinedBackground(context));
        preset.setOnClickListener(v -> {
            Minecraft minecraft = Minecraft.m_91087_();
            int width = card.lineWidth();
            if (width <= 0) width = 160;
            int height = minecraft.f_91062_.f_92714_;
            int margin = 8;
            int x = horizontal == 0 ? margin : minecraft.m_91268_().m_85445_() - width - margin;
            int y = vertical == 0 ? margin : minecraft.m_91268_().m_85446_() - height - margin;
            card.moveTo(x, y);
            ConfigSaver.changed();
            // sync copies the new coordinates into the X/Y fields and the summary, which were not
            // changed by typing.
            sync.run();
        });
        return preset;
    }

    @NotNull
    private static String cardName(@NotNull Card<?> card) {
        // The id is lowercased with Locale.ROOT so the key doesn't depend on the default locale.
        // If m_118936_ rejects the key, the raw id is shown.
        String id = "narutooverlay.config.card." + card.id().toLowerCase(Locale.ROOT);
        return I18n.m_118936_(id) ? I18n.m_118938_(id) : card.id();
    }

    @NotNull
    private static String fieldName(@NotNull Field<?> field) {
        String id = "narutooverlay.config.field." + field.id().toLowerCase(Locale.ROOT);
        return I18n.m_118936_(id) ? I18n.m_118938_(id) : field.id();
    }

    @NotNull
    private static String summary(@NotNull Card<?> card) {
        int showing = 0;
        for (Field<?> field : card.allFields()) {
            if (card.fieldConfig(field.id()).enabled()) showing++;
        }
        return I18n.m_118938_(GROUP + "cards.summary",
                showing, card.allFields().size(), card.leftValue().get(), card.topValue().get());
    }
}
