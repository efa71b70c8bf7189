package me.kall.narutooverlay.util;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Formázás a HUD-hoz: mennyiségek szám- és egység-része.
 */
public final class Formats {

    /** Egy mennyiség szám- és egység-része külön, hogy a HUD külön színnel rajzolhassa. */
    public record Quantity(@NotNull String number, @NotNull String  unit) {}


    /** Memória megabájtban, egész számként. */
    public static @NotNull String memory(long megabytes) {
        return Long.toString(megabytes);
    }

    /** A memória egysége. */
    public static @NotNull String memoryUnit() {
        return " MB";
    }

    /**
     * Strukturált elapsed-idő: automatikus egység az értéktől függően (negatív -> 0).
     * <ul>
     *   <li>&lt; 1s  : "312" + " ms" (egész ms)</li>
     *   <li>&lt; 60s : "12.3" + " s" (1 tizedessel)</li>
     *   <li>&lt; 60m : "4:32" + " min" (m:ss)</li>
     *   <li>&ge; 60m: "2:30" + " h" (h:mm)</li>
     * </ul>
     */
    public static @NotNull Quantity  elapsed(double seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds < 1) {
            // This truncates rather than rounds, so 0.9996 s shows "999 ms".
            return new Quantity(Long.toString((long) (seconds * 1000)), " ms");
        }
        if (seconds < 60) {
            // Locale.ROOT keeps the '.' separator. Because %.1f rounds, 59.96 s prints "60.0 s".
            return new Quantity(String.format(Locale.ROOT, "%.1f", seconds), " s");
        }
        // Fractional seconds are dropped, e.g. 272.9 s gives "4:32 min". A NaN input also ends up
        // here, as "0:00 min".
        long total = (long) seconds;
        if (total < 3600) {
            return new Quantity(String.format(Locale.ROOT, "%d:%02d", total / 60, total % 60), " min");
        }
        // Hours are unbounded and seconds are discarded, e.g. 9000 s gives "2:30 h".
        return new Quantity(String.format(Locale.ROOT, "%d:%02d", total / 3600, (total % 3600) / 60), " h");
    }
}
