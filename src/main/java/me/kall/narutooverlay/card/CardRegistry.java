package me.kall.narutooverlay.card;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.kall.narutooverlay.backplane.AbstractBackplane;
import me.kall.narutooverlay.backplane.BackplaneRenderer;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.text.TextLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.UnmodifiableView;

/** All cards of this client; enumeration, merging and selection. */
public final class CardRegistry {
    /**
     * Filled by Card constructors. List order is draw order, and pick walks it backwards.
     */
    private static final List<Card<?>> CARDS = new ObjectArrayList<>(3);

    /** Vertical gap between stacked rows of a group. */
    private static final int GROUP_ROW_GAP = 4;

    /** The currently selected card; drives the selection border. */
    private static @Nullable Card<?> selected;

    private CardRegistry() {
    }

    static void register(@NotNull Card<?> card) {
        CARDS.add(card);
    }

    /** Every registered card, in registration order. */
    @Contract(pure = true)
    public static @NotNull @UnmodifiableView List<Card<?>> all() {
        return Collections.unmodifiableList(CARDS);
    }

    /**
     * Renders the active cards into the HUD.
     *
     * @param event the overlay post event; only the hotbar overlay is handled
     */
    public static void render(RenderGuiOverlayEvent.@NotNull Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;

        final GuiGraphics graphics = event.getGuiGraphics();
        final Set<String> drawnGroups = new HashSet<>();
        for (final Card<?> card : CARDS) {
            if (!card.active()) continue;
            final String group = card.group();
            if (group.isEmpty()) {
                card.render(graphics);
                continue;
            }
            // The first active member in registry order draws the whole group, and later members
            // are skipped.
            if (!drawnGroups.add(group)) continue; // already drawn as part of this group
            // A group with a single active member draws as a normal card.
            final List<Card<?>> members = activeMembers(group);
            if (members.size() > 1) renderGroup(graphics, members);
            else card.render(graphics);
        }
    }

    /** Active cards carrying this group id, in registry order. */
    private static @NotNull List<Card<?>> activeMembers(@NotNull String group) {
        final List<Card<?>> members = new ArrayList<>(2);
        for (final Card<?> card : CARDS) {
            if (card.active() && group.equals(card.group())) members.add(card);
        }
        return members;
    }

    /**
     * All cards of the given card's group, including inactive members.
     *
     * @param card the card whose group is wanted
     * @return the group's members in registry order, or just the card when solo
     */
    public static @NotNull List<Card<?>> groupMembers(@NotNull Card<?> card) {
        final String group = card.group();
        if (group.isEmpty()) return List.of(card);
        final List<Card<?>> members = new ArrayList<>(2);
        for (final Card<?> candidate : CARDS) {
            if (group.equals(candidate.group())) members.add(candidate);
        }
        return members;
    }

    /** Draws several merged cards as one vertical outline, top to bottom. */
    private static void renderGroup(@NotNull GuiGraphics graphics, @NotNull List<Card<?>> members) {
        // Sorting by top puts each separator between vertically consecutive rows. This sorts the
        // fresh list from activeMembers, not the registry.
        members.sort(Comparator.<Card<?>>comparingInt(Card::top).thenComparingInt(Card::left));

        // Bounds as drawn, using the shared width when equal-width is active.
        final Font font = Minecraft.m_91087_().f_91062_;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (final Card<?> card : members) {
            left = Math.min(left, card.left());
            top = Math.min(top, card.top());
            // lineWidth already includes the shared width, so the outline covers equal-width
            // padding.
            right = Math.max(right, card.left() + card.lineWidth());
            bottom = Math.max(bottom, card.top() + font.f_92714_);
        }
        final int[] separators = new int[Math.max(0, members.size() - 1)];
        for (int i = 1; i < members.size(); i++) {
            // Each separator sits half the gap above the following row: tops 10 and 23 give a
            // separator at 21.
            separators[i - 1] = members.get(i).top() - GROUP_ROW_GAP / 2;
        }

        if (RenderArgs.DRAW_BACKPLANE.get()) {
            // If any member is selected, the whole outline gets the selection border.
            final int border = members.stream().anyMatch(CardRegistry::isSelected)
                    ? 0xFFFFC42E : RenderArgs.borderColor();
            BackplaneRenderer.renderGroup(graphics, left, top, right - left, bottom - top, separators, border);
        } else {
            final int color = RenderArgs.palette().separator() | 0xFF000000;
            for (final int y : separators) {
                // Separators outside the outline are skipped. For example, two members with the
                // same top put a separator at top - 2, which lies above the outline.
                if (y > top && y < bottom) graphics.m_280509_(left, y, right, y + 1, color);
            }
        }

        // Dividers first, so the text of every member is drawn over them.
        for (final Card<?> card : members) {
            card.renderDividers(graphics, font);
        }
        for (final Card<?> card : members) {
            card.renderLine(graphics, font);
        }
    }

    /**
     * The card under the cursor; the last registered card is checked first.
     *
     * @param mouseX horizontal pointer position, in GUI pixels
     * @param mouseY vertical pointer position, in GUI pixels
     * @return the card picked, or null when the pointer is over no card
     */
    public static @Nullable Card<?> pick(double mouseX, double mouseY) {
        final Set<String> checkedGroups = new HashSet<>();
        // Walks backwards so that the card drawn last, which lies on top, wins.
        for (int i = CARDS.size() - 1; i >= 0; i--) {
            final Card<?> card = CARDS.get(i);
            if (!card.active()) continue;
            final String group = card.group();
            if (group.isEmpty()) {
                if (card.contains(mouseX, mouseY)) return card;
                continue;
            }
            // A group is tested only once, at its last-registered active member.
            if (!checkedGroups.add(group)) continue;
            // Pick the group through its outline bounds (clicking the gap
            // between two stacked cards should still grab the group), then
            // resolve to the member that actually sits under the cursor.
            final List<Card<?>> members = activeMembers(group);
            // A group with a single active member is drawn, and so picked, as a normal card.
            if (members.size() == 1 && card.contains(mouseX, mouseY)) return card;
            if (members.size() > 1 && groupContains(members, mouseX, mouseY)) {
                for (final Card<?> member : members) {
                    if (member.contains(mouseX, mouseY)) return member;
                }
                return members.get(0); // gap inside the outline; the first member in registry order answers
            }
        }
        return null;
    }

    /** True when the point lies inside the group's drawn outline bounds. */
    private static boolean groupContains(@NotNull List<Card<?>> members, double mouseX, double mouseY) {
        final Font font = Minecraft.m_91087_().f_91062_;
        // This bounds loop must stay in step with the one in renderGroup, or clicks and the drawn
        // outline would disagree.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (final Card<?> card : members) {
            left = Math.min(left, card.left());
            top = Math.min(top, card.top());
            right = Math.max(right, card.left() + card.lineWidth());
            bottom = Math.max(bottom, card.top() + font.f_92714_);
        }
        // Match the drawn outline, which grows by the accent bar's width.
        final int accentExtra = RenderArgs.palette().hasAccent() ? AbstractBackplane.PADDING_RIGHT : 0;
        final int x0 = left - AbstractBackplane.PADDING_X - accentExtra;
        final int x1 = right + AbstractBackplane.PADDING_RIGHT;
        final int y0 = top - AbstractBackplane.PADDING_TOP;
        final int y1 = bottom + AbstractBackplane.PADDING_BOTTOM;
        return mouseX >= x0 && mouseX <= x1 && mouseY >= y0 && mouseY <= y1;
    }

    /**
     * Merges two active cards (or their groups) into one group, stacking them
     * vertically in a shared left column.
     * <ul>
     *   <li>neither grouped - the second card goes one row below the first;</li>
     *   <li>only the first grouped - the group moves below the second card,
     *       which takes the group's id;</li>
     *   <li>only the second grouped - the first card joins below the group;</li>
     *   <li>different groups - the second group moves below the first one and
     *       takes its id.</li>
     * </ul>
     * Cards that already share a group are not merged.
     *
     * @param first  the first card
     * @param second the second card
     * @return true when something was merged
     */
    public static boolean merge(@NotNull Card<?> first, @NotNull Card<?> second) {
        // Both cards must be active; an inactive card is never merged.
        if (first == second || !first.active() || !second.active()) return false;
        final String firstGroup = first.group();
        final String secondGroup = second.group();
        // Two empty ids do not form a shared group, so that case falls through to the ungrouped
        // branch.
        if (!firstGroup.isEmpty() && firstGroup.equals(secondGroup)) return false; // already one group

        final Font font = Minecraft.m_91087_().f_91062_;
        if (!firstGroup.isEmpty() && !secondGroup.isEmpty()) {
            // Two groups: the second group's members move below the first
            // group, keeping their relative offsets, and take its id.
            final List<Card<?>> source = activeMembers(firstGroup);
            final List<Card<?>> target = activeMembers(secondGroup);
            // Only active members move and are renamed; inactive members of the second group keep
            // its id and position.
            if (source.isEmpty() || target.isEmpty()) return false;
            int left = Integer.MAX_VALUE;
            int sourceBottom = Integer.MIN_VALUE;
            for (Card<?> member : source) {
                left = Math.min(left, member.left());
                sourceBottom = Math.max(sourceBottom, member.top() + font.f_92714_);
            }
            int targetTop = Integer.MAX_VALUE;
            for (Card<?> member : target) targetTop = Math.min(targetTop, member.top());
            for (Card<?> member : target) {
                // Every member snaps to the first group's left edge, and vertical offsets are
                // kept. With the first group ending at 30 and the second at tops 50 and 63, they
                // land at 34 and 47.
                member.moveTo(left, sourceBottom + GROUP_ROW_GAP + (member.top() - targetTop));
                member.setGroup(firstGroup);
            }
            return true;
        }
        if (firstGroup.isEmpty() && secondGroup.isEmpty()) {
            // Neither grouped: both snap to the leftmost column, the second one row below the first.
            final int left = Math.min(first.left(), second.left());
            final int top = Math.min(first.top(), second.top());
            first.moveTo(left, top);
            second.moveTo(left, top + font.f_92714_ + GROUP_ROW_GAP);
            // The group id is derived from both card ids, first card first.
            final String group = "g:" + first.id() + "+" + second.id();
            first.setGroup(group);
            second.setGroup(group);
            return true;
        }
        if (!firstGroup.isEmpty() && secondGroup.isEmpty()) {
            // Only the first card is grouped: its group hangs below the second card.
            final List<Card<?>> source = activeMembers(firstGroup);
            if (source.isEmpty()) return false;
            int sourceTop = Integer.MAX_VALUE;
            for (Card<?> member : source) sourceTop = Math.min(sourceTop, member.top());
            final int left = second.left();
            // This shift puts the group's top one row below the second card. With the second card
            // at top 40, f_92714_ of 9 and the group's top at 10, the offset is 43.
            final int offset = second.top() + font.f_92714_ + GROUP_ROW_GAP - sourceTop;
            // Members snap to the second card's left edge, and their vertical spacing is kept.
            for (Card<?> member : source) member.moveTo(left, member.top() + offset);
            second.setGroup(firstGroup);
            return true;
        }

        // Only the second card is grouped: the first card joins below the
        // group, in its leftmost column.
        final String group = firstGroup.isEmpty() ? secondGroup : firstGroup;
        final Card<?> added = firstGroup.isEmpty() ? first : second;
        final List<Card<?>> existing = activeMembers(group);
        if (existing.isEmpty()) return false;
        int left = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Card<?> member : existing) {
            left = Math.min(left, member.left());
            bottom = Math.max(bottom, member.top() + font.f_92714_);
        }
        added.moveTo(left, bottom + GROUP_ROW_GAP);
        added.setGroup(group);
        return true;
    }

    /**
     * Lifts a group apart: every member loses the id and the members are
     * restacked downward (order kept) from the topmost member's top, each in
     * its own column.
     *
     * @param anchor any member of the group
     * @return true when the group had more than one member
     */
    public static boolean split(@NotNull Card<?> anchor) {
        final String group = anchor.group();
        if (group.isEmpty()) return false;
        final List<Card<?>> members = groupMembers(anchor); // inactive members move too
        // The empty check above must stay before this sort: for an ungrouped card, groupMembers
        // returns an immutable List.of, which cannot be sorted.
        members.sort(Comparator.<Card<?>>comparingInt(Card::top).thenComparingInt(Card::left));
        if (members.isEmpty()) return false;

        final Font font = Minecraft.m_91087_().f_91062_;
        int top = members.get(0).top();
        for (Card<?> member : members) {
            member.setGroup("");
            member.moveTo(member.left(), top);
            // Each row sits f_92714_ + GROUP_ROW_GAP + 2 below the previous one, and each member
            // keeps its own left edge.
            top += font.f_92714_ + GROUP_ROW_GAP + 2;
        }
        // A one-member group still loses its id, but the method reports false.
        return members.size() > 1;
    }

    /** Marks the selected card, for the selection border. */
    public static void select(@Nullable Card<?> card) {
        selected = card;
    }

    /** The selected card, or null when none is selected. */
    public static @Nullable Card<?> selected() {
        return selected;
    }

    /** True when this card is the selected one. */
    public static boolean isSelected(@Nullable Card<?> card) {
        // A null argument never counts as selected, even when nothing is selected.
        return card != null && card == selected;
    }

    /** Widest built line, used when {@link RenderArgs#EQUAL_WIDTH} is on. */
    static int sharedWidth() {
        int width = 0;
        for (final Card<?> card : CARDS) {
            final TextLine line = card.line();
            // Uses line.width(), not Card.width(), which would call back into this method. Calling
            // line() here may rebuild other cards' lines.
            if (line != null) width = Math.max(width, line.width());
        }
        return width;
    }

    /** Puts all cards back at their defaults and clears merges. */
    public static void resetPositions() {
        // Clears the selection along with the groups. Field layout and enabled state are left as
        // they are, so no version bump is made.
        selected = null;
        for (final Card<?> card : CARDS) {
            card.setGroup("");
            card.resetPosition();
        }
    }

    /** Resets every card to its full default layout, not only its position. */
    public static void resetAll() {
        selected = null;
        // Each card bumps ConfigVersion once; the repeated bumps only invalidate the caches again.
        for (final Card<?> card : CARDS) card.resetAll();
    }
}
