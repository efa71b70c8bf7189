package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.view.View;

import org.jetbrains.annotations.Nullable;

/**
 * A widget the {@link TextShimmer} can drive an animated colour on.
 */
public interface ShimmerTarget {

    /**
     * The widget's own colour - what it is painted with when it is not shimmering,
     * and what the shimmer blends towards palette colours from.
     */
    int shimmerBaseColor();

    /**
     * Paints the widget with {@code color} for the current frame.
     */
    void applyShimmerColor(int color);

    /**
     * Paints the widget with its base colour.
     */
    void applyBaseColor();

    /**
     * Whether this widget currently shows a shimmer. {@code false} parks it at its base colour.
     */
    boolean shimmerEnabled();

    /**
     * How far towards a palette colour the wave blends at its peak.
     */
    default float shimmerStrength() {
        // The tick multiplies this by the clock's strength. At full activity, 0.65 moves the
        // colour 65% of the way from the base colour to the ramp colour.
        return 0.65f;
    }

    /**
     * The view whose window position places it in the wave, or {@code null} if there is none.
     */
    @Nullable
    View shimmerHost();
}
