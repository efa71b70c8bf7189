/*
 * Lets the user pick an image file or a folder and delivers the chosen Path to a Callback through
 * MuiModApi.postToUiThread. Both entry points first move to the game thread: they open directly
 * when m_18695_ is true, otherwise they queue through mc.execute. Each tries a TinyFileDialogs
 * native dialog first. If that throws, the image picker falls back to an AWT FileDialog on its own
 * daemon thread, and the folder picker falls back to a Swing JFileChooser via invokeLater. A
 * cancelled dialog posts nothing; a fallback that cannot run or errors posts onFailed.
 */
package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.mc.MuiModApi;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public final class ImagePicker {

    /** Invoked on the UI thread; nothing is called when the user cancels. */
    public interface Callback {
        void onPicked(@NotNull Path path);

        /**
         * A no-op by default, so callers that don't care about failures need not override it.
         */
        default void onFailed() {
        }
    }

    private static final Logger LOGGER = LogManager.getLogger("NarutoOverlay");

    private ImagePicker() {
    }

    /**
     * Open a native file picker for an image and deliver the selection on the UI thread.
     */
    public static void open(@NotNull Callback callback) {
        LOGGER.info("Opening the background image picker");
        Minecraft mc = Minecraft.m_91087_();

        // The dialog is opened on the game thread.
        if (mc.m_18695_()) {
            run(callback);
        } else {
            mc.execute(() -> run(callback));
        }
    }

    private static void run(@NotNull Callback callback) {
        String selected = null;
        // Tells a cancel (null returned normally) apart from a failure (the call threw, leaving
        // selected null).
        boolean nativeOk = true;
        try {
            selected = openNativeDialog();
        } catch (Throwable t) {
            // The native dialog failed; fall back to the AWT picker below.
            nativeOk = false;
            LOGGER.warn("Could not open the native file dialog, falling back to AWT", t);
        }

        // An empty string is handled like a cancel: nothing is posted.
        if (selected != null && !selected.isEmpty()) {
            LOGGER.info("Picked background image: {}", selected);
            Path path = Path.of(selected);
            MuiModApi.postToUiThread(() -> callback.onPicked(path));
            return;
        }
        // Only a thrown native call leads here with selected still null; a plain null return skips
        // the fallback.
        if (selected == null && !nativeOk) {
            openAwtDialog(callback);
        }
        // selected == null after a successful native open means the user cancelled.
    }

    /**
     * Open a native folder picker and deliver the selected folder on the UI thread.
     */
    public static void openFolder(@NotNull Callback callback) {
        openFolder(null, callback);
    }

    /**
     * Open a native folder picker starting at {@code initialDirectory}, or at the game directory.
     */
    public static void openFolder(@Nullable Path initialDirectory, @NotNull Callback callback) {
        LOGGER.info("Opening the background folder picker");
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_18695_()) {
            runFolder(initialDirectory, callback);
        } else {
            mc.execute(() -> runFolder(initialDirectory, callback));
        }
    }

    private static void runFolder(@Nullable Path initialDirectory, @NotNull Callback callback) {
        String selected;
        try {
            // Any failure here, including a missing native library, goes straight to the Swing
            // fallback.
            selected = openNativeFolderDialog(initialDirectory);
        } catch (Throwable t) {
            LOGGER.warn("Could not open the native folder dialog, falling back to Swing", t);
            openSwingFolderDialog(callback);
            return;
        }
        if (selected != null && !selected.isEmpty()) {
            try {
                // Path.of throws InvalidPathException, a RuntimeException, for strings the file
                // system rejects; this is reported as onFailed. A null or empty selection is a
                // cancel and posts nothing.
                Path path = Path.of(selected);
                MuiModApi.postToUiThread(() -> callback.onPicked(path));
            } catch (RuntimeException e) {
                LOGGER.error("Invalid folder selected: {}", selected, e);
                MuiModApi.postToUiThread(callback::onFailed);
            }
        }
    }

    @Nullable
    private static String openNativeFolderDialog(@Nullable Path initialDirectory) {
        // The starting directory is used only if it exists as a directory; otherwise the absolute
        // path of the client's f_91069_ is used.
        String defaultPath = initialDirectory != null && Files.isDirectory(initialDirectory)
                ? initialDirectory.toString()
                : Minecraft.m_91087_().f_91069_.getAbsolutePath();
        return TinyFileDialogs.tinyfd_selectFolderDialog(
                I18n.m_118938_("narutooverlay.config.background.folder.picker"),
                defaultPath);
    }

    private static void openSwingFolderDialog(@NotNull Callback callback) {
        // Checked before invokeLater because no Swing window can be shown without a display.
        if (GraphicsEnvironment.isHeadless()) {
            LOGGER.warn("Cannot open the folder picker: AWT is headless");
            MuiModApi.postToUiThread(callback::onFailed);
            return;
        }
        SwingUtilities.invokeLater(() -> {
            try {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setDialogTitle(I18n.m_118938_("narutooverlay.config.background.folder.picker"));
                // Cancelling, closing or an error result all return without calling back.
                if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                Path path = chooser.getSelectedFile().toPath();
                MuiModApi.postToUiThread(() -> callback.onPicked(path));
            } catch (Throwable t) {
                LOGGER.error("Could not open the folder picker", t);
                MuiModApi.postToUiThread(callback::onFailed);
            }
        });
    }

    @Nullable
    private static String openNativeDialog() {
        // The filter strings live on the LWJGL stack frame, so the dialog call must stay inside
        // this block. flip sets the limit to the four entries written.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filters = stack.mallocPointer(4);
            filters.put(stack.UTF8("*.png"));
            filters.put(stack.UTF8("*.jpg"));
            filters.put(stack.UTF8("*.jpeg"));
            filters.put(stack.UTF8("*.bmp"));
            filters.flip();
            return TinyFileDialogs.tinyfd_openFileDialog(
                    null, null, filters,
                    I18n.m_118938_("narutooverlay.config.background.filter"),
                    false);
        }
    }

    private static void openAwtDialog(@NotNull Callback callback) {
        // A LOAD FileDialog blocks in setVisible until it closes, so it runs on its own thread.
        // The thread is a daemon so it never keeps the JVM alive.
        Thread thread = new Thread(() -> {
            try {
                if (GraphicsEnvironment.isHeadless()) {
                    LOGGER.warn("Cannot open the image picker: AWT is headless");
                    MuiModApi.postToUiThread(callback::onFailed);
                    return;
                }

                FileDialog dialog = new FileDialog((Frame) null,
                        I18n.m_118938_("narutooverlay.config.background.picker"),
                        FileDialog.LOAD);
                dialog.setAlwaysOnTop(true);
                dialog.setMultipleMode(false);
                dialog.setFilenameFilter((d, name) -> isImage(name));
                dialog.setFile("*.png;*.jpg;*.jpeg;*.bmp;*.gif");
                dialog.setVisible(true);

                // getFile returns null when the dialog is cancelled, which leads to a return with
                // no callback.
                String name = dialog.getFile();
                String dir = dialog.getDirectory();
                dialog.dispose();
                if (name == null || dir == null) {
                    return;
                }
                Path path = Path.of(dir, name);
                MuiModApi.postToUiThread(() -> callback.onPicked(path));
            } catch (Throwable t) {
                LOGGER.error("Could not open the image picker", t);
                MuiModApi.postToUiThread(callback::onFailed);
            }
        }, "NarutoOverlay-ImagePicker");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean isImage(@NotNull String name) {
        // Locale.ROOT keeps lower-casing independent of the user's locale, so extension matching
        // behaves the same everywhere.
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".bmp") || lower.endsWith(".gif") || lower.endsWith(".tga");
    }
}
