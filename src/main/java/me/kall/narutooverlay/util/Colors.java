package me.kall.narutooverlay.util;

/** Apró ARGB-segédfüggvények. */
public final class Colors {
    /** Skálázza a bemeneti szín ALPHA csatornáját a megadott (0..1-re vágott) tényezővel. */
    public static int scaleAlpha(int argb, float factor) {
        // Clamping keeps the result within 0..255, so it fits the alpha byte. For example, 0xB0
        // (176) × 0.5 = 88.
        int alphabaked = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, factor)));
        return (alphabaked << 24) | (argb & 0xFFFFFF);
    }
}
