package me.kall.narutooverlay.backplane;

import icyllis.modernui.mc.ExtendedGuiGraphics;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.theme.Palette;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;

/**
 * Modern UI backend: the card is painted through Modern UI's
 * {@code ExtendedGuiGraphics} so it gets rounded corners and a stroked
 * rounded frame instead of the default's hard 1px frame.
 */
public class MuiBackplane extends AbstractBackplane {

  private static final float CORNER_RADIUS = 4.0F;
  private static final float ACCENT_RADIUS = 1.0F;
  /** Vertical inset so the accent stripe clears the rounded top/bottom corners. */
  private static final float ACCENT_INSET = 2.0F;
  /** Hairline floor so dividers stay visible even with a 0 frame stroke. */
  private static final float MIN_DIVIDER_WIDTH = 0.5F;

  @Override
  protected void draw(
      @NotNull GuiGraphics graphics,
      @NotNull Card card,
      @NotNull Palette palette,
      int @NotNull [] dividers,
      int borderColor
  ) {
    // A new Modern UI wrapper is created on every draw call.
    final var muiGraphics = new ExtendedGuiGraphics(graphics);

    final float left = card.left();
    final float top = card.top();
    final float right = card.right();
    final float bottom = card.bottom();

    muiGraphics.setColor(palette.backplane());
    muiGraphics.fillRoundRect(left, top, right, bottom, CORNER_RADIUS);

    if (card.accent()) {
      muiGraphics.setGradient(
          ExtendedGuiGraphics.Orientation.TOP_BOTTOM,
          palette.accent() | 0xFF_000000,
          RenderArgs.borderColor() | 0xFF_000000
      );
      // The stripe is inset 2px vertically so it stays clear of the card's 4px rounded corners.
      muiGraphics.fillRoundRect(
          card.accentLeft(), top + ACCENT_INSET,
          card.accentRight(), bottom - ACCENT_INSET,
          ACCENT_RADIUS
      );
    }

    final float borderWidth = RenderArgs.BACKPLANE_BORDER_WIDTH.get().floatValue();
    // A zero or negative width skips the frame entirely.
    if (borderWidth > 0F) {
      // The stroke is centred on its path. Growing the rect and radius by half the width puts the
      // stroke's inner edge on the card edge and keeps the curve concentric. Example: width 2
      // gives inset 1 and radius 5.
      final float inset = borderWidth / 2F;
      muiGraphics.setColor(borderColor);
      muiGraphics.setStrokeWidth(borderWidth);
      muiGraphics.strokeRoundRect(
          left - inset, top - inset,
          right + inset, bottom + inset,
          CORNER_RADIUS + inset
      );
    }

    // Returns before any divider colour is set when there is nothing to draw.
    if (dividers.length == 0) {
      return;
    }

    // Hairline width tracks the frame stroke so dividers stay proportionate
    // to it, with a floor so a 0 border keeps its structural hairlines.
    final float dividerWidth = Math.max(borderWidth, MIN_DIVIDER_WIDTH);
    final float inset = dividerWidth / 2F;
    // Uses the global border colour, not the borderColor argument.
    muiGraphics.setColor(RenderArgs.borderColor());

    for (int offset : dividers) {
      // Adding +0.5 centres the strip on the pixel column the default backend fills. Unlike the
      // default backend, these strips span the full card height. Using inset as the radius rounds
      // the ends. Example: with a 0 border, the width is 0.5 and the strip covers x ± 0.25.
      final float x = card.dividerColumn(offset) + 0.5F;
      muiGraphics.fillRoundRect(x - inset, top, x + inset, bottom, inset);
    }
  }
}
