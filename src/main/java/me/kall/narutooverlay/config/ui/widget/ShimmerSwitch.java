package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.util.StateSet;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.Switch;

import me.kall.narutooverlay.config.RenderArgs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A {@link Switch} that shimmers its track in palette colours while on.
 * <p>
 * The colour is set on a track drawable the switch owns; a shared one would change every other
 * switch that uses it too.
 */
public final class ShimmerSwitch extends Switch implements ShimmerTarget {

    // disabled+unchecked, disabled+checked, checked, anything else
    private static final int[][] STATES = {
            {-16842910, -16842912},
            {-16842910, 16842912},
            {16842912},
            StateSet.WILD_CARD
    };

    /**
     * This switch's own track drawable, the one that gets recoloured.
     */
    @Nullable
    private ShapeDrawable track;

    /**
     * Base colour of the track while on.
     */
    private int baseColor = 0xFFFFFFFF;
    /**
     * Track colour while off.
     */
    private int offColor = 0xFF000000;
    /**
     * Track colour when off and disabled.
     */
    private int offDisabledColor;

    private boolean bound;

    public ShimmerSwitch(@NotNull Context context) {
        super(context);
    }

    /**
     * Sets the track and its colours and enables the shimmer for this switch.
     */
    void bind(@NotNull ShapeDrawable track, int baseColor, int offColor) {
        this.track = track;
        this.baseColor = baseColor;
        this.offColor = offColor;
        // The off-disabled colour is offColor modulated by 0.12 and is fixed at bind time. The on
        // colours are rebuilt on every recolour.
        this.offDisabledColor = ColorStateList.modulateColor(offColor, 0.12f);
        bound = true;
        // Paint the track once now so it shows the right colours before the first tick. This also
        // covers the case where the shimmer is off and no tick will ever run.
        applyBaseColor();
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
        applyColor(color);
    }

    @Override
    public void applyBaseColor() {
        applyColor(baseColor);
    }

    private void applyColor(int color) {
        ShapeDrawable track = this.track;
        // Before bind there is no track to recolour.
        if (track == null) {
            return;
        }
        // The colours must stay in the same order as STATES. Disabled and checked uses the current
        // colour modulated by 0.38, so the dimmed track follows the shimmer too.
        track.setColor(new ColorStateList(STATES, new int[]{
                this.offDisabledColor,
                ColorStateList.modulateColor(color, 0.38f),
                color,
                offColor
        }));
        // Changing the colour list alone may not redraw the track, so request a redraw.
        track.invalidateSelf();
    }

    @Override
    public boolean shimmerEnabled() {
        // Only a bound switch shimmers. Until bind it has no track and no colours of its own.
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
        TextShimmer.detach(this);
        super.onDetachedFromWindow();
    }
}
