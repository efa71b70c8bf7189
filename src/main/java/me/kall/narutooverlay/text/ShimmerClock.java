/*
 * Holds one shared animation state that advances only when update() is called; TextLine calls
 * update() and then reads time, scale and strength. Each call reads three config targets. The
 * first call snaps every value to its target and returns. Later calls ease speed and strength
 * toward their targets and add dt times speed to time. A changed scale is first held until it
 * stays steady, then crossfaded from the old value to the new one. All methods are synchronized on
 * the class.
 */
package me.kall.narutooverlay.text;

import me.kall.narutooverlay.config.RenderArgs;

import net.minecraft.Util;

/**
 * Smooth, shared clock for the text shimmer effect. Speed, strength and scale change gradually so changing them does
 * not jump the glint pattern.
 */
public final class ShimmerClock {

	/**
	 * Caps each step at 0.1 s, so a long gap between calls does not make time jump.
	 */
	private static final double MAX_STEP_SECONDS = 0.1;
	/**
	 * The easing factor is 1 - e^(-dt*10): a 16 ms step moves about 15% of the way to the target,
	 * and a capped 0.1 s step moves about 63%.
	 */
	private static final double SMOOTHING = 10.0;
	/**
	 * A new target scale must stay within the epsilon for 140 ms before a transition starts, so
	 * dragging a slider does not restart the fade on every call.
	 */
	private static final long SCALE_DEBOUNCE_MS = 140L;
	private static final long SCALE_TRANSITION_MS = 900L;
	private static final double SCALE_EPSILON = 0.001;

	private static boolean initialized;
	private static long lastMillis;
	private static double time;
	private static double speed = 1.0;
	private static double strength = 1.0;

	private static double scaleFrom = 1.0;
	private static double scaleTo = 1.0;
	private static double scaleMix = 1.0;

	private static double pendingScale = 1.0;
	private static long pendingSince;

	private static long scaleTransitionStart;
	private static boolean scaleTransition;

	private ShimmerClock() {
	}

	public static synchronized void update() {
		final long now = Util.m_137550_();
		final double targetSpeed = RenderArgs.TEXT_SHIMMER_SPEED.get();
		final double targetScale = RenderArgs.TEXT_SHIMMER_SCALE.get();
		final double targetStrength = RenderArgs.TEXT_SHIMMER_STRENGTH.get();
		if (!initialized) {
			initialized = true;
			lastMillis = now;
			pendingSince = now;
			speed = targetSpeed;
			strength = targetStrength;
			scaleFrom = targetScale;
			scaleTo = targetScale;
			pendingScale = targetScale;
			scaleMix = 1.0;
			return;
		}
		// Elapsed time is clamped to the range 0 to 0.1 s, so a clock that steps backwards adds
		// nothing.
		final double dt = Math.max(0.0, Math.min(MAX_STEP_SECONDS, (now - lastMillis) / 1000.0));
		lastMillis = now;
		if (dt > 0.0) {
			final double blend = 1.0 - Math.exp(-dt * SMOOTHING);
			speed += (targetSpeed - speed) * blend;
			strength += (targetStrength - strength) * blend;
			time += dt * speed;
		}
		// Any change beyond the epsilon restarts the debounce timer.
		if (Math.abs(targetScale - pendingScale) > SCALE_EPSILON) {
			pendingScale = targetScale;
			pendingSince = now;
		}
		if (scaleTransition) {
			final double progress = (now - scaleTransitionStart) / (double) SCALE_TRANSITION_MS;
			if (progress >= 1.0) {
				scaleFrom = scaleTo;
				scaleMix = 1.0;
				scaleTransition = false;
			} else {
				final double p = Math.max(0.0, progress);
				// Smoothstep easing: a progress of 0.25 gives 0.156, and 0.5 gives 0.5.
				scaleMix = p * p * (3.0 - 2.0 * p);
			}
		}
		// A target that changes during a fade waits until the current fade ends.
		if (!scaleTransition && (now - pendingSince) >= SCALE_DEBOUNCE_MS && Math.abs(pendingScale - scaleTo) > SCALE_EPSILON) {
			scaleFrom = scaleTo;
			scaleTo = pendingScale;
			scaleMix = 0.0;
			scaleTransitionStart = now;
			scaleTransition = true;
		}
	}

	public static synchronized double time() {
		return time;
	}

	public static synchronized double scaleFrom() {
		return scaleFrom;
	}

	public static synchronized double scaleTo() {
		return scaleTo;
	}

	public static synchronized double scaleMix() {
		return scaleMix;
	}

	public static synchronized double strength() {
		return strength;
	}

}
