package me.kall.narutooverlay;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.fml.ModLoader;

/** The mod booted once through the loader stand-in, with Modern UI, into a temporary game directory. */
public final class Game {
    public static final Path DIR;
    public static final Minecraft MC;

    static {
        // The initializer runs once per JVM, so every test class shares this directory and game.
        // Config or tasks one test leaves behind are still there for the next unless reset.
        try {
            DIR = Files.createTempDirectory("narutooverlay-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MC = new Minecraft(DIR.toFile());
        ModLoader.load(DIR, true, NarutoOverlay.class);
    }

    private Game() {
    }

    public static Path toml() {
        return DIR.resolve("config/narutooverlay-client.toml");
    }

    /** Puts every setting back to its default: the loader writes a deleted config anew on the next tick. */
    public static void defaults() throws IOException {
        Files.deleteIfExists(toml());
        MC.runTick();
    }

    /** Renders one frame and returns what the HUD drew. */
    public static List<GuiGraphics.Drawn> frame() {
        MC.runFrame();
        return MC.lastFrame().drawn();
    }

    /** The text runs of the drawn list, joined in drawing order. */
    public static String text(List<GuiGraphics.Drawn> drawn) {
        // Runs are joined with no separator, so the tests' patterns match labels and figures back
        // to back, such as "INST: 20MIN: 18".
        return drawn.stream().filter(d -> d.kind().equals("text")).map(GuiGraphics.Drawn::text)
                .collect(Collectors.joining());
    }

    public static List<GuiGraphics.Drawn> kind(List<GuiGraphics.Drawn> drawn, String kind) {
        return drawn.stream().filter(d -> d.kind().equals(kind)).toList();
    }

    /** Frames every {@code frameMillis}, a client tick after each, for {@code frames} frames. */
    public static void pace(int frames, long frameMillis) throws InterruptedException {
        // The tick comes after the sleep, so each tick sees the frame interval that just ended.
        for (int i = 0; i < frames; i++) {
            MC.runFrame();
            Thread.sleep(frameMillis);
            MC.runTick();
        }
    }
}
