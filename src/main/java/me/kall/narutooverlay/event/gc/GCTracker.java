/*
 * Records the most recent garbage collection by attaching a listener to each collector bean that
 * can emit JMX notifications. For each collection notification, the listener stores the
 * collection's start instant, its duration and the collector's name in atomics. The static getters
 * read them from other threads. setup must run before any value appears; until the first
 * collection, time and name return null and duration returns 0.
 */
package me.kall.narutooverlay.event.gc;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

public class GCTracker {

    private static final AtomicReference<Instant> TIME = new AtomicReference<>();
    private static final AtomicLong DURATION = new AtomicLong();
    private static final AtomicReference<String> NAME = new AtomicReference<>();

    public static void setup() {
        for (GarbageCollectorMXBean mx : ManagementFactory.getGarbageCollectorMXBeans()) {
            if (mx instanceof NotificationEmitter emitter) {
                NotificationListener listener = (notification, handback) -> {
                    // Notifications of other types are ignored.
                    if (!notification.getType().equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION)) return;

                    GarbageCollectionNotificationInfo info = GarbageCollectionNotificationInfo.from(
                        ((CompositeData) notification.getUserData())
                    );
                    GcInfo gcInfo = info.getGcInfo();
                    // The GC start time is measured in milliseconds since JVM start, so the JVM
                    // start time is added to it. For example, 1_000_000 plus 5_000 gives the
                    // instant at epoch millisecond 1_005_000.
                    TIME.set(
                        Instant.ofEpochMilli(ManagementFactory.getRuntimeMXBean().getStartTime() + gcInfo.getStartTime())
                    );
                    // The duration is in milliseconds, as GcInfo reports it.
                    DURATION.set(gcInfo.getDuration());
                    NAME.set(info.getGcName());
                };
                emitter.addNotificationListener(listener, null, null);
            }
        }
    }

    public static Instant time() {
        return TIME.get();
    }

    public static long duration() {
        return DURATION.get();
    }

    public static String name() {
        return NAME.get();
    }
}
