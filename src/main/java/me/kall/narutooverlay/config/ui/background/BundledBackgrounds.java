package me.kall.narutooverlay.config.ui.background;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.kall.narutooverlay.config.RenderArgs;

import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Installs the background pictures that ship inside the mod as the default slideshow.
 *
 * <p>The pictures are copied out of the jar into a dedicated {@code narutooverlay} folder under
 * the game directory, where players can add or remove their own files.
 */
public final class BundledBackgrounds {

  /** The folder under the game directory the pictures are extracted into. */
  public static final String FOLDER = "narutooverlay";

  /** File names in default slideshow order. */
  public static final List<String> NAMES = RenderArgs.DEFAULT_BACKGROUND_ORDER;

  private static final Logger LOGGER = LogManager.getLogger("NarutoOverlay");

  /**
   * files() lists only names in NAMES, so an asset whose name is not in NAMES is extracted but
   * never shown.
   */
  private static final List<Asset> ASSETS = List.of(
      new Asset("bg1.jpg", "/assets/narutooverlay/textures/bg1.jpg"),
      new Asset("bg2.jpg", "/assets/narutooverlay/textures/bg2.jpg"),
      new Asset("logo.jpg", "/logo.jpg"));

  private BundledBackgrounds() {
  }

  /**
   * Extracts any picture missing from the background folder. Existing files are left alone, so a
   * player who edits or replaces a picture keeps their version, and a deleted one comes back on the
   * next install.
   */
  public static void install() {
    Path folder = folder();
    try {
      Files.createDirectories(folder);
    } catch (IOException error) {
      LOGGER.error("Could not create the bundled background folder {}", folder, error);
      // Without the folder no copy can succeed, so none is tried.
      return;
    }
    for (Asset asset : ASSETS) {
      copy(asset, folder.resolve(asset.name()));
    }
  }

  /** The folder the pictures are extracted into. */
  @NotNull
  public static Path folder() {
    return FMLPaths.GAMEDIR.get().resolve(FOLDER);
  }

  /** The bundled pictures that exist right now, in slideshow order. */
  @NotNull
  public static List<Path> files() {
    List<Path> existing = new ArrayList<>(NAMES.size());
    for (String name : NAMES) {
      // A missing file is skipped, so the list may be shorter than NAMES or empty.
      Path path = folder().resolve(name);
      if (Files.isRegularFile(path)) {
        existing.add(path);
      }
    }
    return existing;
  }

  /** Whether any bundled picture is present to be shown. */
  public static boolean available() {
    return !files().isEmpty();
  }

  private static void copy(@NotNull Asset asset, @NotNull Path target) {
    // Files.exists is also true for a directory, so a directory with this name blocks the copy as
    // well.
    if (Files.exists(target)) {
      return;
    }
    try (InputStream input = BundledBackgrounds.class.getResourceAsStream(asset.resource())) {
      // getResourceAsStream returns null for a missing resource instead of throwing.
      if (input == null) {
        LOGGER.error("Missing bundled background resource {}", asset.resource());
        return;
      }
      // With no options, Files.copy fails if the target appeared in the meantime; that failure
      // lands in the catch.
      Files.copy(input, target);
    } catch (IOException error) {
      LOGGER.error("Could not extract the bundled background {} to {}", asset.resource(), target, error);
    }
  }

  /**
   * @param name the file name inside the background folder
   * @param resource the classpath resource that holds its bytes
   */
  private record Asset(@NotNull String name, @NotNull String resource) {
  }
}
