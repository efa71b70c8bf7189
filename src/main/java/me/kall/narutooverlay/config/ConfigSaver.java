package me.kall.narutooverlay.config;

import net.minecraft.Util;

/**
 * Coalesces config writes. Each change marks the config as dirty, and the file is
 * saved on the client tick once no further change happened for {@link #SAVE_DELAY_MS}.
 */
public final class ConfigSaver {
    /**
     * Quiet period in the same units as the clock reading it is compared with; every call to
     * changed() restarts it.
     */
    private static final long SAVE_DELAY_MS = 400L;

    private static boolean dirty;
    private static long lastChange;

    private ConfigSaver() {
    }

    /** Records that the config changed and should be persisted soon. */
    public static void changed() {
        ConfigVersion.bump();
        dirty = true;
        // Each change moves the timestamp forward, so a steady stream of edits keeps postponing
        // the save until the edits stop.
        lastChange = Util.m_137550_();
    }

    /** Lazily persists pending changes after the editing burst ends. */
    public static void tick() {
        if (dirty && Util.m_137550_() - lastChange >= SAVE_DELAY_MS) {
            flush();
        }
    }

    /** Immediately persists pending changes. */
    public static void flush() {
        if (!dirty) {
            return;
        }
        // Cleared before saving, so one flush writes once per batch. If save throws, the flag
        // stays false and nothing is retried until the next changed().
        dirty = false;
        RenderArgs.CONFIG.save();
    }
}
