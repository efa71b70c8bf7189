package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.View;

import me.kall.narutooverlay.config.RenderArgs;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ShapeDrawable} with a translucent fill and outline stroke, both
 * derived from one base color that follows the shared shimmer, gated by
 * {@code CONTROL_SHIMMER}.
 */
public final class ShimmerHintDrawable extends ShapeDrawable implements ShimmerTarget {

    private final View host;
    private final int strokeWidth;

    private int baseColor;

    public ShimmerHintDrawable(@NotNull View host, int baseColor) {
        this.host = host;
        this.baseColor = baseColor;
        // The stroke is 1dp, but never less than 1 pixel.
        this.strokeWidth = Math.max(1, UiKit.dp(host.getContext(), 1));
        // The color is applied at construction even during a shimmer, so fill and stroke are set
        // from the start.
        applyColor(baseColor);
    }

    /** Sets the base color; applied now unless a shimmer is running. */
    public void setBaseColor(int color) {
        baseColor = color;
        if (!TextShimmer.isRunning()) {
            applyColor(color);
            invalidateSelf();
        }
    }

    @Override
    public int shimmerBaseColor() {
        return baseColor;
    }

    @Override
    public void applyShimmerColor(int color) {
        applyColor(color);
        invalidateSelf();
    }

    @Override
    public void applyBaseColor() {
        applyColor(baseColor);
        invalidateSelf();
    }

    /**
     * Fill and stroke both come from one color, so the shimmer moves them together. For example, a
     * base color with alpha 255 gives a fill alpha of about 36 and a stroke alpha of about 178.
     */
    private void applyColor(int c) {
        // Fill at 14% and outline at 70% of the color's alpha.
        setColor(ColorStateList.modulateColor(c, 0.14f));
        setStroke(strokeWidth, ColorStateList.modulateColor(c, 0.7f));
    }

    @Override
    public boolean shimmerEnabled() {
        return host.isAttachedToWindow() && RenderArgs.CONTROL_SHIMMER.get();
    }

    @Override
    @NotNull
    public View shimmerHost() {
        return host;
    }
}
