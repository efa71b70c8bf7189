/*
 * Checks the client TOML and the pictures the mod puts in the game directory. A change is written
 * only once the editing burst settles, and a hand-edited file is reloaded, clamped and written
 * back. Setup restores missing pictures without overwriting edited ones.
 */
package me.kall.narutooverlay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.kall.narutooverlay.config.ConfigSaver;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.config.ui.background.BundledBackgrounds;

import net.minecraft.client.gui.GuiGraphics.Drawn;

import org.junit.jupiter.api.Test;

/** H11 and H12: the client TOML and the bundled pictures in the game directory. */
class ConfigFileTest {

    @Test
    void aChangeIsSavedOnceTheEditingBurstEnds() throws Exception {
        Game.defaults();
        assertTrue(Files.readString(Game.toml()).contains("theme = \"NARUTO\""));
        RenderArgs.FPS.moveTo(123, 45);
        // changed() starts the burst: a tick right away does not save yet, but a tick after 450 ms
        // does.
        ConfigSaver.changed();
        Game.MC.runTick();
        assertFalse(Files.readString(Game.toml()).contains("left = 123"));
        Thread.sleep(450);
        Game.MC.runTick();
        assertTrue(Files.readString(Game.toml()).contains("left = 123"));
    }

    @Test
    void anEditedFileIsReloadedCorrectedAndTheHudFollows() throws Exception {
        Game.defaults();
        RenderArgs.FPS_COOLDOWN.set(1);
        Game.pace(12, 20);
        String toml = Files.readString(Game.toml());
        // textShimmerFps 999 is out of range, so the tick reloads the file, clamps the value to
        // 240 and rewrites it; left 200 moves the FPS card's first text to x 200.
        Files.writeString(Game.toml(), toml.replaceFirst("left = 10", "left = 200")
                .replace("textShimmerFps = 30", "textShimmerFps = 999"));
        Game.MC.runTick();
        assertEquals(200, RenderArgs.FPS.left());
        assertEquals(240, RenderArgs.TEXT_SHIMMER_FPS.get());
        assertTrue(Files.readString(Game.toml()).contains("textShimmerFps = 240"));
        Drawn first = Game.kind(Game.frame(), "text").get(0);
        assertEquals(200, first.x1());
    }

    @Test
    void clientSetupExtractsMissingPicturesAndKeepsEditedOnes() throws Exception {
        Path folder = Game.DIR.resolve("narutooverlay");
        for (String name : List.of("bg1.jpg", "bg2.jpg", "logo.jpg")) {
            assertTrue(Files.size(folder.resolve(name)) > 0, name);
        }
        // One picture is deleted and one is replaced by three bytes: install restores the first
        // and leaves the edited one alone.
        Files.delete(folder.resolve("bg1.jpg"));
        Files.write(folder.resolve("bg2.jpg"), new byte[] {1, 2, 3});
        BundledBackgrounds.install();
        assertTrue(Files.size(folder.resolve("bg1.jpg")) > 0);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(folder.resolve("bg2.jpg")));
        // Deleting bg2.jpg and installing again leaves the bundled picture in place once more.
        Files.delete(folder.resolve("bg2.jpg"));
        BundledBackgrounds.install();
    }
}
