package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.TextView;

import me.kall.narutooverlay.config.RenderArgs;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link TextView} whose text colour shimmers in palette colours.
 */
public final class ShimmerTextView extends TextView implements ShimmerTarget {

    /**
     * The default colour of {@link #baseColors}, which the shimmer blends from.
     */
    private int baseColor = 0xFFFFFFFF;

    /**
     * The colours this label shows when it is not shimmering.
     */
    private ColorStateList baseColors = ColorStateList.valueOf(0xFFFFFFFF);

    /**
     * Whether this particular label animates.
     */
    private boolean shimmer = true;

    public ShimmerTextView(@NotNull Context context) {
        super(context);
    }

    /**
     * Lets a given label hold still while the rest animate.
     */
    public void setShimmerEnabled(boolean enabled) {
        // Takes effect on the next shimmer step. Nothing repaints the label immediately.
        this.shimmer = enabled;
    }

    @Override
    public void setTextColor(int color) {
        this.baseColor = color;
        this.baseColors = ColorStateList.valueOf(color);
        // While the shimmer runs, the tick owns the painted colour, so only the base is recorded
        // here. The next step blends from it, or restore() repaints it. A view with no colour yet
        // always gets this one painted.
        if (getTextColors() == null || !TextShimmer.isRunning()) {
            super.setTextColor(color);
        }
    }

    @Override
    public void setTextColor(@NotNull ColorStateList colors) {
        // The default colour is what the shimmer blends from. The full list is what gets restored
        // when the label is parked.
        this.baseColor = colors.getDefaultColor();
        this.baseColors = colors;
        if (getTextColors() == null || !TextShimmer.isRunning()) {
            super.setTextColor(colors);
        }
    }

    @Override
    public int shimmerBaseColor() {
        return baseColor;
    }

    @Override
    public void applyShimmerColor(int color) {
        // Calls super directly, since the override would replace the base colour with the shimmer
        // colour.
        super.setTextColor(color);
    }

    @Override
    public void applyBaseColor() {
        super.setTextColor(baseColors);
    }

    @Override
    public boolean shimmerEnabled() {
        return shimmer && isEnabled() && RenderArgs.CONFIG_TEXT_SHIMMER.get();
    }

    @Override
    @NotNull
    public View shimmerHost() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unlike the bar and switch, every label is tracked. Whether it animates is decided on
        // each step through shimmerEnabled().
        TextShimmer.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        TextShimmer.detach(this);
        super.onDetachedFromWindow();
    }
}
