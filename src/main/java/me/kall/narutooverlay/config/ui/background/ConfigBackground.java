package me.kall.narutooverlay.config.ui.background;

import icyllis.modernui.graphics.BitmapFactory;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.mc.MuiModApi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import me.kall.narutooverlay.config.ConfigSaver;
import me.kall.narutooverlay.config.RenderArgs;

import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages the picture behind the configuration screen and the folder the slideshow draws from.
 *
 * <p>Only the decode runs off-thread; the texture has to be created and closed on the client
 * thread.
 */
public final class ConfigBackground {

  /** Base file name, without extension, of a picked picture copied into the game directory. */
  public static final String BASE_NAME = "narutooverlay-config-bg";

  private static final Logger LOGGER = LogManager.getLogger("NarutoOverlay");

  @Nullable
  private static Image image;
  /**
   * The name the current image was loaded under; empty when no image is loaded.
   */
  private static String loaded = "";
  /** Bumped on every load and invalidate so a decode that finishes late is dropped. */
  private static int token;

  private ConfigBackground() {
  }

  /**
   * Makes sure the bundled background pictures exist in their default location. Idempotent and
   * per-file: a file the player deleted comes back, one they edited does not.
   */
  public static void installDefault() {
    BundledBackgrounds.install();
  }

  /**
   * Wires the bundled pictures in as the slideshow only when the background folder is still blank,
   * the single-image setting is still the default, and the bundled pictures are actually on disk.
   */
  public static void migrateBundledDefaults() {
    if (!BundledBackgrounds.available()) {
      return;
    }
    if (!RenderArgs.BACKGROUND_FOLDER.get().isBlank()) {
      return;
    }
    // Only a setting still on this exact literal counts as untouched; any other value, even
    // another png, stops the migration.
    if (!"narutooverlay-config-bg.png".equals(RenderArgs.BACKGROUND_IMAGE.get())) {
      return;
    }
    RenderArgs.BACKGROUND_FOLDER.set(BundledBackgrounds.FOLDER);
    // Copied into a fresh ArrayList, so the config gets its own list.
    RenderArgs.BACKGROUND_ORDER.set(new ArrayList<>(BundledBackgrounds.NAMES));
    RenderArgs.BACKGROUND_IMAGE.set(RenderArgs.DEFAULT_BACKGROUND_IMAGE);
    // Persists all three changes together.
    ConfigSaver.changed();
  }

  /** Resolves a background image name against the game directory. */
  @NotNull
  public static Path file(@NotNull String name) {
    return FMLPaths.GAMEDIR.get().resolve(name);
  }

  /** The configured background image. */
  @NotNull
  public static Path file() {
    return file(RenderArgs.BACKGROUND_IMAGE.get());
  }

  /**
   * The folder the slideshow draws its pictures from. A relative path is resolved against the game
   * directory, an absolute one is used as is. A setting that is not a valid path yields a folder
   * that does not exist.
   */
  @NotNull
  public static Path folder() {
    String configured = RenderArgs.BACKGROUND_FOLDER.get();
    try {
      Path path = Path.of(configured);
      // Both branches normalize, e.g. "pics/../bg" becomes the game directory's "bg".
      return path.isAbsolute() ? path.normalize() : FMLPaths.GAMEDIR.get().resolve(path).normalize();
    } catch (RuntimeException ignored) {
      // Path.of throws InvalidPathException, a RuntimeException, on bad syntax; images() then
      // lists nothing unless a folder by this name exists.
      return FMLPaths.GAMEDIR.get().resolve("__invalid-background-folder__");
    }
  }

  /**
   * Turns a folder chosen in the picker into the value stored in the config. A folder under the
   * game directory is stored relative to it so the config keeps working when the install moves; a
   * folder anywhere else is stored absolute.
   */
  @NotNull
  public static String store(@NotNull Path selected) {
    Path gameDir = FMLPaths.GAMEDIR.get().toAbsolutePath().normalize();
    Path path = selected.toAbsolutePath().normalize();
    // relativize of equal paths is empty, and a blank setting turns the slideshow off, so the game
    // directory itself is stored as ".".
    if (path.equals(gameDir)) {
      return ".";
    }
    if (path.startsWith(gameDir)) {
      // Backslashes become slashes, so "pics\a" is stored as "pics/a" and reads the same on every
      // platform.
      return gameDir.relativize(path).toString().replace('\\', '/');
    }
    return path.toString();
  }

  /**
   * The pictures in the background folder, in the order BACKGROUND_ORDER gives them; pictures the
   * order does not name follow in name order. Empty while the folder setting is blank, the folder
   * is missing or it cannot be listed.
   */
  @NotNull
  public static List<Path> images() {
    if (RenderArgs.BACKGROUND_FOLDER.get().isBlank()) {
      return List.of();
    }
    Path folder = folder();
    if (!Files.isDirectory(folder)) {
      return List.of();
    }
    List<Path> found = new ArrayList<>();
    try (Stream<Path> stream = Files.list(folder)) {
      stream
          .filter(Files::isRegularFile)
          .filter(candidate -> isImage(candidate.getFileName().toString()))
          .forEach(found::add);
    } catch (IOException error) {
      LOGGER.warn("Could not list the background folder {}", folder, error);
      return List.of();
    }
    // Name order first makes the result independent of the filesystem's listing order.
    found.sort(Comparator.comparing(candidate -> candidate.getFileName().toString().toLowerCase(Locale.ROOT)));
    List<? extends String> order = RenderArgs.BACKGROUND_ORDER.get();
    if (order.isEmpty()) {
      return found;
    }
    List<Path> ordered = new ArrayList<>(found.size());
    for (String name : order) {
      // Null and blank entries are skipped. Names match case-insensitively, and each file is taken
      // once, so a repeated entry matches nothing.
      String wanted = name == null ? "" : name.trim();
      if (wanted.isEmpty()) {
        continue;
      }
      // A name that matches nothing is skipped.
      for (var iterator = found.iterator(); iterator.hasNext(); ) {
        Path path = iterator.next();
        if (path.getFileName().toString().equalsIgnoreCase(wanted)) {
          ordered.add(path);
          iterator.remove();
          break;
        }
      }
    }
    // Pictures the order does not name keep the name order from the sort.
    ordered.addAll(found);
    return ordered;
  }

  private static boolean isImage(@NotNull String name) {
    String lower = name.toLowerCase(Locale.ROOT);
    return lower.endsWith(".png")
        || lower.endsWith(".jpg")
        || lower.endsWith(".jpeg")
        || lower.endsWith(".bmp")
        || lower.endsWith(".gif");
  }

  @Nullable
  public static Image image() {
    return image;
  }

  /**
   * Copies a user-selected image into the background slot in the game directory. The original
   * file is left untouched.
   *
   * @return the background image name placed in the slot, e.g. {@code narutooverlay-config-bg.jpg}
   */
  @NotNull
  public static String copyInto(@NotNull Path source) throws IOException {
    // Keeps the source extension in lower case: "Photo.JPG" becomes narutooverlay-config-bg.jpg.
    String name = BASE_NAME + extensionOf(source.getFileName().toString());
    Path target = file(name).toAbsolutePath().normalize();
    // Choosing the slot file itself would copy a file onto itself, so the copy is skipped.
    if (!source.toAbsolutePath().normalize().equals(target)) {
      Files.createDirectories(target.getParent());
      Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
    }
    return name;
  }

  @NotNull
  private static String extensionOf(@NotNull String fileName) {
    int dot = fileName.lastIndexOf('.');
    if (dot < 0 || dot == fileName.length() - 1) {
      return ".png";
    }
    String extension = fileName.substring(dot).toLowerCase(Locale.ROOT);
    // Accepts only one to five lowercase letters or digits: ".backup1" falls back to .png.
    return extension.matches("\\.[a-z0-9]{1,5}") ? extension : ".png";
  }

  /**
   * Loads the background off-thread and calls {@code onReady} on the client thread once the
   * texture is in place. Nothing is called back when there is no picture, it cannot be decoded or
   * made into a texture, or a later load or invalidate supersedes it; the decoded bitmap is
   * released after the texture is made.
   */
  public static void loadAsync(@NotNull Runnable onReady) {
    // The token is bumped before the early returns, so an empty or unreadable name also supersedes
    // a decode in flight.
    int myToken = ++token;
    String name = RenderArgs.BACKGROUND_IMAGE.get();
    if (name.isEmpty()) {
      close();
      loaded = "";
      return;
    }
    // Already loaded under this name: nothing to do.
    if (image != null && name.equals(loaded)) {
      return;
    }
    Path path = file(name);
    if (!Files.isReadable(path)) {
      close();
      loaded = "";
      return;
    }
    CompletableFuture.supplyAsync(() -> {
      try {
        return BitmapFactory.decodePath(path);
      } catch (Throwable ignored) {
        return null;
      }
    }).whenComplete((bitmap, error) -> {
      if (bitmap == null) {
        // A failed decode leaves the previous image and its name in place.
        return;
      }
      MuiModApi.postToUiThread(() -> {
        if (myToken != token) {
          bitmap.close();
          return;
        }
        // The old texture is closed on the client thread once a decode arrived; if no texture can
        // be made from it, no image remains.
        close();
        Image created = Image.createTextureFromBitmap(bitmap);
        bitmap.close();
        if (created != null) {
          image = created;
          loaded = name;
          onReady.run();
        }
      });
    });
  }

  /** Drops the loaded picture so the next load reads it again. */
  public static void invalidate() {
    token++;
    close();
    loaded = "";
  }

  private static void close() {
    if (image != null) {
      image.close();
      image = null;
    }
  }
}
