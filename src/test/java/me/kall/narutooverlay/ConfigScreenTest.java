/*
 * Opens the configuration screen in each way the mod offers (from the mods list, on a named card
 * or on a page index) and works it as a person would. It covers rail navigation, rebuilds on
 * resize, the Cards and Appearance pages, the label shimmer and number fields. Views helpers find
 * views by text, click them or feed touch events, and frames() runs real frames so animations
 * finish. Assertions read RenderArgs or, for saving, the TOML parsed from disk. After each test
 * the screen is cleared and the 854x480 window at scale 2 and the defaults are restored, since one
 * test resizes the window.
 */
package me.kall.narutooverlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.mc.MuiScreen;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.SeekBar;
import icyllis.modernui.widget.Switch;
import icyllis.modernui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.config.ui.ConfigFragment;
import me.kall.narutooverlay.config.ui.ConfigUi;
import me.kall.narutooverlay.config.ui.page.AppearancePage;
import me.kall.narutooverlay.config.ui.widget.ColorOverlay;
import me.kall.narutooverlay.config.ui.widget.UiKit;
import me.kall.narutooverlay.theme.Theme;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** C1–C4 and C7: the configuration screen as the mod opens it and a person uses it. */
class ConfigScreenTest {
    /**
     * The Appearance page's subtitle, used to tell that this page is showing.
     */
    private static final String APPEARANCE = "Theme, shimmer, backplane and update rates.";

    @BeforeEach
    void defaults() throws Exception {
        Game.defaults();
    }

    @AfterEach
    void close() throws Exception {
        Game.MC.m_91152_(null);
        Game.MC.resizeWindow(854, 480, 2);
        Game.defaults();
    }

    private static View open(Screen screen) {
        Game.MC.m_91152_(screen);
        // Fails unless the screen now shown is a MuiScreen, and returns its root view.
        return assertInstanceOf(MuiScreen.class, Game.MC.f_91080_).root();
    }

    /** Frames for about this long, so animators and delayed UI work run their course. */
    private static void frames(long millis) throws InterruptedException {
        // Sleeps 20 ms between frames, then runs one final frame so that work due at the end still
        // runs.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Game.MC.runFrame();
        }
        Game.MC.runFrame();
    }

    private static Object saved(String path) {
        // Reads the file on disk, so it shows what was saved rather than what is in memory; a
        // missing file throws.
        return new TomlParser().parse(Game.toml(), FileNotFoundAction.THROW_ERROR).get(path);
    }

    private static List<View> pages(View root) {
        return Views.all(root).stream().filter(ScrollView.class::isInstance).toList();
    }

    /** The summary line under a card's title on the Cards page. */
    private static String summary(View root, String title) {
        return ((TextView) Views.after(Views.card(root, title), title)).getText().toString();
    }

    private static void drag(View view, float... xs) {
        // Width 200, with height 20 for a SeekBar and 200 otherwise; the first x is DOWN, the last
        // is UP, the rest are MOVE, all at mid-height.
        view.layout(0, 0, 200, view instanceof SeekBar ? 20 : 200);
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(action, xs[i], view.getHeight() / 2f));
        }
    }

    @Test
    void opensFromTheModsListOnACardOrAPageAndSavesOnClose() {
        // The factory the mod registered with the loader, applied from a mods-list screen, opens
        // with the FPS card expanded.
        var factory = (ConfigScreenHandler.ConfigScreenFactory) ModLoader.get()
                .extension(ConfigScreenHandler.ConfigScreenFactory.class);
        Screen modsList = new Screen();
        Game.MC.m_91152_(modsList);
        View root = open(factory.screenFunction().apply(Game.MC, modsList));
        assertSame(ConfigFragment.active(), ((MuiScreen) Game.MC.f_91080_).fragment());
        assertEquals(List.of("FPS"), Views.expandedCards(root));

        // The switch turns the Minimum field on, but the file keeps false until the screen closes;
        // ESC returns to the mods list and saves.
        Views.near(root, "Minimum", Switch.class).performClick();
        assertEquals(false, saved("Texts.FPS.Fields.min.enabled"));
        Game.MC.pressKey(GLFW.GLFW_KEY_ESCAPE);
        Game.MC.releaseKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(modsList, Game.MC.f_91080_);
        assertNull(ConfigFragment.active());
        assertEquals(true, saved("Texts.FPS.Fields.min.enabled"));

        assertEquals(List.of("Memory"), Views.expandedCards(open(ConfigUi.create(null, "RAM", 0))));
        Views.text(open(ConfigUi.create(null, null, AppearancePage.PAGE_INDEX)), APPEARANCE);
    }

    @Test
    void railSwitchesPagesAndAResizeRebuildsThePage() throws Exception {
        View root = open(ConfigUi.create(null, null, 0));
        View content = (View) pages(root).get(0).getParent();
        // Gives the content a size so the page slide has room to travel; a new page enters with a
        // positive translationY and after 260 ms sits at 0, with the old page gone.
        content.layout(112, 0, 427, 240);
        Views.click(root, "Appearance");
        View appearance = pages(root).get(0);
        assertTrue(appearance.getTranslationY() > 0, "slides in");
        frames(260);
        assertEquals(0f, appearance.getTranslationY());
        assertEquals(List.of(appearance), pages(root));
        Views.text(appearance, APPEARANCE);

        // A resize rebuilds the page from the current settings, so 777, set outside the page,
        // appears in a new page object.
        RenderArgs.FPS_WINDOW.set(777);
        Game.MC.resizeWindow(1280, 720, 2);
        Game.MC.runFrame();
        View rebuilt = pages(root).get(0);
        assertNotSame(appearance, rebuilt);
        assertEquals("777", Views.near(rebuilt, "FPS window (ms)", EditText.class).getText().toString());

        Views.click(root, "About");
        frames(260);
        Views.text(pages(root).get(0), "NarutoOverlay: FPS, GC and RAM cards for your HUD.");
    }

    @Test
    void cardsPageEditsTheMemoryCard() throws Exception {
        View root = open(ConfigUi.create(null, "RAM", 0));
        View ram = Views.card(root, "Memory");
        EditText x = Views.near(ram, "X", EditText.class);

        Views.near(ram, "Memory", Switch.class).performClick();
        assertTrue(RenderArgs.RAM.enabledValue().get());
        // Non-digit input is rejected, leaving the field empty and X unchanged; a number beyond
        // int range is clamped to Integer.MAX_VALUE and written back on the next frame.
        x.setText("4a");
        assertEquals("", x.getText().toString());
        assertEquals(10, RenderArgs.RAM.left());
        x.setText("9999999999");
        Game.MC.runFrame();
        assertEquals(String.valueOf(Integer.MAX_VALUE), x.getText().toString());
        assertEquals("0 of 3 fields · at 2147483647, 37", summary(root, "Memory"));

        // Bottom right places the card at 427 - 8 - 160 = 259 and 240 - 9 - 8 = 223, and the X
        // field follows.
        Views.click(ram, "Bottom right");
        assertEquals(List.of(427 - 8 - 160, 240 - 9 - 8), List.of(RenderArgs.RAM.left(), RenderArgs.RAM.top()));
        assertEquals("259", x.getText().toString());
        Views.near(ram, "Used / max", Switch.class).performClick();
        assertTrue(RenderArgs.RAM.fieldConfig("usage").enabled());
        assertEquals("1 of 3 fields · at 259, 223", summary(root, "Memory"));
        Views.click((View) Views.text(ram, "Used / max").getParent(), "Label");
        assertFalse(RenderArgs.RAM.fieldConfig("usage").showLabel());

        Views.click(ram, "Reset card");
        assertFalse(RenderArgs.RAM.enabledValue().get());
        assertTrue(RenderArgs.RAM.fieldConfig("usage").showLabel());
        assertEquals("0 of 3 fields · at 10, 37", summary(root, "Memory"));

        View fps = Views.card(root, "FPS");
        // Laid out so that its title can be clicked; expanding FPS leaves Memory open as well.
        fps.layout(0, 0, 300, 40);
        Views.click(fps, "FPS");
        frames(220);
        assertEquals(List.of("FPS", "Memory"), Views.expandedCards(root));
        Views.near(fps, "Average", Switch.class).performClick();
        Views.click(Views.card(root, "Memory"), "Top right");
        // Reset all undoes both the Average switch and the Top right move.
        Views.click(root, "Reset all");
        assertFalse(RenderArgs.FPS.fieldConfig("avg").enabled());
        assertEquals(List.of(10, 37), List.of(RenderArgs.RAM.left(), RenderArgs.RAM.top()));
        assertEquals("1 of 4 fields · at 10, 5", summary(root, "FPS"));
    }

    @Test
    void appearancePageSetsThemeShimmerBorderColourAndIntervals() throws Exception {
        View root = open(ConfigUi.create(null, null, AppearancePage.PAGE_INDEX));
        String shimmerDesc = "Sweep a golden highlight across the text. Needs a theme with an accent.";
        // Turning shimmer off disables Speed; once it is back on, a drag ending at x 100 of 200
        // sets 1.6, shown as "1.6x".
        Views.near(root, shimmerDesc, Switch.class).performClick();
        assertFalse(RenderArgs.TEXT_SHIMMER.get());
        SeekBar speed = Views.near(root, "Speed", SeekBar.class);
        assertFalse(speed.isEnabled());
        Views.near(root, shimmerDesc, Switch.class).performClick();
        drag(speed, 0, 150, 100);
        assertEquals(1.6, RenderArgs.TEXT_SHIMMER_SPEED.get(), 1e-9);
        assertEquals("1.6x", ((TextView) Views.after(root, "Speed")).getText().toString());

        // The picker stays disabled until the custom border switch is on.
        assertFalse(Views.text(root, "Pick a colour…").isEnabled());
        Views.near(root, "Custom border colour", Switch.class).performClick();
        assertTrue(RenderArgs.BACKPLANE_BORDER_OVERRIDE.get());
        // The same three drags reach #80FF0000 each time: Cancel keeps 0xFF0000FF, Apply stores
        // 0x80FF0000.
        for (String button : List.of("Cancel", "Apply")) {
            Views.click(root, "Pick a colour…");
            View overlay = Views.all(root).stream().filter(ColorOverlay.class::isInstance).findFirst().orElseThrow();
            drag(Views.after(overlay, "Border colour"), 194, 194);
            drag(Views.after(overlay, "Brightness"), 0, 0);
            drag(Views.after(overlay, "Opacity"), 100, 100);
            Views.text(overlay, "#80FF0000");
            Views.click(overlay, button);
            assertNull(overlay.getParent());
            assertEquals(button.equals("Apply") ? 0x80FF0000 : 0xFF0000FF, RenderArgs.borderColor());
        }
        // 64 in G changes only the green byte, turning 0x80FF0000 into 0x80FF4000, and the swatch
        // shows it.
        Views.near(root, "G", EditText.class).setText("64");
        View swatch = ((ViewGroup) Views.text(root, "Border colour").getParent()).getChildAt(0);
        assertEquals(0x80FF4000, ((ShapeDrawable) swatch.getBackground()).getColor());

        Views.near(root, "FPS (ticks)", EditText.class).setText("7");
        assertEquals(7, RenderArgs.FPS_COOLDOWN.get());

        TextView nav = Views.text(root, "Appearance");
        int white = ColorStateList.modulateColor(0xFFFFFFFF, 0.18f);
        // After Classic the rail highlight differs from white at 0.18 strength until the change
        // settles within 1100 ms, leaving one page.
        Views.click(root, "Classic");
        assertEquals(Theme.CLASSIC, RenderArgs.THEME.get());
        assertNotEquals(white, ((ShapeDrawable) nav.getBackground()).getColor());
        frames(1100);
        assertEquals(1, pages(root).size());
        assertEquals(white, ((ShapeDrawable) nav.getBackground()).getColor());
    }

    @Test
    void screenShimmerMovesALabelAndStopsWithTheScreenTextSwitch() throws Exception {
        View root = open(ConfigUi.create(null, null, AppearancePage.PAGE_INDEX));
        TextView hint = Views.text(root, "ESC to close");
        // Five samples of the hint's colour 150 ms apart; more than one distinct colour means the
        // shimmer is moving.
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int step = 0; step < 5; step++) {
            frames(150);
            colours.add(hint.getCurrentTextColor());
        }
        assertTrue(colours.size() > 1, "the label held " + colours);

        // With Screen text off, the hint goes back to the plain onSurfaceVariant colour.
        Views.near(root, "Screen text", Switch.class).performClick();
        frames(60);
        assertEquals(UiKit.onSurfaceVariant(new Context()), hint.getCurrentTextColor());
    }

    @Test
    void bindNumberClampsToItsRangeAndWritesTheClampBack() {
        EditText field = UiKit.numberField(new Context(), 50);
        List<Integer> values = new ArrayList<>();
        // Each clamped value is written back on the next frame and reported once, while the
        // cleared field reports nothing, so the listener receives 255, 10, 42.
        UiKit.bindNumber(field, 10, 255, values::add);
        field.setText("300");
        Game.MC.runFrame();
        assertEquals("255", field.getText().toString());
        field.setText("5");
        Game.MC.runFrame();
        assertEquals("10", field.getText().toString());
        field.setText("");
        field.setText("42");
        Game.MC.runFrame();
        assertEquals("42", field.getText().toString());
        assertEquals(List.of(255, 10, 42), values);
    }
}
