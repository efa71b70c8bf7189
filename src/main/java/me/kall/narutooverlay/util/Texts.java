package me.kall.narutooverlay.util;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.theme.ValueLevel;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.NotNull;

/**
 * HUD-szöveg segéd: színezett Component-ek az aktuális paletta szerint.
 *
 * <ul>
 *   <li>{@link #label(String)} — a címke-szín.</li>
 *   <li>{@link #unit(String)} — az egység-szín.</li>
 *   <li>{@link #separator(String)} — az elválasztó-szín.</li>
 *   <li>{@link #value(String, ValueLevel)} — az érték szintje szerint (normál / WARN / CRITICAL).</li>
 *   <li>{@link #value(String)} — normál szintű alias.</li>
 * </ul>
 *
 * <p>Minden metódus hívásonként olvassa a {@link RenderArgs#palette()} értékét,
 * így a témaváltás azonnal érvényesül.
 */
public final class Texts {
    /**
     * This class only has static helpers and is never instantiated.
     */
    private Texts() {}

    /** Címke a paletta címke-színével. */
    public static @NotNull MutableComponent label(@NotNull String  text) {
        return colored(text, RenderArgs.palette().label());
    }

    /** Egység a paletta egység-színével. */
    public static @NotNull MutableComponent unit(@NotNull String text) {
        return colored(text, RenderArgs.palette().unit());
    }

    /** Elválasztó a paletta elválasztó-színével. */
    public static @NotNull MutableComponent separator(@NotNull String text) {
        return colored(text, RenderArgs.palette().separator());
    }

    /** Érték formázás a normál szinten. */
    public static @NotNull MutableComponent value(@NotNull String text) {
        // This goes through the leveled overload, so NORMAL text always follows
        // Palette.value(NORMAL).
        return value(text, ValueLevel.NORMAL);
    }

    /** Érték formázás a megadott szinten. */
    public static @NotNull MutableComponent value(@NotNull String text, @NotNull ValueLevel level) {
        // The palette is read on every call rather than cached, so a theme switch affects the next
        // component built. A null level throws NullPointerException from Palette's switch.
        return colored(text, RenderArgs.palette().value(level));
    }

    // --------- belső ---

    // A szövegszínből csak az RGB rész kerül a stílusba, az alfa elvész.
    private static @NotNull MutableComponent colored(@NotNull String text, int  rgb)  {
        // Masking to 0xFFFFFF means palette text colors written as 0xRRGGBB and as 0xAARRGGBB
        // render identically.
        return Component.m_237113_(text).m_130948_(Style.f_131099_.m_178520_(rgb & 0xFFFFFF));
    }
}
