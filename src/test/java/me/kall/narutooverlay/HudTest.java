/*
 * Drives the booted mod end to end. Each test turns cards and fields on through RenderArgs, then
 * lets Game.pace run frames and ticks so the cooldown-gated jobs refresh. It then renders a frame
 * and inspects the recorded draw calls. Text checks match regexes against the joined text runs, so
 * they test content and order but not spacing. Colour and geometry checks look at single Drawn
 * records. Each test starts from the default config with shimmer off, and ConfigSaver.changed is
 * called after every batch of setting changes.
 */
package me.kall.narutooverlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.kall.narutooverlay.backplane.DefaultBackplane;
import me.kall.narutooverlay.config.ConfigSaver;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.event.gc.GCTracker;
import me.kall.narutooverlay.theme.Palette;
import me.kall.narutooverlay.theme.Theme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** H1–H6: what the HUD draws, through the mod as the loader booted it. */
class HudTest {
    /**
     * Default theme's palette, valid because each test resets the config, including the theme the
     * last test switches.
     */
    private static final Palette NARUTO = Theme.NARUTO.palette();

    @BeforeEach
    void defaults() throws Exception {
        Game.defaults();
        RenderArgs.TEXT_SHIMMER.set(false);
        ConfigSaver.changed();
    }

    /**
     * Fields not named keep their default toggles, so a test's expected text depends on those
     * defaults too.
     */
    private static void enable(me.kall.narutooverlay.card.Card<?> card, String... fields) {
        card.enabledValue().set(true);
        for (String field : fields) card.fieldConfig(field).enabledValue().set(true);
        ConfigSaver.changed();
    }

    private static Matcher find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // The failure message is the whole joined text, so a mismatch shows what was actually
        // drawn.
        assertTrue(matcher.find(), text);
        return matcher;
    }

    @Test
    void fpsCardShowsThePaceInConfiguredOrderAndColoursALowFigureCritical() throws Exception {
        RenderArgs.FPS_COOLDOWN.set(1);
        enable(RenderArgs.FPS, "min", "avg", "low");
        // Frames come 50 ms apart, about 20 FPS. The allowed INST range of 12–21 absorbs sleep
        // overshoot and tick cost, and a figure that low is coloured as critical.
        Game.pace(25, 50);
        List<Drawn> drawn = Game.frame();
        Matcher fps = find("INST: (\\d+)MIN: (\\d+)AVG: (\\d+)1% LOW: (\\d+)", Game.text(drawn));
        int inst = Integer.parseInt(fps.group(1));
        assertTrue(inst >= 12 && inst <= 21, "20 frames a second, INST " + inst);
        // The figure is its own text run, found by exact text; the colour is compared with the
        // alpha byte masked off.
        Drawn figure = drawn.stream().filter(d -> fps.group(1).equals(d.text())).findFirst().orElseThrow();
        assertEquals(NARUTO.critical(), figure.color() & 0xFFFFFF);
    }

    @Test
    void ramCardShowsTheHeapInMegabytes() throws Exception {
        RenderArgs.RAM_COOLDOWN.set(1);
        enable(RenderArgs.RAM, "usage", "percent", "alloc");
        Game.pace(2, 50);
        // Both sides are in whole MiB. The percent must lie within 1 of 100·used/max; for example,
        // 512 of 2048 MB gives 25.
        long max = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        Matcher ram = find("RAM: (\\d+)/" + max + " MB(\\d+)%ALLOC: (\\d+) MB", Game.text(Game.frame()));
        long used = Long.parseLong(ram.group(1));
        long allocated = Long.parseLong(ram.group(3));
        assertTrue(used <= allocated && allocated <= max, ram.group());
        assertEquals(100.0 * used / max, Integer.parseInt(ram.group(2)), 1.0);
    }

    @Test
    void gcCardShowsTheLastCollector() throws Exception {
        System.gc();
        // Polls for at most 100 × 20 ms = 2 s until GCTracker reports a collector name.
        for (int i = 0; i < 100 && GCTracker.name() == null; i++) Thread.sleep(20);
        RenderArgs.GC_COOLDOWN.set(1);
        enable(RenderArgs.GC, "name", "cost", "ago");
        Game.pace(2, 50);
        // AGO allows any of the four units Formats.elapsed can choose, since the time since the
        // collection varies.
        Matcher gc = find("GC: (.+?)COST: (\\d+) msAGO: ([\\d.:]+) (ms|s|min|h)", Game.text(Game.frame()));
        List<String> collectors = ManagementFactory.getGarbageCollectorMXBeans().stream()
                .map(GarbageCollectorMXBean::getName).toList();
        assertTrue(collectors.contains(gc.group(1)), gc.group(1) + " not in " + collectors);
        assertEquals(GCTracker.duration(), Long.parseLong(gc.group(2)));
    }

    @Test
    void backplaneFramesEachActiveCardOnTheHotbarPassOnly() throws Exception {
        RenderArgs.FPS_COOLDOWN.set(1);
        RenderArgs.RAM_COOLDOWN.set(1);
        enable(RenderArgs.RAM, "usage");
        Game.pace(12, 20);
        GuiGraphics chat = new GuiGraphics();
        // A post for the chat overlay must draw nothing, because the backplane only responds to
        // the hotbar pass.
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(VanillaGuiOverlay.CHAT_PANEL.type(), chat));
        assertTrue(chat.drawn().isEmpty());

        // Modern UI is loaded: rounded bodies, left of the content by padding and accent, stroked in the theme's border.
        List<Drawn> bodies = Game.kind(Game.frame(), "roundRect").stream()
                .filter(d -> d.color() == NARUTO.backplane()).toList();
        // Two bodies, one for the FPS card, which is on by default, and one for the RAM card,
        // stacked at y 3 and 35. Their x is content x 10 minus 4 and minus 3, which is 3.
        assertEquals(List.of(3f, 35f), bodies.stream().map(Drawn::y1).toList());
        assertTrue(bodies.stream().allMatch(d -> d.x1() == 10 - 4 - 3));
        assertTrue(Game.kind(Game.frame(), "stroke").stream().allMatch(d -> d.color() == NARUTO.border()));

        RenderArgs.BACKPLANE_BORDER_OVERRIDE.set(true);
        RenderArgs.BACKPLANE_BORDER_RED.set(1);
        RenderArgs.BACKPLANE_BORDER_GREEN.set(2);
        RenderArgs.BACKPLANE_BORDER_BLUE.set(3);
        RenderArgs.BACKPLANE_BORDER_ALPHA.set(200);
        List<Drawn> strokes = Game.kind(Game.frame(), "stroke");
        assertEquals(2, strokes.size());
        // ARGB packing: alpha 200 is 0xC8, followed by red 01, green 02 and blue 03.
        assertTrue(strokes.stream().allMatch(d -> d.color() == 0xC8010203));

        RenderArgs.DRAW_BACKPLANE.set(false);
        List<Drawn> bare = Game.frame();
        // Turning the backplane off removes both shapes but still draws the card text.
        assertTrue(Game.kind(bare, "roundRect").isEmpty() && Game.kind(bare, "stroke").isEmpty());
        assertFalse(Game.kind(bare, "text").isEmpty());

        // Without Modern UI the vanilla backplane draws plain fills: body, border edges.
        GuiGraphics vanilla = new GuiGraphics();
        new DefaultBackplane().render(vanilla, 10, 5, 40, 9, new int[0], 0xFF00FF00);
        assertTrue(Game.kind(vanilla.drawn(), "roundRect").isEmpty());
        // From x 10 and y 5, the body fill starts at (4, 3) and reaches x 52. The last argument
        // colours four draws, one for each border edge.
        assertTrue(vanilla.drawn().stream().anyMatch(d -> d.kind().equals("fill")
                && d.x1() == 4 && d.y1() == 3 && d.x2() == 52 && d.color() == NARUTO.backplane()));
        assertEquals(4, vanilla.drawn().stream().filter(d -> d.color() == 0xFF00FF00).count());
    }

    @Test
    void fieldsFollowTheConfiguredOrderAndTheirLabelAndUnitToggles() throws Exception {
        RenderArgs.FPS_COOLDOWN.set(1);
        RenderArgs.RAM_COOLDOWN.set(1);
        enable(RenderArgs.FPS, "min", "avg", "low");
        enable(RenderArgs.RAM, "usage", "alloc");
        // Names in the order list come first, and unknown names such as "nonsense" are skipped.
        // Unlisted fields such as inst and min follow. The expected text is therefore AVG, 1% LOW,
        // the unlabelled INST figure, then MIN. RAM usage is drawn without its " MB".
        RenderArgs.FPS.orderValue().set(new ArrayList<>(List.of("avg", "nonsense", "low")));
        RenderArgs.FPS.fieldConfig("inst").showLabelValue().set(false);
        RenderArgs.RAM.fieldConfig("usage").showUnitValue().set(false);
        Game.pace(12, 20);
        String text = Game.text(Game.frame());
        find("^AVG: \\d+1% LOW: \\d+\\d+MIN: \\d+RAM: \\d+/\\d+ALLOC: \\d+ MB$", text);
    }

    @Test
    void narutoShimmersTheHudWithAndWithoutTheCacheWhileClassicStaysStill() throws Exception {
        RenderArgs.FPS_COOLDOWN.set(1);
        Game.pace(12, 20);
        RenderArgs.TEXT_SHIMMER.set(true);
        ConfigSaver.changed();
        // With shimmer on, two frames 60 ms apart must differ in colour, whether or not the
        // shimmer cache is used.
        assertNotEquals(colours(), colours());
        RenderArgs.TEXT_SHIMMER_CACHE.set(false);
        assertNotEquals(colours(), colours());

        RenderArgs.THEME.set(Theme.CLASSIC);
        ConfigSaver.changed();
        // The Classic theme never shimmers: consecutive frames match, and the first run takes the
        // palette's label colour with alpha masked.
        List<Integer> still = colours();
        assertEquals(still, colours());
        assertEquals(Theme.CLASSIC.palette().label(), still.get(0) & 0xFFFFFF);
    }

    /** The text colours of a frame drawn after the shimmer's update interval. */
    private static List<Integer> colours() throws InterruptedException {
        Thread.sleep(60);
        return Game.kind(Game.frame(), "text").stream().map(Drawn::color).toList();
    }
}
