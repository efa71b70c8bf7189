package me.kall.narutooverlay.config.ui;

import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.util.DataSet;

import me.kall.narutooverlay.card.Card;
import me.kall.narutooverlay.config.ui.background.ConfigBackground;
import me.kall.narutooverlay.event.TextRelocation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Opens the mod's Modern UI configuration screen, either from the Forge mods list or by
 * right-clicking a card picked through {@link TextRelocation} while chat is open.
 */
public final class ConfigUi {

  /**
   * Guards against a second call, which would register the mouse listener a second time.
   */
  private static boolean installed;

  private ConfigUi() {
  }

  /** Registers the config screen for the Forge mods list. Calls after the first do nothing. */
  public static void install(FMLJavaModLoadingContext context) {
    if (installed) {
      return;
    }
    installed = true;
    // Bundled pictures are extracted before the factory is registered, so they are on disk before
    // the screen can open from the mods list.
    ConfigBackground.installDefault();
    context.registerExtensionPoint(
        ConfigScreenHandler.ConfigScreenFactory.class,
        () -> new ConfigScreenHandler.ConfigScreenFactory((mc, previous) -> create(previous, null)));
    MinecraftForge.EVENT_BUS.addListener(ConfigUi::onMouseButton);
  }

  /**
   * Fills an empty background setting from the pictures shipped with the mod. Keyed to our own
   * default image: someone who pointed the slideshow at a folder or a single picture is never
   * overridden.
   */
  public static void migrateBundledDefaults() {
    ConfigBackground.migrateBundledDefaults();
  }

  /** Creates the screen, optionally focused on a discovered card. */
  @NotNull
  public static Screen create(@Nullable Screen previous, @Nullable String cardId) {
    return create(previous, cardId, 0);
  }

  /** Creates the screen with a card id and a card page. */
  @NotNull
  public static Screen create(@Nullable Screen previous, @Nullable String cardId, int page) {
    DataSet args = new DataSet();
    if (cardId != null) {
      args.putString(ConfigFragment.ARG_CARD, cardId);
    }
    args.putInt(ConfigFragment.ARG_PAGE, page);
    ConfigFragment fragment = new ConfigFragment();
    fragment.setArguments(args);
    return MuiModApi.get().createScreen(fragment, null, previous);
  }

  private static void onMouseButton(InputEvent.MouseButton.@NotNull Pre event) {
    // Only a right-button press is handled; releases and other buttons pass through untouched.
    if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
      return;
    }
    if (event.getAction() != GLFW.GLFW_PRESS) {
      return;
    }
    Minecraft mc = Minecraft.m_91087_();
    // Cards are picked only while f_91080_ is a ChatScreen.
    if (!(mc.f_91080_ instanceof ChatScreen)) {
      return;
    }
    Card<?> card = TextRelocation.pick(TextRelocation.mouseX(), TextRelocation.mouseY());
    if (card == null) {
      return;
    }
    // Cancelling keeps the click from reaching the chat screen; the chat screen becomes the config
    // screen's previous screen.
    event.setCanceled(true);
    mc.m_91152_(create(mc.f_91080_, card.id()));
  }
}
