package me.kall.narutooverlay.theme;

/**
 * Színezési szintek az értékekhez: normál / figyelmeztető / kritikus.
 * A színt a {@link Palette#value(ValueLevel)} adja.
 */
public enum ValueLevel {
    /**
     * Each constant needs a matching arm in Palette.value, or the switch stops compiling.
     */
    NORMAL,
    WARN,
    CRITICAL,
}
