/*
 * Tints a seek bar's progress and thumb with whatever colour the shimmer driver passes in. The bar
 * registers with that driver only once bind has been called and while it is attached to a window,
 * and every detach unregisters it.
 */
package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.SeekBar;

import me.kall.narutooverlay.config.RenderArgs;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link SeekBar} that shimmers its progress bar and thumb in palette colours.
 */
public final class ShimmerSeekBar extends SeekBar implements ShimmerTarget {

    private int baseColor = 0xFFFFFFFF;
    private boolean bound;

    public ShimmerSeekBar(@NotNull Context context) {
        super(context);
    }

    /**
     * Sets the base colour and enables the shimmer for this bar.
     */
    void bind(int baseColor) {
        this.baseColor = baseColor;
        bound = true;
        // If the bar is already attached, onAttachedToWindow has already run and will not register
        // it, so bind registers it here.
        if (isAttachedToWindow()) {
            TextShimmer.attach(this);
        }
    }

    @Override
    public int shimmerBaseColor() {
        return baseColor;
    }

    @Override
    public void applyShimmerColor(int color) {
        // Progress and thumb get the same tint, so both parts of the bar shimmer in step.
        setProgressTintList(ColorStateList.valueOf(color));
        setThumbTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void applyBaseColor() {
        applyShimmerColor(baseColor);
    }

    @Override
    public boolean shimmerEnabled() {
        return bound && isEnabled() && RenderArgs.CONTROL_SHIMMER.get();
    }

    @Override
    @NotNull
    public View shimmerHost() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bound) {
            TextShimmer.attach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This runs even for a bar that was never bound; it then removes nothing, and the last
        // detach stops the animation.
        TextShimmer.detach(this);
        super.onDetachedFromWindow();
    }
}
