package me.kall.narutooverlay.config;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * A monotonically increasing version of the config values.
 *
 * <p>Callers bump it through {@link #bump()} when values change, and the
 * {@link ModConfigEvent} handlers bump it when a config loads or reloads, so
 * caches that depend on config values can tell when to rebuild.
 */
public final class ConfigVersion {
    /**
     * Only inequality between two readings is meaningful. After Integer.MAX_VALUE bumps the
     * counter wraps to a negative value, so callers must compare for change, never for order.
     */
    private static final AtomicInteger VERSION = new AtomicInteger();

    private ConfigVersion() {
    }

    /** Current config version. */
    public static int get() {
        return VERSION.get();
    }

    /** Advances the version so caches that depend on config values rebuild. */
    public static void bump() {
        VERSION.incrementAndGet();
    }

    /** Bumps the version whenever a config finishes loading. */
    public static void onLoading(ModConfigEvent.Loading event) {
        // Loading and reloading both bump, so caches built before the file was read are rebuilt
        // afterwards.
        bump();
    }

    /** Bumps the version whenever a config finishes reloading. */
    public static void onReloading(ModConfigEvent.Reloading event) {
        bump();
    }
}
