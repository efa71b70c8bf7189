package me.kall.narutooverlay.config.ui.page;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.LinearLayout;

import java.util.Locale;

import me.kall.narutooverlay.NarutoOverlay;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.config.ui.BackgroundHost;
import me.kall.narutooverlay.config.ui.widget.UiKit;

import org.jetbrains.annotations.NotNull;

/**
 * About page — the loader the mod runs on and the configuration screen background: the picked image, the
 * slideshow folder, and the interval, fade and dim sliders. Every background change goes through the
 * {@link BackgroundHost}, which saves it and refreshes the screen.
 */
public final class AboutPage extends Page {
    private static final String GROUP = "narutooverlay.config.";

    private final BackgroundHost host;

    public AboutPage(@NotNull Context context, @NotNull BackgroundHost host) {
        super(context);
        this.host = host;
        build();
    }

    @Override
    protected void populate() {
        header(GROUP + "about.title", GROUP + "about.subtitle");
        addInfo();
        addBackground();
    }

    private void addInfo() {
        LinearLayout card = section(GROUP + "about.info");
        card.addView(UiKit.valueRow(context, UiKit.str(GROUP + "about.loader"), NarutoOverlay.ENV), UiKit.fill());
    }

    /** Image and folder rows with their buttons, then the slideshow sliders (ranges as in {@link RenderArgs}). */
    private void addBackground() {
        LinearLayout card = section(GROUP + "about.background");

        card.addView(UiKit.valueRow(context, UiKit.str(GROUP + "about.image"),
                shown(RenderArgs.BACKGROUND_IMAGE.get())), UiKit.fill());
        card.addView(buttons(
                UiKit.button(context, UiKit.str(GROUP + "about.chooseImage"), false, v -> host.chooseBackgroundImage()),
                UiKit.button(context, UiKit.str(GROUP + "about.clearImage"), true, v -> host.clearBackgroundImage())
        ), UiKit.fill());

        card.addView(UiKit.valueRow(context, UiKit.str(GROUP + "about.folder"),
                shown(RenderArgs.BACKGROUND_FOLDER.get())), UiKit.fill());
        card.addView(buttons(
                UiKit.button(context, UiKit.str(GROUP + "about.chooseFolder"), false, v -> host.chooseBackgroundFolder()),
                UiKit.button(context, UiKit.str(GROUP + "about.clearFolder"), true, v -> host.clearBackgroundFolder())
        ), UiKit.fill());

        // Interval: 2 to 300 s in whole seconds.
        int interval = (int) Math.round(RenderArgs.BACKGROUND_INTERVAL.get()) - 2;
        card.addView(sliderRow(GROUP + "about.interval", 298, interval,
                v -> host.setBackgroundInterval(2 + v), v -> (2 + v) + " s"), UiKit.fill());

        // Fade: 0 to 3 s in steps of 0.1 s.
        int fade = (int) Math.round(RenderArgs.BACKGROUND_FADE.get() * 10.0);
        card.addView(sliderRow(GROUP + "about.fade", 30, fade,
                v -> host.setBackgroundFade(v / 10.0), v -> String.format(Locale.ROOT, "%.1f s", v / 10.0)), UiKit.fill());

        // Dim: 0 to 0.95 in steps of 0.01.
        int dim = (int) Math.round(RenderArgs.BACKGROUND_DIM.get() * 100.0);
        card.addView(sliderRow(GROUP + "about.dim", 95, dim,
                v -> host.setBackgroundDim(v / 100.0), v -> v + "%"), UiKit.fill());
    }

    @NotNull
    private LinearLayout buttons(@NotNull View choose, @NotNull View clear) {
        LinearLayout row = UiKit.row(context);
        row.addView(choose, UiKit.wrap());
        LinearLayout.LayoutParams clearLp = UiKit.wrap();
        clearLp.setMargins(UiKit.dp(context, 10), 0, 0, 0);
        row.addView(clear, clearLp);
        return row;
    }

    @NotNull
    private static String shown(@NotNull String setting) {
        return setting.isBlank() ? UiKit.str(GROUP + "about.none") : setting;
    }
}
