/*
 * Forge event carrying four frame-rate figures as final doubles. FpsTracker fills them as
 * instantaneous, slowest-frame, average and 1%-low frames per second.
 */
package me.kall.narutooverlay.event.api;

import net.minecraftforge.eventbus.api.Event;

public final class FpsUpdateEvent extends Event {

    public final double inst;
    public final double min;
    public final double avg;
    public final double low;

    public FpsUpdateEvent(double inst, double min, double avg, double low) {
        this.inst = inst;
        this.min = min;
        this.avg = avg;
        this.low = low;
    }
}
