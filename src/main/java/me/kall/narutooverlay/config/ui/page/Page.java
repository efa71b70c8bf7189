/*
 * Provides the base for config pages. It owns a vertical content LinearLayout inside a scroll view
 * whose measured width is capped at 880 dp, and hands out that scroll view through root().
 * Subclasses implement populate() to fill content. build() and rebuild() clear everything and call
 * populate() again, so populate must recreate all views from current values. The helpers header,
 * section and sliderRow add styled titles, card containers and slider rows; sliderRow saves user
 * changes.
 */
package me.kall.narutooverlay.config.ui.page;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.MeasureSpec;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.SeekBar;
import icyllis.modernui.widget.TextView;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import me.kall.narutooverlay.config.ConfigSaver;
import me.kall.narutooverlay.config.ui.widget.UiKit;

import org.jetbrains.annotations.NotNull;

public abstract class Page {

    private static final float MAX_CONTENT_WIDTH = 880f;

    private final ScrollView scroll;
    protected final Context context;
    protected final LinearLayout content;

    protected Page(@NotNull Context context) {
        this.context = context;
        // The cap is converted with dp, so the 880 limit scales with the display density.
        this.scroll = new CenteredScrollView(context, UiKit.dp(context, MAX_CONTENT_WIDTH));
        scroll.setClipToPadding(false);

        this.content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setClipToPadding(false);

        int pad = UiKit.dp(context, 20);
        // The bottom padding is 48 dp against 20 on the other sides, leaving extra room below the
        // last item.
        content.setPadding(pad, pad, pad, UiKit.dp(context, 48));

        scroll.addView(content, new FrameLayout.LayoutParams(UiKit.MATCH, UiKit.WRAP));
    }

    @NotNull
    public final View root() {
        return scroll;
    }

    /**
     * Not called from this constructor; subclasses call it once their own fields are set, since
     * populate() may read them.
     */
    protected final void build() {
        content.removeAllViews();
        populate();
    }

    public final void rebuild() {
        build();
    }

    protected abstract void populate();

    /**
     * When the parent offers a definite width above maxWidth, the view measures itself exactly
     * maxWidth wide; UNSPECIFIED specs are passed through. Example: with maxWidth 880, an AT_MOST
     * 1200 spec becomes EXACTLY 880, and an AT_MOST 600 spec is unchanged.
     */
    private static final class CenteredScrollView extends ScrollView {
        private final int maxWidth;

        CenteredScrollView(@NotNull Context context, int maxWidth) {
            super(context);
            this.maxWidth = maxWidth;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                    && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    protected final void header(@NotNull String titleKey, @NotNull String subtitleKey) {
        TextView title = UiKit.heading(context, UiKit.str(titleKey), 30, UiKit.onSurface(context));
        content.addView(title, UiKit.wrap());
        TextView sub = UiKit.text(context, UiKit.str(subtitleKey), 12, UiKit.onSurfaceVariant(context));
        LinearLayout.LayoutParams sp = UiKit.fill();
        sp.topMargin = UiKit.dp(context, 6);
        content.addView(sub, sp);
    }

    @NotNull
    protected final LinearLayout section(@NotNull String titleKey) {
        TextView title = UiKit.heading(context, UiKit.str(titleKey), 16, UiKit.primary(context));
        LinearLayout.LayoutParams hp = UiKit.wrap();
        hp.setMargins(0, UiKit.dp(context, 28), 0, UiKit.dp(context, 8));
        content.addView(title, hp);

        LinearLayout card = UiKit.card(context);
        content.addView(card, UiKit.fill());
        return card;
    }

    /**
     * Builds one slider row: title + live value readout above a {@link SeekBar}, whose ints are mapped
     * to real units by {@code value}. Calls {@code setter} (range {@code 0..max}) and saves on change.
     */
    @NotNull
    protected final LinearLayout sliderRow(@NotNull String titleKey, int max, int progress,
                                           @NotNull IntConsumer setter, @NotNull IntFunction<String> value) {
        LinearLayout box = UiKit.column(context);
        TextView readout = UiKit.text(context, value.apply(progress), 12f, UiKit.primary(context));
        LinearLayout head = UiKit.row(context);
        head.addView(UiKit.text(context, UiKit.str(titleKey), 14f, UiKit.onSurface(context)), UiKit.weight());
        head.addView(readout, UiKit.wrap());
        box.addView(head, UiKit.fill());
        SeekBar slider = UiKit.slider(context, max, progress);
        LinearLayout.LayoutParams sliderLp = UiKit.fill();
        sliderLp.setMargins(UiKit.dp(context, 2), 0, UiKit.dp(context, 2), 0);
        box.addView(slider, sliderLp);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made from code report fromUser false and are ignored, so setting
                // progress programmatically never writes or saves config.
                if (!fromUser) return;
                readout.setText(value.apply(progress));
                setter.accept(progress);
                ConfigSaver.changed();
            }
        });
        return box;
    }
}
