package me.kall.narutooverlay.backplane;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.theme.Palette;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

/**
 * Shared geometry and dispatch behind every render path. Bounds → draw.
 */
public abstract class AbstractBackplane {

  /**
   * The card extends past the content box by 4px on the left, 3px on the right and 2px at the top
   * and bottom.
   */
  public static final int PADDING_X = 4;
  public static final int PADDING_RIGHT = 3;
  public static final int PADDING_TOP = 2;
  public static final int PADDING_BOTTOM = 2;

  public static final int ACCENT_WIDTH = 2;

  /**
   * Renders the card. {@code dividers} holds column offsets from {@code left}
   * for the inner vertical hairlines (e.g. icon/text, value/unit divider).
   */
  public final void render(
      @NotNull GuiGraphics graphics,
      int left, int top, int width, int height,
      int @NotNull [] dividers
  ) {
    render(graphics, left, top, width, height, dividers, RenderArgs.borderColor());
  }

  /**
   * Renders the card with an explicit border colour.
   */
  public final void render(
      @NotNull GuiGraphics graphics,
      int left, int top, int width, int height,
      int @NotNull [] dividers,
      int borderColor
  ) {
    final Palette palette = RenderArgs.palette();
    final boolean accent = palette.hasAccent();
    // With an accent, the left edge moves out another 3px to make room for the 1px border plus the
    // 2px stripe. Example: left=10, top=20, width=50, height=9 gives a card of (3,18)-(63,31);
    // without an accent it is (6,18)-(63,31).
    final int accentExtra = accent ? PADDING_RIGHT : 0;
    // The origin stays at the unpadded content left, so divider offsets do not depend on padding
    // or accent.
    final Card card = new Card(
        left - PADDING_X - accentExtra, top - PADDING_TOP,
        left + width + PADDING_RIGHT, top + height + PADDING_BOTTOM,
        accent, left
    );
    draw(graphics, card, palette, dividers, borderColor);
  }

  /**
   * Renders a multi-row card whose interior is split by full-width
   * horizontal separators at each absolute {@code y} in
   * {@code separators}. Vertical dividers are suppressed and only the
   * horizontal separators are drawn, in the palette's separator colour.
   */
  public final void renderGroup(
      @NotNull GuiGraphics graphics,
      int left, int top, int width, int height,
      int @NotNull [] separators
  ) {
    renderGroup(graphics, left, top, width, height, separators, RenderArgs.borderColor());
  }

  /** {@link #renderGroup(GuiGraphics, int, int, int, int, int[])} with an explicit border colour. */
  public final void renderGroup(
      @NotNull GuiGraphics graphics,
      int left, int top, int width, int height,
      int @NotNull [] separators,
      int borderColor
  ) {
    final Palette palette = RenderArgs.palette();
    final boolean accent = palette.hasAccent();
    final int accentExtra = accent ? PADDING_RIGHT : 0;
    final Card card = new Card(
        left - PADDING_X - accentExtra, top - PADDING_TOP,
        left + width + PADDING_RIGHT, top + height + PADDING_BOTTOM,
        accent, left
    );
    // An empty divider array means no vertical hairlines are drawn.
    draw(graphics, card, palette, new int[0], borderColor);
    // The alpha is forced to opaque whatever the palette supplies.
    final int separator = palette.separator() | 0xFF_000000;
    for (int y : separators) {
      // Separators on or within 1px of the content's top or bottom edge are skipped. With top=20
      // and height=30, only y from 22 to 48 is drawn.
      if (y <= top + 1 || y >= top + height - 1) {
        continue;
      }
      // Each separator is 1px tall and inset 1px from both content edges.
      graphics.m_280509_(left + 1, y, left + width - 1, y + 1, separator);
    }
  }

  /**
   * Paints the card background, border frame, accent stripe (if the palette
   * has one), and the inner vertical hairlines.
   */
  protected abstract void draw(
      @NotNull GuiGraphics graphics,
      @NotNull Card card,
      @NotNull Palette palette,
      int @NotNull [] dividers,
      int borderColor
  );

  /** The padded card geometry plus the content origin its inner dividers are measured from. */
  protected record Card(int left, int top, int right, int bottom, boolean accent, int origin) {

    /** Left edge of the accent stripe, 1px in from the border. */
    public int accentLeft() {
      // The stripe covers x in [left+1, left+3), which is ACCENT_WIDTH pixels just inside the
      // border.
      return left + 1;
    }

    public int accentRight() {
      return left + 1 + ACCENT_WIDTH;
    }

    /** Absolute x of the inner divider at {@code offset} columns from the content origin. */
    public int dividerColumn(int offset) {
      return origin + offset;
    }
  }
}
