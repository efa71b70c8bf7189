package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.view.View;

import me.kall.narutooverlay.config.RenderArgs;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ShapeDrawable} whose fill color follows the shared shimmer, gated by
 * {@code CONTROL_SHIMMER}.
 */
public final class ShimmerCircleDrawable extends ShapeDrawable implements ShimmerTarget {

    private final View host;

    private int baseColor;

    public ShimmerCircleDrawable(@NotNull View host, int baseColor) {
        this.host = host;
        this.baseColor = baseColor;
        // The base color is applied at construction regardless of any running shimmer, so the
        // drawable never starts without a fill.
        setColor(baseColor);
    }

    /** Sets the resting fill color. */
    public void setBaseColor(int color) {
        baseColor = color;
        // While a shimmer is running it owns the fill color.
        if (!TextShimmer.isRunning()) {
            setColor(color);
            invalidateSelf();
        }
    }

    @Override
    public int shimmerBaseColor() {
        return baseColor;
    }

    @Override
    public void applyShimmerColor(int color) {
        // Each color change invalidates the drawable so the host redraws with the new fill.
        setColor(color);
        invalidateSelf();
    }

    @Override
    public void applyBaseColor() {
        setColor(baseColor);
        invalidateSelf();
    }

    @Override
    public boolean shimmerEnabled() {
        // A detached host turns the shimmer off, even when the setting is on.
        return host.isAttachedToWindow() && RenderArgs.CONTROL_SHIMMER.get();
    }

    @Override
    @NotNull
    public View shimmerHost() {
        return host;
    }
}
