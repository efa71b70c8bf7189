/*
 * Handles the HUD cards as a player does with chat open: dragging, shift-click selection, merging
 * into stacked groups, ctrl-click splits, the reset key, right-click into the configuration
 * screen, and CardRegistry's pick and merge rules. Each test starts from defaults with FPS, GC and
 * RAM shown, each with one field on, and drives the client's mouse handler in screen pixels at GUI
 * scale 2. The default positions are FPS 10,5, GC 10,21 and RAM 10,37. Saving follows a change
 * only after a pause, so the checks on the file sleep 450 ms and then run a tick.
 */
package me.kall.narutooverlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import icyllis.modernui.mc.MuiScreen;

import java.nio.file.Files;
import java.util.List;

import me.kall.narutooverlay.card.Card;
import me.kall.narutooverlay.card.CardRegistry;
import me.kall.narutooverlay.config.ConfigSaver;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.config.ui.ConfigFragment;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** H7–H10 and the right-click path of C1: the player's mouse and keys with chat open. */
class ChatTest {
    private static final Card<?> FPS = RenderArgs.FPS;
    private static final Card<?> GC = RenderArgs.GC;
    private static final Card<?> RAM = RenderArgs.RAM;
    private static final int SELECTED = 0xFFFFC42E;

    @BeforeEach
    void chatWithThreeCards() throws Exception {
        Game.defaults();
        // A collection before the frames gives the GC card one to report.
        System.gc();
        RenderArgs.TEXT_SHIMMER.set(false);
        for (Card<?> card : List.of(GC, RAM)) card.enabledValue().set(true);
        GC.fieldConfig("name").enabledValue().set(true);
        RAM.fieldConfig("usage").enabledValue().set(true);
        RenderArgs.FPS_COOLDOWN.set(1);
        RenderArgs.GC_COOLDOWN.set(1);
        RenderArgs.RAM_COOLDOWN.set(1);
        ConfigSaver.changed();
        Game.pace(12, 20);
        Game.MC.m_91152_(new ChatScreen(""));
    }

    @AfterEach
    void closeChat() {
        Game.MC.m_91152_(null);
        // The selection is cleared so it cannot carry into the next test.
        CardRegistry.select(null);
    }

    /** Points at a GUI position; the mouse handler counts screen pixels, twice as many at GUI scale 2. */
    private static void point(double x, double y) {
        Game.MC.f_91067_.setPos(x * 2, y * 2);
    }

    private static void click(double x, double y, int button, int... keys) {
        point(x, y);
        // Modifier keys stay held across both press and release and are let go afterwards.
        for (int key : keys) Game.MC.pressKey(key);
        Game.MC.f_91067_.press(button);
        Game.MC.f_91067_.release(button);
        for (int key : keys) Game.MC.releaseKey(key);
    }

    private static void click(Card<?> card, int... keys) {
        // Aims 2,3 inside the card's top-left corner so that the click lands on it.
        click(card.left() + 2, card.top() + 3, GLFW.GLFW_MOUSE_BUTTON_LEFT, keys);
    }

    private static void assertAt(Card<?> card, int left, int top) {
        assertEquals(List.of(left, top), List.of(card.left(), card.top()), card.id());
    }

    @Test
    void dragMovesTheCardWithItsGroupAndSavesThePosition() throws Exception {
        CardRegistry.merge(GC, RAM);
        int ramTop = RAM.top();
        // 12,23 lies inside GC at 10,21; four ticks of +10,+10 move GC by 40, to 50,61, and move
        // RAM, merged with it, by the same amount.
        point(12, 23);
        Game.MC.f_91067_.press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        for (int step = 1; step <= 4; step++) {
            point(12 + 10 * step, 23 + 10 * step);
            Game.MC.runTick();
        }
        Game.MC.f_91067_.release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertAt(GC, 50, 61);
        assertAt(RAM, 50, ramTop + 40);
        Thread.sleep(450);
        Game.MC.runTick();
        assertTrue(Files.readString(Game.toml()).contains("left = 50"));
    }

    @Test
    void shiftClickSelectsAndAClickOnAnotherCardMerges() {
        click(FPS, GLFW.GLFW_KEY_LEFT_SHIFT);
        assertSame(FPS, CardRegistry.selected());
        // The selected card's outline is stroked in the SELECTED colour.
        assertTrue(Game.kind(Game.frame(), "stroke").stream().anyMatch(d -> d.color() == SELECTED));
        click(GC);
        assertNull(CardRegistry.selected());
        assertFalse(FPS.group().isEmpty());
        assertEquals(FPS.group(), GC.group());
        // Merged cards share one backplane body, so three cards draw two.
        List<Drawn> bodies = Game.kind(Game.frame(), "roundRect").stream()
                .filter(d -> d.color() == RenderArgs.palette().backplane()).toList();
        assertEquals(2, bodies.size(), "one outline for the group, one for RAM");

        click(RAM, GLFW.GLFW_KEY_LEFT_SHIFT);
        // A click on empty space clears the selection and merges nothing.
        click(300, 200, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertNull(CardRegistry.selected());
        assertTrue(RAM.group().isEmpty());
    }

    @Test
    void mergeStacksCardsInAllFourCases() {
        click(FPS, GLFW.GLFW_KEY_LEFT_SHIFT);
        click(GC);
        // Two lone cards: GC goes under the selected FPS at 5 + 9 + 4 = 18.
        assertAt(FPS, 10, 5);
        assertAt(GC, 10, 5 + 9 + 4);
        click(FPS, GLFW.GLFW_KEY_LEFT_SHIFT);
        click(RAM);
        // The selected group hangs below the lone RAM at 37: FPS at 50, with GC 13 lower at 63.
        assertAt(FPS, 10, 37 + 9 + 4);
        assertAt(GC, 10, 37 + 9 + 4 + 13);
        assertEquals(FPS.group(), RAM.group());

        CardRegistry.resetPositions();
        CardRegistry.merge(FPS, GC);
        click(RAM, GLFW.GLFW_KEY_LEFT_SHIFT);
        click(FPS);
        // The lone, selected RAM goes below the group's last card, GC at 18, landing at 31.
        assertAt(RAM, 10, 18 + 9 + 4);
        assertEquals(FPS.group(), RAM.group());

        CardRegistry.resetPositions();
        FPS.setGroup("a");
        GC.setGroup("b");
        click(FPS, GLFW.GLFW_KEY_LEFT_SHIFT);
        click(GC);
        // Both cards grouped: GC joins FPS's group "a" and goes under FPS.
        assertAt(GC, 10, 5 + 9 + 4);
        assertEquals("a", GC.group());
    }

    @Test
    void ctrlClickSplitsAGroupAndLeavesALoneCard() {
        CardRegistry.merge(FPS, GC);
        CardRegistry.merge(FPS, RAM);
        // A ctrl-click on one member dissolves the whole group.
        click(GC, GLFW.GLFW_KEY_LEFT_CONTROL);
        assertTrue(FPS.group().isEmpty() && GC.group().isEmpty() && RAM.group().isEmpty());
        // The group hung below RAM; split restacks it top down from RAM's top.
        assertAt(RAM, 10, 37);
        assertAt(FPS, 10, 37 + 15);
        assertAt(GC, 10, 37 + 30);
        // A ctrl-click on the now lone card changes nothing.
        click(GC, GLFW.GLFW_KEY_LEFT_CONTROL);
        assertAt(GC, 10, 37 + 30);
    }

    @Test
    void resetKeyPutsTheCardsBack() throws Exception {
        // The key is unbound by default (-1), so the test binds R for one press and tick and then
        // unbinds it.
        KeyMapping reset = Game.MC.keyMappings.stream()
                .filter(key -> key.getName().equals("key.narutooverlay.reset_text_args")).findFirst().orElseThrow();
        assertEquals(-1, reset.getKey());
        CardRegistry.merge(FPS, RAM);
        GC.moveTo(200, 100);
        reset.setKey(GLFW.GLFW_KEY_R);
        Game.MC.pressKey(GLFW.GLFW_KEY_R);
        Game.MC.releaseKey(GLFW.GLFW_KEY_R);
        Game.MC.runTick();
        reset.setKey(-1);
        // All positions return to the defaults and every group is cleared; after the save delay
        // the file holds empty groups and no moved left.
        assertAt(FPS, 10, 5);
        assertAt(GC, 10, 21);
        assertAt(RAM, 10, 37);
        assertTrue(RAM.group().isEmpty());
        Thread.sleep(450);
        Game.MC.runTick();
        assertTrue(Files.readString(Game.toml()).contains("group = \"\""));
        assertFalse(Files.readString(Game.toml()).contains("left = 200"));
    }

    @Test
    void rightClickOnACardOpensTheConfigurationOnThatCard() {
        Screen chat = Game.MC.f_91080_;
        // A right-click on empty space leaves the chat screen in place; on RAM it opens the
        // configuration with only Memory expanded, and closing returns to chat.
        click(300, 200, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertSame(chat, Game.MC.f_91080_);
        click(RAM.left() + 2, RAM.top() + 3, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        MuiScreen screen = assertInstanceOf(MuiScreen.class, Game.MC.f_91080_);
        assertInstanceOf(ConfigFragment.class, screen.fragment());
        assertEquals(List.of("Memory"), Views.expandedCards(screen.root()));
        screen.onClose();
        assertSame(chat, Game.MC.f_91080_);

        Game.MC.m_91152_(null);
        // With no screen set, a right-click on a card opens nothing.
        click(RAM.left() + 2, RAM.top() + 3, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertNull(Game.MC.f_91080_);
    }

    @Test
    void pickPrefersTheLastRegisteredCardAndAnswersAGroupGapWithItsFirstMember() {
        // With RAM moved onto FPS both cards hold the point, and the last registered card wins.
        RAM.moveTo(FPS.left(), FPS.top());
        assertSame(RAM, CardRegistry.pick(12, 8));
        RAM.resetPosition();
        // With FPS and GC stacked, the gap at y 16 and x 5, left of the cards, still answer FPS,
        // the first member; x 1 is outside.
        CardRegistry.merge(FPS, GC);
        assertSame(FPS, CardRegistry.pick(12, 16));
        assertSame(FPS, CardRegistry.pick(5, 20));
        assertNull(CardRegistry.pick(1, 20));
    }

    @Test
    void mergeRefusesTheSameCardAnInactiveCardAndOneGroup() {
        // Refused cases: a card with itself, a disabled card, and two cards already in one group;
        // GC stays where the first merge put it.
        assertFalse(CardRegistry.merge(FPS, FPS));
        GC.enabledValue().set(false);
        assertFalse(CardRegistry.merge(FPS, GC));
        GC.enabledValue().set(true);
        assertTrue(CardRegistry.merge(FPS, GC));
        assertFalse(CardRegistry.merge(GC, FPS));
        assertAt(GC, 10, 18);
        assertTrue(RAM.group().isEmpty() && GC.group().equals(FPS.group()));
    }
}
