/*
 * Tests the HUD's underlying rules against the single booted game from Game, so every test sees
 * the settings and event listeners left by the others. listen() restores the default config and
 * subscribes onFps once on the Forge bus. onFps keeps only the latest FpsUpdateEvent, which
 * frames() reads back after forcing a client tick. Tests that switch shimmer or a task off set
 * them back before returning.
 */
package me.kall.narutooverlay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.event.api.FpsUpdateEvent;
import me.kall.narutooverlay.event.api.TaskRegistryEvent;
import me.kall.narutooverlay.text.TextLine;
import me.kall.narutooverlay.util.Formats;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the HUD jobs rest on: FPS statistics, elapsed units, task intervals and line layout. */
class HudRulesTest {
    /**
     * Only the most recent event is kept, so a test must read it right after the tick that posts
     * it.
     */
    private static FpsUpdateEvent fps;

    @BeforeAll
    static void listen() throws Exception {
        Game.defaults();
        MinecraftForge.EVENT_BUS.addListener(HudRulesTest::onFps);
    }

    private static void onFps(FpsUpdateEvent event) {
        fps = event;
    }

    /** Frames with the given sleeps between them, after dropping every interval the tracker held. */
    private static FpsUpdateEvent frames(int windowMillis, long... sleeps) throws Exception {
        // With a 10 ms window and 15 ms between frames, each new interval pushes the older ones
        // out, so the measured run starts from a nearly empty tracker.
        RenderArgs.FPS_WINDOW.set(10);
        for (int i = 0; i < 3; i++) {
            Game.MC.runFrame();
            Thread.sleep(15);
        }
        RenderArgs.FPS_WINDOW.set(windowMillis);
        for (long sleep : sleeps) {
            Game.MC.runFrame();
            Thread.sleep(sleep);
        }
        // A cooldown of 1 means the tick below publishes statistics at once rather than waiting
        // out the default cooldown.
        RenderArgs.FPS_COOLDOWN.set(1);
        Game.MC.runTick();
        return fps;
    }

    @Test
    void fpsStatisticsKeepTheWindowAndAverageTheSlowestPercent() throws Exception {
        // Ten 40 ms frames are followed by fifty 3 ms frames (about 150 ms). A 100 ms window keeps
        // only the fast tail, so even the minimum must stay above 100 FPS.
        long[] slowThenFast = new long[60];
        java.util.Arrays.fill(slowThenFast, 0, 10, 40);
        java.util.Arrays.fill(slowThenFast, 10, 60, 3);
        FpsUpdateEvent windowed = frames(100, slowThenFast);
        assertTrue(windowed.min > 100 && windowed.avg > 100, windowed.min + " / " + windowed.avg);

        // There are 150 frames of about 2 ms, plus one of 20 ms and one of 40 ms. The 40 ms frame
        // sets the minimum at 1000/40 = 25 FPS. The 1% low averages the two slowest frames, (20 +
        // 40) / 2 = 30 ms, which is about 33 FPS.
        long[] twoSlow = new long[150];
        java.util.Arrays.fill(twoSlow, 2);
        twoSlow[50] = 20;
        twoSlow[100] = 40;
        FpsUpdateEvent low = frames(1000, twoSlow);
        assertTrue(low.min > 20 && low.min < 26, "min " + low.min);
        assertTrue(low.low > 30 && low.low < 39, "1% low " + low.low);
    }

    @Test
    void elapsedPicksItsUnitByMagnitude() {
        // The input is in seconds. A negative input clamps to 0 ms, and 0.3125 s shows as 312 ms.
        // 12.34 s keeps one decimal. 272 s is 4×60 + 32, so 4:32 min, and 9000 s is 2.5 h, so 2:30
        // h.
        assertEquals(new Formats.Quantity("0", " ms"), Formats.elapsed(-3));
        assertEquals(new Formats.Quantity("312", " ms"), Formats.elapsed(0.3125));
        assertEquals(new Formats.Quantity("12.3", " s"), Formats.elapsed(12.34));
        assertEquals(new Formats.Quantity("4:32", " min"), Formats.elapsed(272));
        assertEquals(new Formats.Quantity("2:30", " h"), Formats.elapsed(9000));
    }

    @Test
    void tasksRunEveryIntervalAndRightAfterBeingReEnabled() {
        int[] runs = {0};
        boolean[] active = {true};
        // The task has an interval of 3, so it first runs on the third tick after registering.
        // Inactive ticks don't run it, and the first tick after it becomes active again runs it at
        // once.
        TaskRegistryEvent.INSTANCE.register(() -> 3, () -> active[0], () -> runs[0]++);
        for (int i = 0; i < 2; i++) Game.MC.runTick();
        assertEquals(0, runs[0]);
        Game.MC.runTick();
        assertEquals(1, runs[0]);
        active[0] = false;
        for (int i = 0; i < 5; i++) Game.MC.runTick();
        assertEquals(1, runs[0]);
        active[0] = true;
        Game.MC.runTick();
        assertEquals(2, runs[0]);
        // Left inactive so the task stays idle on the ticks that later tests drive.
        active[0] = false;
    }

    @Test
    void textLinePadsSlotsAndCentresDividersInTheirGap() {
        TextLine.Builder builder = TextLine.builder(Game.MC.f_91062_)
                .text(Component.m_237113_("A"))
                .slot(Component.m_237113_("7"), "000", TextLine.Align.RIGHT);
        builder.divider();
        TextLine line = builder.slot(Component.m_237113_("xy"), "0", TextLine.Align.LEFT).build();
        // Each character here is 6 px wide, and a slot takes the width of its template or its
        // text, whichever is wider. The "7" slot takes the width of "000" (18), while "xy" (12) is
        // wider than its "0" template.
        assertEquals(6 + 18 + TextLine.DIVIDER_GAP + 12, line.width());
        assertArrayEquals(new int[] {24 + TextLine.DIVIDER_GAP / 2}, line.dividers());

        RenderArgs.TEXT_SHIMMER.set(false);
        GuiGraphics graphics = new GuiGraphics();
        line.draw(graphics, Game.MC.f_91062_, 100, 50, false);
        // Drawn from x 100: "A" at 100, then "7" right-aligned in its 18 px slot at 100 + 6 + 12 =
        // 118, then "xy" after the gap at 131. This puts DIVIDER_GAP at 7.
        assertEquals(List.of(100f, 118f, 131f), Game.kind(graphics.drawn(), "text").stream()
                .map(GuiGraphics.Drawn::x1).toList());
        RenderArgs.TEXT_SHIMMER.set(true);
    }
}
