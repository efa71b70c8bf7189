package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.animation.ValueAnimator;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.text.ShimmerClock;
import me.kall.narutooverlay.theme.Palette;

import net.minecraft.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Animates the colour of the config screen's text, bars and toggles so they shimmer in the active palette.
 * <p>
 * Colour goes through {@link ShimmerTarget}; each attached target is recoloured on every step.
 */
public final class TextShimmer {

    /**
     * The wave's spatial frequency, in window coordinates.
     */
    private static final float SPATIAL_X = 0.008f, SPATIAL_Y = 0.014f, SPATIAL_X2 = 0.005f, SPATIAL_Y2 = 0.009f;

    /**
     * Clock time to wave radians.
     */
    private static final float TIME_SCALE = 0.45f;

    /**
     * A list, kept free of duplicates by attach(), so each target is recoloured once per step.
     */
    private static final List<ShimmerTarget> TARGETS = new ArrayList<>();

    @Nullable
    private static ValueAnimator animator;
    /**
     * Wall time of the last recolour, for the shimmer fps cap.
     */
    private static long lastStep;

    private TextShimmer() {
    }

    /**
     * Tracks a target for as long as it is attached. Idempotent.
     */
    public static void attach(@NotNull ShimmerTarget target) {
        if (!TARGETS.contains(target)) {
            TARGETS.add(target);
        }
        // Re-evaluates the settings even when the target is already tracked, so it is parked or
        // animated straight away.
        refresh();
    }

    /**
     * Stops tracking a target, stopping the animation when none are left.
     */
    public static void detach(@Nullable ShimmerTarget target) {
        if (target == null) {
            return;
        }
        TARGETS.remove(target);
        // With no targets left, nothing would use the ticks, so the animator is stopped.
        if (TARGETS.isEmpty()) {
            stop();
        }
    }

    /**
     * Re-evaluates the shimmer switches, parking everything at its base colour when the shimmer
     * is off and starting the animation otherwise.
     */
    public static void refresh() {
        if (!enabled()) {
            // Reset the colours, since no further tick will.
            restore();
            stop();
            return;
        }
        start();
    }

    /**
     * Whether the shimmer is currently animating.
     */
    public static boolean isRunning() {
        return animator != null;
    }

    private static boolean enabled() {
        return RenderArgs.TEXT_SHIMMER.get() && RenderArgs.palette().hasAccent()
                && (RenderArgs.CONFIG_TEXT_SHIMMER.get() || RenderArgs.CONTROL_SHIMMER.get());
    }

    private static void start() {
        // A second start while running is ignored, and no animator runs without targets.
        if (animator != null || TARGETS.isEmpty()) {
            return;
        }
        // The animated value is ignored. The repeating animator only serves to call tick() on
        // every frame.
        ValueAnimator tick = ValueAnimator.ofFloat(0f, 1f);
        tick.setDuration(1000L);
        tick.setRepeatCount(-1);
        tick.addUpdateListener(animation -> tick());
        tick.start();
        // Zero makes the first tick recolour at once instead of waiting out a step.
        lastStep = 0L;
        animator = tick;
    }

    private static void stop() {
        if (animator == null) {
            return;
        }
        animator.cancel();
        animator = null;
    }

    private static void restore() {
        for (ShimmerTarget target : TARGETS) {
            target.applyBaseColor();
        }
    }

    private static void tick() {
        long now = Util.m_137550_();
        // Clamping to 1 avoids a division by zero. At 30 fps the step is 33 ms, and above 1000 fps
        // it stays at 1 ms.
        int fps = Math.max(1, RenderArgs.CONFIG_SHIMMER_FPS.get());
        long step = Math.max(1L, 1000L / fps);
        if (now - lastStep < step) {
            return;
        }
        lastStep = now;

        // Settings can change between refreshes, so they are checked on every step.
        if (!enabled()) {
            restore();
            stop();
            return;
        }

        // Read once per step and shared by all targets.
        ShimmerClock.update();
        float time = (float) ShimmerClock.time();
        float from = (float) ShimmerClock.scaleFrom();
        float to = (float) ShimmerClock.scaleTo();
        float mix = (float) ShimmerClock.scaleMix();
        float activity = (float) ShimmerClock.strength();
        // These buffers and colours are made once per step and shared by every target.
        int[] window = new int[2];
        int[] colors = ramp();
        float[] stops = {0.00f, 0.12f, 0.25f, 0.40f, 0.55f, 0.70f, 0.82f, 0.92f, 1.00f};

        for (ShimmerTarget target : TARGETS) {
            View host = target.shimmerHost();
            // Disabled targets are re-parked on every step, so a label turned off mid-run returns
            // to its base colour.
            if (!target.shimmerEnabled() || host == null) {
                target.applyBaseColor();
                continue;
            }

            host.getLocationInWindow(window);
            int x = window[0];
            int y = window[1];
            // Add the ancestors' scroll offsets to the window position.
            for (ViewParent parent = host.getParent(); parent instanceof View view; parent = view.getParent()) {
                x += view.getScrollX();
                y += view.getScrollY();
            }

            // The wave at both clock scales, blended by the clock's scale mix.
            float low = wave(x, y, time, from);
            float high = wave(x, y, time, to);
            // A mix of 0 gives the low-scale wave, and 1 gives the high-scale wave.
            float wave = low + (high - low) * mix;
            int color = rampColor(colors, stops, wave);
            // The blend fraction is strength times activity, for example 0.65 × 0.5 = 0.325 of the
            // way to the ramp colour.
            target.applyShimmerColor(lerp(target.shimmerBaseColor(), color, target.shimmerStrength() * activity));
        }
    }

    /**
     * One octave of the wave at {@code scale}: two crossing sines. 0 at the troughs, 1 at the peaks.
     */
    private static float wave(float x, float y, float time, float scale) {
        float clock = time * TIME_SCALE;
        float a = (float) Math.sin((x * SPATIAL_X + y * SPATIAL_Y) * scale - clock);
        float b = (float) Math.sin((x * SPATIAL_X2 - y * SPATIAL_Y2) * scale + clock * 0.7f + 1.3f);
        // a + b lies in -2..2, so this maps to 0..1. For example, a = b = 1 gives 1 and a = b = -1
        // gives 0.
        return 0.5f + 0.5f * 0.5f * (a + b);
    }

    /**
     * The palette, run from white through warn, accent and label to critical and back again.
     */
    private static int[] ramp() {
        Palette palette = RenderArgs.palette();
        // The ramp is symmetric, so both ends of the wave are white. OR-ing in full alpha makes
        // every palette entry opaque.
        return new int[]{
                0xFFFFFFFF,
                palette.warn() | 0xFF000000,
                palette.accent() | 0xFF000000,
                palette.label() | 0xFF000000,
                palette.critical() | 0xFF000000,
                palette.label() | 0xFF000000,
                palette.accent() | 0xFF000000,
                palette.warn() | 0xFF000000,
                0xFFFFFFFF,
        };
    }

    /**
     * Maps a wave value in 0..1 to a colour, interpolating between the ramp colours at the given stops.
     */
    private static int rampColor(int[] colors, float[] stops, float value) {
        // The wave should already be in 0..1. Clamping keeps rounding from missing every stop.
        float v = Math.max(0f, Math.min(1f, value));
        for (int i = 1; i < stops.length; i++) {
            if (v <= stops[i]) {
                float span = stops[i] - stops[i - 1];
                // Equal neighbouring stops would divide by zero, so they take the earlier colour.
                float f = span <= 0f ? 0f : (v - stops[i - 1]) / span;
                return lerp(colors[i - 1], colors[i], f);
            }
        }
        return colors[colors.length - 1];
    }

    /**
     * Linear RGB blend between two colours, keeping the alpha of {@code from}.
     */
    private static int lerp(int from, int to, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int r = (int) ((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * f);
        int g = (int) ((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * f);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * f);
        // The result keeps the alpha of from, and channels truncate. For example, halfway from 0
        // to 255 gives 127.
        return from & 0xFF000000 | r << 16 | g << 8 | b;
    }
}
