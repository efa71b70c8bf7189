// Stand-in for Modern UI's ValueAnimator: float/int keyframes timed by the host's frame clock; no delays, reverse or seeking.
package icyllis.modernui.animation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;

public class ValueAnimator extends Animator {

    private static final int INFINITE = -1;

    private static final List<ValueAnimator> RUNNING = new ArrayList<>();
    private static final TimeInterpolator DEFAULT = t -> (float) (Math.cos((t + 1) * Math.PI) / 2.0) + 0.5f;

    private final float[] floats;
    private final int[] ints;
    private final List<AnimatorUpdateListener> updateListeners = new ArrayList<>();
    private long duration = 300L;
    private int repeatCount;
    private TimeInterpolator interpolator = DEFAULT;
    private long startTime;
    private boolean running;
    private Object animatedValue;

    private ValueAnimator(float[] floats, int[] ints) {
        this.floats = floats;
        this.ints = ints;
        animatedValue = valueAt(0f);
    }

    public static ValueAnimator ofFloat(float... values) {
        return new ValueAnimator(values.clone(), null);
    }

    public static ValueAnimator ofInt(int... values) {
        return new ValueAnimator(null, values.clone());
    }

    public ValueAnimator setDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
        }
        this.duration = duration;
        return this;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator == null ? t -> t : interpolator;
    }

    public void addUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.add(listener);
    }

    public Object getAnimatedValue() {
        return animatedValue;
    }

    // Starts (or restarts) from the first value; it then advances on each host frame.
    public void start() {
        // Times come from the game's millisecond clock, so advanceAll must be given times from
        // that same clock. Modern UI drives animators from its own frame scheduler.
        startTime = Util.m_137550_();
        if (!running) {
            running = true;
            RUNNING.add(this);
        }
        animate(0f);
    }

    // Stops where it is; like the mod's callers expect, no end callback is delivered.
    public void cancel() {
        if (running) {
            running = false;
            RUNNING.remove(this);
        }
    }

    // Host: advances every running animator to frame time `now` (MuiModApi.runFrame calls this).
    public static void advanceAll(long now) {
        for (ValueAnimator animator : new ArrayList<>(RUNNING)) {
            if (animator.running) {
                animator.advance(now);
            }
        }
    }

    private void advance(long now) {
        long elapsed = Math.max(0L, now - startTime);
        boolean done = repeatCount != INFINITE && (duration == 0L || elapsed >= duration * (repeatCount + 1L));
        if (done) {
            running = false;
            RUNNING.remove(this);
            animate(1f);
            for (AnimatorListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationEnd(this);
            }
            return;
        }
        animate(duration == 0L ? 1f : (float) (elapsed % duration) / duration);
    }

    private void animate(float fraction) {
        animatedValue = valueAt(interpolator.getInterpolation(fraction));
        for (AnimatorUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onAnimationUpdate(this);
        }
    }

    private Object valueAt(float fraction) {
        int count = floats != null ? floats.length : ints.length;
        if (count == 0) {
            return floats != null ? (Object) 0f : (Object) 0;
        }
        int segments = count - 1;
        // With a single value, this stub holds that value for the whole run. Modern UI instead
        // treats a single value as the end value to animate toward.
        int index = segments == 0 ? 0 : Math.max(0, Math.min(segments - 1, (int) (fraction * segments)));
        float local = segments == 0 ? 0f : fraction * segments - index;
        int next = Math.min(index + 1, segments);
        if (floats != null) {
            return floats[index] + (floats[next] - floats[index]) * local;
        }
        return (int) (ints[index] + (ints[next] - ints[index]) * local);
    }

    @FunctionalInterface
    public interface AnimatorUpdateListener {

        void onAnimationUpdate(ValueAnimator animation);
    }
}
