package me.kall.narutooverlay.config.ui.page;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.mc.ui.ThemeControl;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.Button;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.SeekBar;
import icyllis.modernui.widget.TextView;

import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import me.kall.narutooverlay.config.ConfigSaver;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.config.ui.ConfigFragment;
import me.kall.narutooverlay.config.ui.widget.ColorOverlay;
import me.kall.narutooverlay.config.ui.widget.TextShimmer;
import me.kall.narutooverlay.config.ui.widget.UiKit;
import me.kall.narutooverlay.theme.Palette;
import me.kall.narutooverlay.theme.Theme;
import me.kall.narutooverlay.theme.ValueLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Appearance page — themes, display toggles, text shimmer, backplane border and update intervals. Reads and
 * writes the {@link RenderArgs} values directly and saves through {@link ConfigSaver} on every change.
 * The border colour controls are greyed out unless the border override is on.
 */
public final class AppearancePage extends Page {
    /**
     * Prefix shared by every translation key on this page.
     */
    private static final String GROUP = "narutooverlay.config.";

    /** Index of this page in {@link ConfigFragment}'s tabs. */
    public static final int PAGE_INDEX = 1;

    /** The shimmer settings group, enabled or greyed out as a whole by the text-shimmer master toggle. */
    @Nullable private LinearLayout shimmerControls;

    public AppearancePage(@NotNull Context context) {
        // Calls build() after super(context), so the page is populated as soon as it is
        // constructed.
        super(context);
        build();
    }

    @Override
    protected void populate() {
        // The call order here sets the order of the sections on the page.
        header(GROUP + "appearance.title", GROUP + "appearance.subtitle");
        addThemes();
        addDisplay();
        addShimmerTuning();
        addBackplane();
        addPerformance();
    }

    /**
     * Theme picker: one live preview tile per theme, each showing that theme's own palette. Clicking a
     * tile applies the theme.
     */
    private void addThemes() {
        LinearLayout card = section(GROUP + "appearance.theme");
        // One tile per theme in a horizontal row, each taking an equal share of the available width.
        LinearLayout row = UiKit.row(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, 0, 0, 0);
        row.setMinimumHeight(0);
        Theme current = RenderArgs.THEME.get();
        Theme[] themes = Theme.values();
        for (int i = 0; i < themes.length; i++) {
            Theme theme = themes[i];
            View tile = themeTile(theme, theme == current);
            // Zero width with weight 1 gives each tile an equal share of the row at a fixed 116dp
            // height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiKit.dp(context, 116), 1f);
            int gap = UiKit.dp(context, 10);
            // Only tiles after the first get a leading margin, so the gaps fall between tiles and
            // never at the row edges.
            params.setMargins(i == 0 ? 0 : gap, 0, 0, 0);
            row.addView(tile, params);
        }
        card.addView(row, UiKit.fill());
    }

    /** A single theme swatch: a mini stats-block preview in that theme's palette plus its name. */
    @NotNull
    private View themeTile(@NotNull Theme theme, boolean selected) {
        Palette palette = theme.palette();
        int pad = UiKit.dp(context, 10);

        FrameLayout tile = new FrameLayout(context);
        ShapeDrawable bg = new ShapeDrawable();
        bg.setCornerRadius(UiKit.dp(context, 12));
        // A translucent surface fill; the selected tile gets a thicker primary-coloured outline.
        bg.setColor(ColorStateList.modulateColor(UiKit.surfaceContainerLow(context), 0.72f));
        // Math.max keeps the outline at least 1px even if the dp conversion rounds down to 0.
        bg.setStroke(Math.max(1, UiKit.dp(context, selected ? 2 : 1)),
                selected ? UiKit.primary(context) : UiKit.outlineVariant(context));
        tile.setBackground(bg);

        LinearLayout col = UiKit.column(context);
        col.setPadding(pad, pad, pad, pad);

        // Mini stats-block preview: backplane fill, border outline, and themed label/value rows.
        FrameLayout preview = new FrameLayout(context);
        ShapeDrawable previewBg = new ShapeDrawable();
        previewBg.setCornerRadius(UiKit.dp(context, 8));
        previewBg.setColor(palette.backplane());
        // The outline is drawn opaque even when the theme's border colour carries alpha.
        previewBg.setStroke(Math.max(1, UiKit.dp(context, 1)), opaque(palette.border()));
        preview.setBackground(previewBg);
        LinearLayout rows = UiKit.column(context);
        int ip = UiKit.dp(context, 7);
        rows.setPadding(ip, ip, ip, ip);
        rows.addView(previewLine("FPS ", "144", palette), UiKit.fill());
        rows.addView(previewLine("RAM ", "8192/16384", palette), UiKit.fill());
        rows.addView(previewLine("GC ", "12 ms", palette), UiKit.fill());
        preview.addView(rows, new FrameLayout.LayoutParams(UiKit.MATCH, UiKit.MATCH));
        // Zero height with weight 1 lets the preview take whatever vertical space the footer
        // leaves.
        LinearLayout.LayoutParams previewLp = new LinearLayout.LayoutParams(UiKit.MATCH, 0, 1f);
        col.addView(preview, previewLp);

        // Footer: theme name on the left, an "in use" hint on the right of the selected tile.
        LinearLayout footer = UiKit.row(context);
        footer.setMinimumHeight(0);
        footer.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams footerLp = UiKit.fill();
        footerLp.topMargin = UiKit.dp(context, 6);
        TextView name = UiKit.heading(context,
                UiKit.str(GROUP + "theme." + theme.name().toLowerCase(Locale.ROOT)), 12f, UiKit.onSurface(context));
        footer.addView(name, UiKit.weight());
        if (selected) {
            footer.addView(UiKit.text(context, UiKit.str(GROUP + "appearance.inUse"), 10f,
                    UiKit.primary(context)), UiKit.wrap());
        }
        col.addView(footer, footerLp);

        tile.addView(col, new FrameLayout.LayoutParams(UiKit.MATCH, UiKit.MATCH));
        // The theme is stored and saved before the host is notified, so any rebuild reads the new
        // value.
        tile.setOnClickListener(v -> {
            RenderArgs.THEME.set(theme);
            ConfigSaver.changed();
            // Let the active config screen apply the new theme, or rebuild just this page without one.
            ConfigFragment host = ConfigFragment.active();
            if (host != null) host.onThemeChanged();
            else rebuild();
        });
        return tile;
    }

    /** {@code argb} with full opacity — theme colours may carry alpha, but the preview uses them opaquely. */
    private static int opaque(int argb) {
        // Forces the top alpha byte to 0xFF and keeps the RGB bits, so 0x40FFFFFF becomes
        // 0xFFFFFFFF.
        return argb | 0xFF000000;
    }

    /** A themed "label value" line for a theme-preview tile. */
    @NotNull
    private LinearLayout previewLine(@NotNull String label, @NotNull String value, @NotNull Palette palette) {
        LinearLayout row = UiKit.row(context);
        row.setMinimumHeight(0);
        row.setPadding(0, 0, 0, 0);
        row.addView(UiKit.text(context, label, 10f, opaque(palette.label())), UiKit.wrap());
        row.addView(UiKit.text(context, value, 10f, opaque(palette.value(ValueLevel.NORMAL))), UiKit.wrap());
        return row;
    }

    private void addDisplay() {
        LinearLayout card = section(GROUP + "appearance.display");

        card.addView(UiKit.switchRow(context, UiKit.str(GROUP + "appearance.dropShadow"),
                UiKit.str(GROUP + "appearance.dropShadow.desc"), RenderArgs.DROP_SHADOW.get(), on -> {
            RenderArgs.DROP_SHADOW.set(on);
            ConfigSaver.changed();
        }), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        card.addView(UiKit.switchRow(context, UiKit.str(GROUP + "appearance.equalWidth"),
                UiKit.str(GROUP + "appearance.equalWidth.desc"), RenderArgs.EQUAL_WIDTH.get(), on -> {
            RenderArgs.EQUAL_WIDTH.set(on);
            ConfigSaver.changed();
        }), UiKit.fill());

        // Master backplane toggle.
        card.addView(UiKit.divider(context), dividerParams());
        card.addView(UiKit.switchRow(context, UiKit.str(GROUP + "appearance.drawBackplane"),
                UiKit.str(GROUP + "appearance.drawBackplane.desc"), RenderArgs.DRAW_BACKPLANE.get(), on -> {
            RenderArgs.DRAW_BACKPLANE.set(on);
            ConfigSaver.changed();
        }), UiKit.fill());

        // Accent shimmer on text; also enables or greys out the shimmer tuning group.
        card.addView(UiKit.divider(context), dividerParams());
        LinearLayout shimmer = UiKit.switchRow(context, UiKit.str(GROUP + "appearance.textShimmer"),
                UiKit.str(GROUP + "appearance.textShimmer.desc"), RenderArgs.TEXT_SHIMMER.get(), on -> {
            RenderArgs.TEXT_SHIMMER.set(on);
            ConfigSaver.changed();
            TextShimmer.refresh();
            updateShimmerControls();
        });
        // Shimmer needs an accent colour, so grey this row out for palettes without one.
        ThemeControl.setViewAndChildrenEnabled(shimmer, RenderArgs.palette().hasAccent());
        card.addView(shimmer, UiKit.fill());
    }

    /**
     * Shimmer tuning: area toggles (HUD / config / controls), throb speed and density, strength, the
     * two area frame rates and the cache toggle. Grouped together and greyed out as a whole by the master toggle.
     */
    private void addShimmerTuning() {
        LinearLayout card = section(GROUP + "appearance.shimmer");

        card.addView(UiKit.switchRow(context, UiKit.str(GROUP + "appearance.shimmerHud"),
                UiKit.str(GROUP + "appearance.shimmerHud.desc"), RenderArgs.HUD_TEXT_SHIMMER.get(), on -> {
            RenderArgs.HUD_TEXT_SHIMMER.set(on);
            ConfigSaver.changed();
        }), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        card.addView(UiKit.switchRow(context, UiKit.str(GROUP + "appearance.shimmerConfig"),
                UiKit.str(GROUP + "appearance.shimmerConfig.desc"), RenderArgs.CONFIG_TEXT_SHIMMER.get(), on -> {
            RenderArgs.CONFIG_TEXT_SHIMMER.set(on);
            ConfigSaver.changed();
            TextShimmer.refresh();
        }), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        card.addView(UiKit.switchRow(context, UiKit.str(GROUP + "appearance.shimmerControls"),
                UiKit.str(GROUP + "appearance.shimmerControls.desc"), RenderArgs.CONTROL_SHIMMER.get(), on -> {
            RenderArgs.CONTROL_SHIMMER.set(on);
            ConfigSaver.changed();
            TextShimmer.refresh();
        }), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        double speed = RenderArgs.TEXT_SHIMMER_SPEED.get();
        // 28 steps of 0.1 from 0.2 cover 0.2x to 3.0x.
        card.addView(sliderRow(GROUP + "appearance.shimmerSpeed", 28,
                (int) Math.round((speed - 0.2) / 0.1),
                v -> RenderArgs.TEXT_SHIMMER_SPEED.set(0.2 + v * 0.1),
                v -> String.format(Locale.ROOT, "%.1fx", 0.2 + v * 0.1)), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        double scale = RenderArgs.TEXT_SHIMMER_SCALE.get();
        // Uses the same 0.2x to 3.0x mapping as the speed slider.
        card.addView(sliderRow(GROUP + "appearance.shimmerDensity", 28,
                (int) Math.round((scale - 0.2) / 0.1),
                v -> RenderArgs.TEXT_SHIMMER_SCALE.set(0.2 + v * 0.1),
                v -> String.format(Locale.ROOT, "%.1fx", 0.2 + v * 0.1)), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        // Strength is stored as 0..1 and shown as a whole percent. Rounding keeps 0.29 from
        // truncating to 28.
        int strengthPct = (int) Math.round(RenderArgs.TEXT_SHIMMER_STRENGTH.get() * 100.0);
        card.addView(sliderRow(GROUP + "appearance.shimmerStrength", 100, strengthPct,
                v -> RenderArgs.TEXT_SHIMMER_STRENGTH.set(v / 100.0), v -> v + "%"), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        int fpsHud = RenderArgs.TEXT_SHIMMER_FPS.get();
        // The slider step is an offset from 5 Hz, so 235 steps cover 5 to 240 Hz. A stored 60 Hz
        // is step 55.
        card.addView(sliderRow(GROUP + "appearance.shimmerFps", 235, fpsHud - 5,
                v -> RenderArgs.TEXT_SHIMMER_FPS.set(5 + v), v -> (5 + v) + " Hz"), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        int fpsConfig = RenderArgs.CONFIG_SHIMMER_FPS.get();
        // The offset from 5 Hz with 115 steps covers 5 to 120 Hz.
        card.addView(sliderRow(GROUP + "appearance.configShimmerFps", 115, fpsConfig - 5,
                v -> RenderArgs.CONFIG_SHIMMER_FPS.set(5 + v), v -> (5 + v) + " Hz"), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        card.addView(UiKit.switchRow(context, UiKit.str(GROUP + "appearance.shimmerCache"),
                UiKit.str(GROUP + "appearance.shimmerCache.desc"), RenderArgs.TEXT_SHIMMER_CACHE.get(), on -> {
            RenderArgs.TEXT_SHIMMER_CACHE.set(on);
            ConfigSaver.changed();
        }), UiKit.fill());

        // The field must be assigned before the call below, otherwise updateShimmerControls
        // returns at its null check and the group stays enabled.
        shimmerControls = card;
        updateShimmerControls();
    }

    /**
     * Greys out the shimmer controls. The group follows the master toggle and also needs an accent colour
     * to sweep, so it is disabled for palettes without one.
     */
    private void updateShimmerControls() {
        // Returns early while the shimmer group has not been built yet.
        if (shimmerControls == null) return;
        // The group is enabled only when the master toggle is on and the current palette has an
        // accent.
        ThemeControl.setViewAndChildrenEnabled(shimmerControls,
                RenderArgs.TEXT_SHIMMER.get() && RenderArgs.palette().hasAccent());
    }

    private void addBackplane() {
        LinearLayout card = section(GROUP + "appearance.backplane");

        // Border width slider: 0.00 to 4.00 in steps of 0.01.
        TextView widthValue = UiKit.text(context,
                String.format(Locale.ROOT, "%.2f", RenderArgs.BACKPLANE_BORDER_WIDTH.get()), 12f, UiKit.primary(context));
        LinearLayout header = UiKit.row(context);
        header.addView(UiKit.text(context, UiKit.str(GROUP + "appearance.borderWidth"), 14f, UiKit.onSurface(context)), UiKit.weight());
        header.addView(widthValue, UiKit.wrap());
        card.addView(header, UiKit.fill());

        // The width is stored in the range 0.00 to 4.00 and kept on a 400-step slider of
        // hundredths, so 1.25 is step 125. Rounding avoids truncation from floating-point error.
        int progress = (int) Math.round(RenderArgs.BACKPLANE_BORDER_WIDTH.get() * 100.0);
        SeekBar slider = UiKit.slider(context, 400, progress);
        LinearLayout.LayoutParams sliderLp = UiKit.fill();
        sliderLp.setMargins(UiKit.dp(context, 2), 0, UiKit.dp(context, 2), 0);
        card.addView(slider, sliderLp);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the config. Progress changes made by code leave it
                // untouched.
                if (!fromUser) return;
                double value = progress / 100.0;
                RenderArgs.BACKPLANE_BORDER_WIDTH.set(value);
                widthValue.setText(String.format(Locale.ROOT, "%.2f", value));
                ConfigSaver.changed();
            }
        });

        // Border override.
        card.addView(UiKit.divider(context), dividerParams());
        card.addView(UiKit.switchRow(context, UiKit.str(GROUP + "appearance.borderOverride"),
                UiKit.str(GROUP + "appearance.borderOverride.desc"), RenderArgs.BACKPLANE_BORDER_OVERRIDE.get(), on -> {
            RenderArgs.BACKPLANE_BORDER_OVERRIDE.set(on);
            ConfigSaver.changed();
            // The colour block's enabled state is only set when it is built, so toggling the
            // override needs a rebuild.
            rebuild(); // refresh the colour block's enabled state
        }), UiKit.fill());

        addColorBlock(card);
    }

    /** Swatch + "Pick a colour…" button, then the four channel fields in a row, all greyed out unless overriding. */
    private void addColorBlock(@NotNull LinearLayout card) {
        LinearLayout block = UiKit.column(context);

        // Preview swatch of the currently configured border colour.
        View swatch = new View(context);
        swatch.setBackground(swatchDrawable(RenderArgs.borderColor()));

        LinearLayout head = UiKit.row(context);
        LinearLayout.LayoutParams swatchLp = new LinearLayout.LayoutParams(UiKit.dp(context, 26), UiKit.dp(context, 26));
        swatchLp.setMargins(0, 0, UiKit.dp(context, 10), 0);
        head.addView(swatch, swatchLp);
        head.addView(UiKit.text(context, UiKit.str(GROUP + "appearance.borderColor"), 13f, UiKit.onSurface(context)), UiKit.weight());
        Button pickButton = UiKit.button(context, UiKit.str(GROUP + "appearance.pickColor"), true, v -> {
            ConfigFragment host = ConfigFragment.active();
            // Without an active config screen there is nowhere to show the picker, so the click
            // does nothing.
            if (host == null) return;
            host.showOverlay(new ColorOverlay(
                    host.requireContext(), RenderArgs.borderColor(), this::applyPickedColor));
        });
        LinearLayout.LayoutParams pickLp = UiKit.wrap();
        pickLp.setMargins(UiKit.dp(context, 10), 0, 0, 0);
        head.addView(pickButton, pickLp);
        block.addView(head, UiKit.fill());

        LinearLayout channels = UiKit.row(context);
        // Every channel field gets the same swatch, so editing any one channel updates the
        // preview.
        channels.addView(channel("R", RenderArgs.BACKPLANE_BORDER_RED::get, RenderArgs.BACKPLANE_BORDER_RED::set, swatch), channelParams(0));
        channels.addView(channel("G", RenderArgs.BACKPLANE_BORDER_GREEN::get, RenderArgs.BACKPLANE_BORDER_GREEN::set, swatch), channelParams(1));
        channels.addView(channel("B", RenderArgs.BACKPLANE_BORDER_BLUE::get, RenderArgs.BACKPLANE_BORDER_BLUE::set, swatch), channelParams(2));
        channels.addView(channel("A", RenderArgs.BACKPLANE_BORDER_ALPHA::get, RenderArgs.BACKPLANE_BORDER_ALPHA::set, swatch), channelParams(3));
        block.addView(channels, UiKit.fill());

        // The whole block, including the picker button, follows the override switch.
        ThemeControl.setViewAndChildrenEnabled(block, RenderArgs.BACKPLANE_BORDER_OVERRIDE.get());
        card.addView(block, UiKit.fill());
    }

    /** A single channel entry: label above the 0–255 field. */
    @NotNull
    private View channel(@NotNull String label, @NotNull IntSupplier getter, @NotNull IntConsumer setter, @NotNull View swatch) {
        LinearLayout box = UiKit.column(context);
        box.addView(UiKit.text(context, label, 10f, UiKit.onSurfaceVariant(context)), UiKit.wrap());
        EditText field = UiKit.numberField(context, getter.getAsInt());
        field.setTextSize(12f);
        // Each channel accepts only 0..255. The swatch is redrawn from the combined border colour
        // after every accepted edit.
        UiKit.bindNumber(field, 0, 255, value -> {
            setter.accept(value);
            ConfigSaver.changed();
            swatch.setBackground(swatchDrawable(RenderArgs.borderColor())); // live preview
        });
        box.addView(field, UiKit.fill());
        return box;
    }

    /** {@code argb} as a flat colour swatch with a faint outline, so it reads even when the colour is near the card. */
    @NotNull
    private ShapeDrawable swatchDrawable(int argb) {
        ShapeDrawable d = new ShapeDrawable();
        d.setCornerRadius(UiKit.dp(context, 6));
        d.setColor(argb);
        // A 25%-opacity white outline keeps the swatch visible when the colour is close to the
        // card behind it.
        d.setStroke(Math.max(1, UiKit.dp(context, 1)), ColorStateList.modulateColor(0xFFFFFFFF, 0.25f));
        return d;
    }

    /**
     * Applies a colour chosen in the colour picker overlay: force the override on, store all four channels
     * with the picked alpha, and rebuild so the channel fields / swatch reflect the new value.
     */
    private void applyPickedColor(int argb) {
        // The override is switched on so the picked colour takes effect and the rebuilt colour
        // block comes back enabled.
        RenderArgs.BACKPLANE_BORDER_OVERRIDE.set(true);
        // Splits the picked ARGB int into bytes. For 0x80FF4000 this gives R 255, G 64, B 0, A
        // 128.
        RenderArgs.BACKPLANE_BORDER_RED.set((argb >> 16) & 0xFF);
        RenderArgs.BACKPLANE_BORDER_GREEN.set((argb >> 8) & 0xFF);
        RenderArgs.BACKPLANE_BORDER_BLUE.set(argb & 0xFF);
        // The unsigned shift keeps the alpha byte from sign-extending. The mask alone would
        // already trim it to 0..255.
        RenderArgs.BACKPLANE_BORDER_ALPHA.set((argb >>> 24) & 0xFF);
        ConfigSaver.changed();
        // The channel fields and swatch only read the stored values when they are built, so they
        // must be rebuilt to show the new colour.
        rebuild();
    }

    private void addPerformance() {
        LinearLayout card = section(GROUP + "appearance.performance");

        // Refresh intervals have a lower bound of 1 and no practical upper bound.
        card.addView(numberRow(GROUP + "appearance.fpsInterval", RenderArgs.FPS_COOLDOWN.get(), 1, Integer.MAX_VALUE,
                v -> {
            RenderArgs.FPS_COOLDOWN.set(v);
            ConfigSaver.changed();
        }), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        card.addView(numberRow(GROUP + "appearance.gcInterval", RenderArgs.GC_COOLDOWN.get(), 1, Integer.MAX_VALUE,
                v -> {
            RenderArgs.GC_COOLDOWN.set(v);
            ConfigSaver.changed();
        }), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        card.addView(numberRow(GROUP + "appearance.ramInterval", RenderArgs.RAM_COOLDOWN.get(), 1, Integer.MAX_VALUE,
                v -> {
            RenderArgs.RAM_COOLDOWN.set(v);
            ConfigSaver.changed();
        }), UiKit.fill());

        card.addView(UiKit.divider(context), dividerParams());
        // The FPS window is limited to the range 10..1,000,000.
        card.addView(numberRow(GROUP + "appearance.fpsWindow", RenderArgs.FPS_WINDOW.get(), 10, 1_000_000,
                v -> {
            RenderArgs.FPS_WINDOW.set(v);
            ConfigSaver.changed();
        }), UiKit.fill());
    }

    @NotNull
    private LinearLayout numberRow(@NotNull String titleKey, int value, int min, int max, @NotNull IntConsumer setter) {
        LinearLayout row = UiKit.row(context);
        row.addView(UiKit.text(context, UiKit.str(titleKey), 14f, UiKit.onSurface(context)), UiKit.weight());
        EditText field = UiKit.numberField(context, value);
        field.setTextSize(12f);
        // The min/max bounds are passed to bindNumber together with the setter, which also saves.
        UiKit.bindNumber(field, min, max, setter);
        LinearLayout.LayoutParams fieldLp = new LinearLayout.LayoutParams(UiKit.dp(context, 96), UiKit.WRAP);
        fieldLp.setMargins(UiKit.dp(context, 12), 0, 0, 0);
        row.addView(field, fieldLp);
        return row;
    }

    @NotNull
    private LinearLayout.LayoutParams dividerParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiKit.MATCH, UiKit.dp(context, 1));
        lp.setMargins(0, UiKit.dp(context, 2), 0, UiKit.dp(context, 2));
        return lp;
    }

    /** Evenly weighted column params for the four RGBA fields. {@code index} is 0..3 (R G B A). */
    @NotNull
    private LinearLayout.LayoutParams channelParams(int index) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, UiKit.WRAP, 1f);
        int gap = UiKit.dp(context, 8);
        // Only fields after the first get a left gap, and every field gets a small top offset from
        // the swatch row.
        lp.setMargins(index == 0 ? 0 : gap, UiKit.dp(context, 6), 0, 0);
        return lp;
    }
}
