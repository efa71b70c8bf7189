package me.kall.narutooverlay.backplane;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.theme.Palette;
import me.kall.narutooverlay.util.Colors;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

/**
 * The vanilla {@link GuiGraphics} card: a body with clipped corners, a 1px
 * border built from edge rectangles, softened corner pixels, and an optional
 * accent stripe.
 */
public class DefaultBackplane extends AbstractBackplane {

  /** Faint white line along the top edge of the body. */
  private static final int TOP_HIGHLIGHT = 0x14FF_FFFF;

  /** Border-corner pixels are drawn with the border's alpha scaled by this factor. */
  private static final float CORNER_ALPHA = 0.35F;

  @Override
  protected void draw(
      @NotNull GuiGraphics graphics,
      @NotNull Card card,
      @NotNull Palette palette,
      int @NotNull [] dividers,
      int borderColor
  ) {
    final int left = card.left();
    final int top = card.top();
    final int right = card.right();
    final int bottom = card.bottom();

    final int backplane = palette.backplane();

    // The body is drawn as a centre block plus two 1px side columns that leave out the four corner
    // pixels, which clips the corners.
    graphics.m_280509_(left + 1, top, right - 1, bottom, backplane);
    graphics.m_280509_(left, top + 1, left + 1, bottom - 1, backplane);
    graphics.m_280509_(right - 1, top + 1, right, bottom - 1, backplane);

    // Drawn before the accent and border so they paint over it.
    graphics.m_280509_(left + 1, top + 1, right - 1, top + 2, TOP_HIGHLIGHT);

    if (card.accent()) {
      // The gradient runs from the accent colour at the top to RenderArgs.borderColor() at the
      // bottom, not to the borderColor argument. Both colours are forced opaque.
      graphics.m_280024_(
          card.accentLeft(), top + 1, card.accentRight(), bottom - 1,
          palette.accent() | 0xFF_000000,
          RenderArgs.borderColor() | 0xFF_000000
      );
    }

    // The edges stop short of the corner pixels, so the faded corners below do not overlap
    // full-alpha edges.
    graphics.m_280509_(left + 1, top, right - 1, top + 1, borderColor);
    graphics.m_280509_(left + 1, bottom - 1, right - 1, bottom, borderColor);
    graphics.m_280509_(left, top + 1, left + 1, bottom - 1, borderColor);
    graphics.m_280509_(right - 1, top + 1, right, bottom - 1, borderColor);

    // With an opaque border, the corners get an alpha of about 0xFF * 0.35 ≈ 0x59.
    final int corner = Colors.scaleAlpha(borderColor, CORNER_ALPHA);
    graphics.m_280509_(left, top, left + 1, top + 1, corner);
    graphics.m_280509_(right - 1, top, right, top + 1, corner);
    graphics.m_280509_(left, bottom - 1, left + 1, bottom, corner);
    graphics.m_280509_(right - 1, bottom - 1, right, bottom, corner);

    // Dividers use the global border colour, even when a border colour is passed in.
    final int divider = RenderArgs.borderColor();
    for (int offset : dividers) {
      final int x = card.dividerColumn(offset);
      // Each divider is 1px wide and lies between the top and bottom border rows.
      graphics.m_280509_(x, top + 1, x + 1, bottom - 1, divider);
    }
  }
}
