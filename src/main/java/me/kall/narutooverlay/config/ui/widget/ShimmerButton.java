package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.resources.ResourceId;
import icyllis.modernui.util.AttributeSet;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.Button;

import me.kall.narutooverlay.config.RenderArgs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link Button} whose label takes part in the shared text shimmer, gated by
 * {@code CONFIG_TEXT_SHIMMER}.
 */
public final class ShimmerButton extends Button implements ShimmerTarget {

    /**
     * The label's own colors are kept here so the shimmer can restore them. They default to white.
     */
    private ColorStateList baseColors = ColorStateList.valueOf(0xFFFFFFFF);
    private int baseColor = 0xFFFFFFFF;

    public ShimmerButton(@NotNull Context context, @Nullable AttributeSet attrs,
                         @Nullable ResourceId defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextColor(int color) {
        this.baseColor = color;
        this.baseColors = ColorStateList.valueOf(color);
        // While a shimmer is running it owns the text color; only the base
        // color is recorded here.
        if (getTextColors() == null || !TextShimmer.isRunning()) {
            super.setTextColor(color);
        }
    }

    @Override
    public void setTextColor(@NotNull ColorStateList colors) {
        this.baseColors = colors;
        this.baseColor = colors.getDefaultColor();
        // Same as the int overload above.
        if (getTextColors() == null || !TextShimmer.isRunning()) {
            super.setTextColor(colors);
        }
    }

    @Override
    public int shimmerBaseColor() {
        // The base color is resolved against the current drawable state, so pressed or disabled
        // variants are what the shimmer starts from.
        return baseColors.getColorForState(getDrawableState(), baseColor);
    }

    @Override
    public void applyShimmerColor(int color) {
        // Only the displayed color changes; baseColor/baseColors stay as set
        // so the label returns to its own color afterwards.
        super.setTextColor(color);
    }

    @Override
    public void applyBaseColor() {
        super.setTextColor(baseColors);
    }

    @Override
    public boolean shimmerEnabled() {
        return isAttachedToWindow() && RenderArgs.CONFIG_TEXT_SHIMMER.get();
    }

    @Override
    public float shimmerStrength() {
        // Stronger highlight on enabled buttons, subtler on disabled ones.
        return isEnabled() ? 0.65f : 0.3f;
    }

    @Override
    @NotNull
    public View shimmerHost() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The button registers on attach and unregisters before the super detach runs, so
        // TextShimmer holds it only while it is attached.
        TextShimmer.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        TextShimmer.detach(this);
        super.onDetachedFromWindow();
    }
}
