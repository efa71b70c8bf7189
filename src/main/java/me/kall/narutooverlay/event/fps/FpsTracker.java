/*
 * Measures render-frame timing. On each render tick END it records the nanoseconds since the
 * previous frame in a time-ordered deque and keeps their sum in total. A task registered through
 * listen prunes entries older than the configured window. It then derives instantaneous, minimum,
 * average and 1%-low frames per second from the remaining intervals and posts them as an
 * FpsUpdateEvent. The deque, total and last are shared by tick and that task.
 */
package me.kall.narutooverlay.event.fps;

import java.util.ArrayDeque;
import java.util.Arrays;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.event.api.FpsUpdateEvent;
import me.kall.narutooverlay.event.api.TaskRegistryEvent;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.NotNull;

public final class FpsTracker {

    private static final double NANOS = 1_000_000_000.0;
    private static final long NANOS_PER_MILLISECOND = 1_000_000L;

    /**
     * Every queued interval is positive, so total is positive whenever the deque is non-empty, and
     * the divisions below never divide by zero.
     */
    private static final ArrayDeque<FrameInterval> intervals = new ArrayDeque<>();
    private static long total;
    private static long last;

    public static void listen(@NotNull TaskRegistryEvent event) {
        event.register(RenderArgs.FPS_COOLDOWN::get, RenderArgs.FPS::active, () -> {
            pruneWindow(System.nanoTime(), RenderArgs.FPS_WINDOW.get());

            if (intervals.isEmpty()) return;
            int samples = intervals.size();
            // Based on the most recent interval: 16_666_667 ns gives about 60.
            double inst = NANOS / intervals.peekLast().interval;
            // For example, 120 intervals totalling 2_000_000_000 ns give 60.
            double avg = NANOS * samples / total;
            // With fewer than 10 samples, nothing is posted.
            if (samples < 10) return;

            long[] sorted = new long[samples];
            int i = 0;
            for (FrameInterval fi : intervals) sorted[i++] = fi.interval;
            Arrays.sort(sorted);
            // The array is sorted ascending, so its last element is the longest frame and gives
            // the lowest rate.
            double min = NANOS / sorted[samples - 1];
            // Takes 1% of the samples, rounded up, and never fewer than one: 250 samples give 3.
            int lowCount = Math.max(1, (int) Math.ceil(samples * 0.01));
            double low = 0.0;
            // Averages the per-frame rates of the slowest frames, not the rate of their average
            // interval.
            for (int k = samples - lowCount; k < samples; k++) low += NANOS / sorted[k];
            low /= lowCount;
            MinecraftForge.EVENT_BUS.post(new FpsUpdateEvent(inst, min, avg, low));
        });
    }

    public static void tick(TickEvent.@NotNull RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        long now = System.nanoTime();
        // last is 0 before the first frame, so that frame only sets the reference time.
        if (last != 0L) {
            long delta = now - last;
            // A zero or negative delta is dropped rather than queued.
            if (delta > 0L) {
                intervals.addLast(new FrameInterval(now, delta));
                total += delta;
            }
        }
        last = now;
        pruneWindow(now, RenderArgs.FPS_WINDOW.get());
    }

    // 丢弃早于统计窗口的帧间隔，并同步扣减总耗时
    private static void pruneWindow(long now, int windowMillis) {
        // The int window is multiplied by a long, so the arithmetic is done in long. For example,
        // 1000 ms becomes a cutoff of 1_000_000_000 ns.
        long cutoff = now - windowMillis * NANOS_PER_MILLISECOND;
        // Entries are appended in time order, so pruning stops at the first one still inside the
        // window.
        while (!intervals.isEmpty() && intervals.peekFirst().timestamp < cutoff) {
            total -= intervals.removeFirst().interval;
        }
    }

    private record FrameInterval(long timestamp, long interval) {
        // timestamp=采样时刻, interval=距上一帧的耗时(ns)
    }
}
