/*
 * Supplies the color ints that the config widgets use for accents. Each value is computed fresh
 * from the current palette returned by RenderArgs. container, muted and outline are alpha-scaled
 * forms of primary, and danger is taken from the palette's critical color.
 */
package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.util.ColorStateList;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.theme.Palette;

import org.jetbrains.annotations.NotNull;

/** Accent / semantic colors derived from the active Palette. */
public final class Accent {

    private Accent() {}

    @NotNull private static Palette palette() {
        return RenderArgs.palette();
    }

    public static int primary() {
        Palette palette = palette();
        // The palette's border color is ORed with 0xFF000000 so the result is always opaque. When
        // the palette has no accent, plain white is used instead.
        return palette.hasAccent() ? 0xFF000000 | palette.border() : 0xFFFFFFFF;
    }

    public static int onPrimary() {
        // The text color for content drawn over primary(), chosen by the same hasAccent test as
        // primary().
        return palette().hasAccent() ? 0xFF2A1400 : 0xFF16171C;
    }

    public static int container() {
        return ColorStateList.modulateColor(primary(), 0.18f);
    }

    public static int muted() {
        return ColorStateList.modulateColor(primary(), 0.28f);
    }

    public static int outline() {
        return ColorStateList.modulateColor(primary(), 0.55f);
    }

    public static int danger() {
        return 0xFF000000 | palette().critical();
    }
}
