/*
 * Drives the configuration screen's background from end to end: the About page's pick, crop, clear
 * and slider controls, the slideshow the background draws, the folder listing, stored paths and
 * the crop overlay's limits. Each pick goes through the desktop file dialog, whose answer a test
 * writes to a file before clicking, and await then runs frames until the asynchronous result
 * shows. What the background draws is read back by drawing it into a recording Canvas and matching
 * its text lines, so assertions compare strings such as a picture's name and alpha. Settings live
 * in RenderArgs and are reset before each test.
 */
package me.kall.narutooverlay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.BitmapFactory;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.mc.MuiScreen;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.widget.SeekBar;
import icyllis.modernui.widget.Toast;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.config.ui.ConfigUi;
import me.kall.narutooverlay.config.ui.background.ConfigBackground;
import me.kall.narutooverlay.config.ui.widget.CropOverlay;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** C5 and C6: the About page's background controls and what the screen's background draws; their rules. */
class BackgroundTest {
    /** The file the zenity stand-in answers from (surefire names it; see pom.xml). */
    private static final Path ANSWER = Path.of(System.getenv("NARUTOOVERLAY_DIALOG_ANSWER"));
    /**
     * Matches an image draw line: group 1 is the file name inside Image[...], and group 2 is the
     * two characters after the next #, which pictures() reports as alpha.
     */
    private static final Pattern IMAGE = Pattern.compile("image Image\\[(\\S+) .*? #(..)");

    @TempDir
    Path tmp;

    @BeforeEach
    void defaults() throws Exception {
        Game.defaults();
        // The slideshow folder is cleared too, because the second test shows that a set folder,
        // even an empty one, takes the place of the single image.
        RenderArgs.BACKGROUND_FOLDER.set("");
    }

    @AfterEach
    void close() throws Exception {
        // Also deletes the answer file, so a later pick cannot read a path left from this test.
        Game.MC.m_91152_(null);
        Files.deleteIfExists(ANSWER);
    }

    private static Path picture(Path file, int width, int height) throws Exception {
        Files.createDirectories(file.getParent());
        // The image format is taken from the extension, e.g. png or jpg; the picture is a blank
        // RGB image of the given size.
        String format = file.toString().substring(file.toString().lastIndexOf('.') + 1);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file.toFile());
        return file;
    }

    private static View open() {
        // Opens on page index 2, the page whose Choose image… buttons and sliders these tests use.
        Game.MC.m_91152_(ConfigUi.create(null, null, 2));
        return root();
    }

    private static View root() {
        return ((MuiScreen) Game.MC.f_91080_).root();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 5 s and runs one frame per round, so dialogs, decoding and fades
        // advance; fails with "timed out" otherwise.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Game.MC.runFrame();
        }
    }

    /** The desktop's file dialog answers the next pick with this path. */
    private static void answer(Path path) throws Exception {
        // Written as an absolute path with a trailing newline, replacing any earlier answer.
        Files.writeString(ANSWER, path.toAbsolutePath() + "\n");
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Down at the start, one MOVE straight to the end and UP there, so the whole drag is
        // applied in a single step.
        view.dispatchTouchEvent(MotionEvent.obtain(MotionEvent.ACTION_DOWN, x0, y0));
        view.dispatchTouchEvent(MotionEvent.obtain(MotionEvent.ACTION_MOVE, x1, y1));
        view.dispatchTouchEvent(MotionEvent.obtain(MotionEvent.ACTION_UP, x1, y1));
    }

    private static <T> List<T> find(View root, Class<T> type) {
        return Views.all(root).stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static View cropView(View overlay) {
        // Matched by simple class name; the first match is taken, and the test fails if the
        // overlay has none.
        return Views.all(overlay).stream().filter(v -> v.getClass().getSimpleName().equals("CropView"))
                .findFirst().orElseThrow();
    }

    /** What the screen's background draws, one line per call. */
    private static List<String> background() {
        // A fresh Canvas turns each draw call into one text line, kept in call order.
        Canvas canvas = new Canvas();
        root().getBackground().draw(canvas);
        return canvas.ops();
    }

    /** The pictures the background draws, as name and alpha, e.g. "b.png FF". */
    private static List<String> pictures() {
        // Non-image lines such as the scrim rect are dropped; a line with Image[b.png 20x40] and
        // alpha FF becomes "b.png FF".
        return background().stream().map(IMAGE::matcher).filter(Matcher::find)
                .map(m -> m.group(1) + " " + m.group(2)).toList();
    }

    private static double[] crop() {
        return new double[] {RenderArgs.BACKGROUND_CROP_X.get(), RenderArgs.BACKGROUND_CROP_Y.get(),
                RenderArgs.BACKGROUND_CROP_WIDTH.get(), RenderArgs.BACKGROUND_CROP_HEIGHT.get()};
    }

    @Test
    void aboutPagePicksCropsStoresAndClearsTheBackgroundAndSetsTheSliders() throws Exception {
        // A square picture does not have the window's shape, so picking it opens the crop overlay;
        // the crop view is laid out at 400x200 and dragged from its centre far downward.
        View root = open();
        Path square = picture(tmp.resolve("square.png"), 200, 200);
        answer(square);
        Views.click(root, "Choose image…");
        await(() -> !find(root(), CropOverlay.class).isEmpty());
        CropOverlay overlay = find(root(), CropOverlay.class).get(0);
        View crop = cropView(overlay);
        crop.layout(0, 0, 400, 200);
        drag(crop, 200, 100, 200, 1000);
        Views.click(overlay, "Confirm");
        await(() -> RenderArgs.BACKGROUND_IMAGE.get().equals("narutooverlay-config-bg.png"));
        // Confirming copies the picked file byte for byte into the game directory under a fixed
        // name that keeps the source's extension.
        assertEquals(-1, Files.mismatch(square, Game.DIR.resolve("narutooverlay-config-bg.png")));
        // The window is 854x480: the crop keeps the full width and 200 / 1.78 of the height, moved to the bottom.
        assertArrayEquals(new double[] {0, 0.44, 1, 0.56}, crop(), 0.005);
        assertTrue(find(root(), CropOverlay.class).isEmpty());
        await(() -> pictures().equals(List.of("narutooverlay-config-bg.png FF")));
        // Drawn from source rows 88 to 200, since 0.44 of 200 is 88 and the kept height is about
        // 112.
        assertTrue(background().get(0).contains(" 0.0,88.0 -> 200.0,200.0 "), background().get(0));
        Views.text(root(), "narutooverlay-config-bg.png"); // the page's Image row names it

        // 427x240 has the same shape as the 854x480 window, so this pick skips the overlay, stores
        // the full crop and switches the stored name to .jpg.
        answer(picture(tmp.resolve("wide.jpg"), 427, 240));
        Views.click(root(), "Choose image…");
        await(() -> RenderArgs.BACKGROUND_IMAGE.get().equals("narutooverlay-config-bg.jpg"));
        assertArrayEquals(new double[] {0, 0, 1, 1}, crop());
        assertTrue(find(root(), CropOverlay.class).isEmpty());

        // Text under a .png name fails to decode: a toast reports it and the stored image stays as
        // it was.
        answer(Files.writeString(tmp.resolve("notes.png"), "not a picture"));
        Views.click(root(), "Choose image…");
        await(() -> "That file is not a picture that can be read".equals(Toast.lastText()));
        assertEquals("narutooverlay-config-bg.jpg", RenderArgs.BACKGROUND_IMAGE.get());

        Views.click(root(), "Clear image");
        assertEquals("", RenderArgs.BACKGROUND_IMAGE.get());
        assertEquals(List.of(), pictures());

        answer(Files.createDirectories(Game.DIR.resolve("slides")));
        Views.click(root(), "Choose folder…");
        await(() -> RenderArgs.BACKGROUND_FOLDER.get().equals("slides"));
        Views.click(root(), "Clear folder");
        assertEquals("", RenderArgs.BACKGROUND_FOLDER.get());

        // Each slider is laid out as wide as its maximum so that a drag to x px lands on progress
        // x: interval 2 + 3 = 5 s, fade 12 / 10 = 1.2 s, dim 40 / 100 = 0.40.
        List<SeekBar> sliders = find(root(), SeekBar.class);
        int[] at = {3, 12, 40};
        for (int i = 0; i < 3; i++) {
            sliders.get(i).layout(0, 0, sliders.get(i).getMax(), 10);
            drag(sliders.get(i), 0, 5, at[i], 5);
        }
        assertEquals(5.0, RenderArgs.BACKGROUND_INTERVAL.get());
        assertEquals(1.2, RenderArgs.BACKGROUND_FADE.get(), 1e-9);
        assertEquals(0.40, RenderArgs.BACKGROUND_DIM.get(), 1e-9);
    }

    @Test
    void backgroundPlaysTheFolderInOrderWithCrossFadeShowsTheScrimAndTheCroppedDimmedImage() throws Exception {
        // The order lists b.png before a.png, so b is shown first even though a comes first by
        // name.
        Path slides = Game.DIR.resolve("c6-slides");
        picture(slides.resolve("a.png"), 40, 20);
        picture(slides.resolve("b.png"), 20, 40);
        RenderArgs.BACKGROUND_FOLDER.set("c6-slides");
        RenderArgs.BACKGROUND_ORDER.set(List.of("b.png", "a.png"));
        RenderArgs.BACKGROUND_INTERVAL.set(2.0);
        RenderArgs.BACKGROUND_FADE.set(0.5);
        open();
        await(() -> pictures().equals(List.of("b.png FF")));
        // Timing starts once b shows alone at full alpha; the next picture must not appear before
        // most of the 2 s interval has passed.
        long shown = System.currentTimeMillis();
        await(() -> pictures().size() == 2);
        assertTrue(System.currentTimeMillis() - shown > 1800, "the interval passes before the fade");
        assertEquals("b.png FF", pictures().get(0));
        // During the fade, b is still drawn first at FF and a is drawn after it at a partial
        // alpha.
        assertTrue(pictures().get(1).startsWith("a.png ") && !pictures().get(1).endsWith("FF"), pictures().get(1));
        await(() -> pictures().equals(List.of("a.png FF")));

        // An empty folder takes the place of the set image: with nothing to show, only the scrim
        // fills the 427x240 GUI area.
        Files.createDirectories(Game.DIR.resolve("c6-empty"));
        RenderArgs.BACKGROUND_FOLDER.set("c6-empty");
        RenderArgs.BACKGROUND_IMAGE.set("c6-slides/a.png");
        open();
        Game.pace(10, 20);
        assertEquals(List.of("rect 0.0,0.0 -> 427.0,240.0 #C00A0B0F fill"), background());

        // Without a folder the image is drawn cropped from 0.25 to 0.75 of 40 px, which is source
        // columns 10 to 30, then a black rect with alpha 0x80 for dim 0.5.
        RenderArgs.BACKGROUND_FOLDER.set("");
        RenderArgs.BACKGROUND_CROP_X.set(0.25);
        RenderArgs.BACKGROUND_CROP_WIDTH.set(0.5);
        RenderArgs.BACKGROUND_DIM.set(0.5);
        open();
        await(() -> !pictures().isEmpty());
        List<String> drawn = background();
        assertTrue(drawn.get(0).startsWith("image Image[a.png 40x20] 10.0,0.0 -> 30.0,20.0 at "), drawn.get(0));
        assertEquals("rect 0.0,0.0 -> 427.0,240.0 #80000000 fill", drawn.get(1));
    }

    @Test
    void imagesListTheOrderedPicturesFirstThenTheRestByName() throws Exception {
        // Names of mixed case and type, plus a text file and a directory named like a picture; the
        // listing skips both.
        for (String name : List.of("c.png", "A.jpg", "b.gif", "d.bmp")) picture(tmp.resolve(name), 2, 2);
        Files.writeString(tmp.resolve("notes.txt"), "not a picture");
        Files.createDirectories(tmp.resolve("folder.png"));
        RenderArgs.BACKGROUND_FOLDER.set(tmp.toString());
        // Ordered names come first and match regardless of case (B.GIF finds b.gif), and a missing
        // name is skipped; the rest follow by name regardless of case, so A.jpg comes before
        // c.png.
        RenderArgs.BACKGROUND_ORDER.set(List.of("d.bmp", "missing.png", "B.GIF"));
        assertEquals(List.of("d.bmp", "b.gif", "A.jpg", "c.png"), names());
        RenderArgs.BACKGROUND_ORDER.set(List.of());
        assertEquals(List.of("A.jpg", "b.gif", "c.png", "d.bmp"), names());
    }

    private static List<String> names() {
        return ConfigBackground.images().stream().map(p -> p.getFileName().toString()).toList();
    }

    @Test
    void storeKeepsAFolderInTheGameDirRelativeAndOneOutsideAbsolute() {
        // Inside the game directory the path is normalised and made relative, with the directory
        // itself stored as "."; outside it, the absolute path is kept.
        assertEquals("slides/night", ConfigBackground.store(Game.DIR.resolve("slides/x/../night")));
        assertEquals(".", ConfigBackground.store(Game.DIR));
        assertEquals(tmp.toAbsolutePath().toString(), ConfigBackground.store(tmp));
    }

    @Test
    void cropStaysInsideThePictureWhenMovedOrResizedPastItsEdges() throws Exception {
        int[][] got = new int[1][];
        Image image = Image.createTextureFromBitmap(BitmapFactory.decodePath(picture(tmp.resolve("w.png"), 400, 100)));
        // Built over a 400x100 picture; onCrop reports x, y, width and height in picture pixels
        // through the one-element holder.
        CropOverlay overlay = new CropOverlay(new Context(), image, 400, 100, 2f, new CropOverlay.Listener() {
            @Override
            public void onCrop(int x, int y, int width, int height) {
                got[0] = new int[] {x, y, width, height};
            }

            @Override
            public void onCancel() {
            }
        });
        View confirm = Views.text(overlay, "Confirm");
        confirm.performClick();
        assertArrayEquals(new int[] {0, 0, 400, 100}, got[0], "not laid out: the whole picture");
        View crop = cropView(overlay);
        // The picture fills 8..408 x 8..108; the 2:1 window starts centred at 108..308.
        crop.layout(0, 0, 416, 116);
        // A drag from inside the window moves it; going far past the top-left stops it at the
        // picture's edge.
        drag(crop, 200, 50, -1000, -1000);
        confirm.performClick();
        assertArrayEquals(new int[] {0, 0, 200, 100}, got[0]);
        // From x 100, which is inside the window now at 8..208, far to the bottom-right: it stops
        // at x 400 - 200 = 200.
        drag(crop, 100, 50, 5000, 5000);
        confirm.performClick();
        assertArrayEquals(new int[] {200, 0, 200, 100}, got[0]);
        // 208,8 is the window's top-left corner (picture x 200 plus the 8 px inset), so this drag
        // resizes; growing it leftward would need more than 100 px of height, so it stays 200x100.
        drag(crop, 208, 8, -1000, 50);
        confirm.performClick();
        assertArrayEquals(new int[] {200, 0, 200, 100}, got[0], "a corner cannot grow it past the picture");
        // Dragging the corner inward keeps the bottom-right fixed: x 350 - 8 = 342, width 58,
        // height 58 / 2 = 29, y 100 - 29 = 71.
        drag(crop, 208, 8, 350, 50);
        confirm.performClick();
        assertArrayEquals(new int[] {342, 71, 58, 29}, got[0]);
        // 350,79 is now the corner (342 + 8, 71 + 8); pushing it rightward stops at the minimum
        // width of 48, which gives height 24, x 352 and y 76.
        drag(crop, 350, 79, 1000, 79);
        confirm.performClick();
        assertArrayEquals(new int[] {352, 76, 48, 24}, got[0], "no smaller than 48 px wide");
    }
}
