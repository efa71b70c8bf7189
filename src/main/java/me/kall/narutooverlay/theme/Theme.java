package me.kall.narutooverlay.theme;

import org.jetbrains.annotations.NotNull;

/**
 * HUD-témák.
 *
 * <ul>
 *   <li>{@link #NARUTO}: narancsos paletta, áttetsző sötét háttér, accent színnel.</li>
 *   <li>{@link #CLASSIC}: vanilla-szerű fehér paletta, accent nélkül.</li>
 * </ul>
 */
public enum Theme {
    /**
     * The first six colors have no alpha byte, which is harmless because Texts keeps only the RGB
     * bits. Backplane, border and accent carry alpha, e.g. 0xB0 = 176/255 opacity.
     */
    NARUTO(new Palette(
            0xFF8F2A,     // label: narancs
            0xE0A64A,     // unit: halvány arany
            0xA03A26,     // separator: tompa bronz
            0xFFFFFF,
            0xFFD64A,
            0xFF4A38,
            0xB01E0A08,   // backplane: sötét, áttetsző
            0xCCE33A26,   // border: narancsvörös
            0xFFFFC42E
    )),
    /**
     * A zero-alpha accent makes hasAccent() false. That is how this theme signals that it has no
     * accent.
     */
    CLASSIC(new Palette(
            0xFFFFFF,
            0xFFFFFF,
            0xFFFFFF,
            0xFFFFFF,
            0xFFFF55,
            0xFF5555,
            0xA0404040,
            0xFFFFFFFF,
            0x00000000    // accent: nincs
    ));

    private final Palette palette;

    Theme(Palette palette) {
        this.palette = palette;
    }

    public @NotNull Palette palette() {
        return palette;
    }
}
