package me.kall.narutooverlay.theme;

import org.jetbrains.annotations.NotNull;

/**
 * Egy HUD-téma színmezői.
 *
 * <p>A {@code value} metódus a {@link ValueLevel} -> mező leképezés: új szint felvételénél
 * csak az enum-bővítés + a switch egy ága kell.
 */
public record Palette(
        int label,
        int unit,
        int separator,
        int normal,
        int warn,
        int critical,
        int backplane,
        int border,
        int accent
) {
    /** A megadott szint szín-mezőjét adja vissza. */
    public int value(@NotNull ValueLevel level) {
        // The switch has no default, so adding a ValueLevel constant will not compile until it
        // gets an arm here. A null level throws NullPointerException.
        return switch (level) {
            case NORMAL -> normal;
            case WARN -> warn;
            case CRITICAL -> critical;
        };
    }

    /** Van-e látható (nem nulla alfájú) accent szín. */
    public boolean hasAccent() {
        // Alpha is the top byte. The unsigned shift keeps 0xFF.. positive, and CLASSIC's
        // 0x00000000 accent gives false.
        return (accent >>> 24) != 0;
    }
}
