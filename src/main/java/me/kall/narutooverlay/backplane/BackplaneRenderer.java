/*
 * Static entry point for drawing card backplanes. The backend is picked once, when the class is
 * initialised: the rounded Modern UI backplane if that mod is loaded, the vanilla one otherwise.
 * Overloads without a border colour use RenderArgs.borderColor(). Plain cards take divider
 * offsets; group cards take absolute y positions for separators.
 */
package me.kall.narutooverlay.backplane;

import me.kall.narutooverlay.config.RenderArgs;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.fml.ModList;

public class BackplaneRenderer {

  /**
   * Fixed for the lifetime of the class, so a later change in loaded mods does not switch
   * backends.
   */
  private static final AbstractBackplane BACKPLANE =
      ModList.get().isLoaded("modernui") ? new MuiBackplane() : new DefaultBackplane();

  public static void render(GuiGraphics graphics, int left, int top, int width, int height, int[] dividers) {
    render(graphics, left, top, width, height, dividers, RenderArgs.borderColor());
  }

  public static void render(
      GuiGraphics graphics, int left, int top, int width, int height, int[] dividers, int borderColor
  ) {
    BACKPLANE.render(graphics, left, top, width, height, dividers, borderColor);
  }

  public static void renderGroup(GuiGraphics graphics, int left, int top, int width, int height, int[] separators) {
    renderGroup(graphics, left, top, width, height, separators, RenderArgs.borderColor());
  }

  public static void renderGroup(
      GuiGraphics graphics, int left, int top, int width, int height, int[] separators, int borderColor
  ) {
    BACKPLANE.renderGroup(graphics, left, top, width, height, separators, borderColor);
  }
}
