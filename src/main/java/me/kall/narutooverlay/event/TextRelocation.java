/*
 * Lets the player rearrange overlay cards with the left mouse button while the chat screen is
 * open: a press selects, merges, splits or starts dragging a card, each start-of-tick pass moves
 * the dragged card and its group, and a release ends the drag. The state in dragging, deltaX and
 * deltaY is shared by click, drag and release in that order: click sets it, drag reads it on every
 * tick, and release clears it. Changes that should persist call ConfigSaver.changed().
 */
package me.kall.narutooverlay.event;

import com.mojang.blaze3d.platform.Window;

import me.kall.narutooverlay.card.Card;
import me.kall.narutooverlay.card.CardRegistry;
import me.kall.narutooverlay.config.ConfigSaver;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class TextRelocation {
    
    /**
     * Card currently following the cursor; null when no drag is in progress.
     */
    @Nullable
    private static Card<?> dragging;
    /**
     * Offset from the card's left edge to the cursor at press time, so the card keeps its grip
     * point instead of jumping to the cursor.
     */
    private static double deltaX;
    private static double deltaY;

    public static void click(InputEvent.MouseButton.@NotNull Pre event) {
        int btn = event.getButton();
        int action = event.getAction();
        if (btn != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;

        // Only a left-button press is handled here; releases go through release().
        if (action != GLFW.GLFW_PRESS) return;
        // Nothing happens unless the current screen field f_91080_ holds a ChatScreen.
        if (!(Minecraft.m_91087_().f_91080_ instanceof ChatScreen)) return;

        double x = mouseX();
        double y = mouseY();
        Card<?> picked = pick(x, y);
        // Clicking empty space clears the selection, unless either modifier checked below is held.
        if (picked == null) {
            if (!Screen.m_96638_() && !Screen.m_96637_()) CardRegistry.select(null);
            return;
        }

        // With m_96637_ held, the group is split, and config is saved only when split reports a
        // change. Cancelling the event keeps the press from also reaching the screen.
        if (Screen.m_96637_()) {
            if (CardRegistry.split(picked)) {
                ConfigSaver.changed();
            }
            CardRegistry.select(null);
            dragging = null;
            event.setCanceled(true);
            return;
        }

        // With m_96638_ held, the click toggles selection of the picked card.
        if (Screen.m_96638_()) {
            CardRegistry.select(CardRegistry.isSelected(picked) ? null : picked);
            dragging = null;
            event.setCanceled(true);
            return;
        }

        Card<?> source = CardRegistry.selected();
        // A second click with a card already selected merges the two. Clicking the selected card
        // itself only deselects it.
        if (source != null) {
            CardRegistry.select(null);
            dragging = null;
            if (source != picked && CardRegistry.merge(source, picked)) ConfigSaver.changed();
            event.setCanceled(true);
            return;
        }

        // Example: cursor x 100 and card left 80 give deltaX 20, so moving the cursor to 150 later
        // puts the left edge at 130.
        dragging = picked;
        deltaX = x - picked.left();
        deltaY = y - picked.top();
    }

    @Nullable
    public static Card<?> pick(double x, double y) {
        return CardRegistry.pick(x, y);
    }

    public static double mouseX() {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        return mc.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_();
    }

    public static double mouseY() {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        return mc.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_();
    }

    public static void drag(TickEvent.@NotNull ClientTickEvent event) {
        // Runs once per client tick, in the START phase only.
        if (!event.phase.equals(TickEvent.Phase.START)) return;
        if (dragging == null) return;

        // 被拖拽的卡片移动后，同组其余成员按相同的位移跟随
        Card<?> carried = dragging;
        int prevLeftX = carried.left();
        int prevTopY = carried.top();
        carried.moveTo(mouseX() - deltaX, mouseY() - deltaY);
        // The offsets come from where moveTo actually left the card, not from the cursor, so group
        // members follow whatever position moveTo settled on.
        int dx = carried.left() - prevLeftX;
        int dy = carried.top() - prevTopY;
        if (dx == 0 && dy == 0) return;
        for (Card<?> member : CardRegistry.groupMembers(carried)) {
            if (member != carried) member.moveTo(member.left() + dx, member.top() + dy);
        }
    }

    public static void release(InputEvent.MouseButton.@NotNull Pre event) {
        int btn = event.getButton();
        int action = event.getAction();
        if (btn != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;

        // A drag that ends is saved once here; a release with no drag in progress changes nothing,
        // and the chat screen is not checked.
        if (action != GLFW.GLFW_RELEASE) return;
        if (dragging != null) {
            ConfigSaver.changed();
            dragging = null;
        }
    }
}
