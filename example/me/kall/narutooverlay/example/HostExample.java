package me.kall.narutooverlay.example;

import java.nio.file.Path;

import me.kall.narutooverlay.NarutoOverlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.fml.ModLoader;

/**
 * The game's part, and no more: starts the client like the launcher, boots the mod through the loader
 * stand-in, plays a few seconds of frames and prints what the HUD drew in the last one.
 *
 * <p>Options: {@code --gameDir <dir>} (default {@code run}), {@code --without-modernui}.
 */
public final class HostExample {

    private static final long PLAY_MILLIS = 3000L;

    private HostExample() {
    }

    public static void main(String[] args) {
        Path gameDir = Path.of("run");
        boolean modernUi = true;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--without-modernui" -> modernUi = false;
                default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
            }
        }
        Minecraft minecraft = new Minecraft(gameDir.toFile());
        ModLoader.load(gameDir, modernUi, NarutoOverlay.class);
        // A collection after loading, as a game has by then, so the GC card has one to show.
        System.gc();
        minecraft.play(PLAY_MILLIS);
        for (GuiGraphics.Drawn drawn : minecraft.lastFrame().drawn()) {
            System.out.println(drawn);
        }
    }
}
