/*
 * Mod entry point that does its work only on the client. At construction it registers the client
 * config and attaches config-version, FPS, RAM and GC listeners to the mod bus. During client
 * setup it installs bundled backgrounds and attaches card rendering, per-tick updates and text
 * drag handling to the game event bus. The Modern UI config screen is installed, and its bundled
 * defaults migrated, only when that mod is loaded. The task registry event is posted last, once
 * every game-bus listener is in place.
 */
package me.kall.narutooverlay;

import me.kall.narutooverlay.card.CardRegistry;
import me.kall.narutooverlay.config.ConfigVersion;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.config.ui.ConfigUi;
import me.kall.narutooverlay.config.ui.background.BundledBackgrounds;
import me.kall.narutooverlay.event.TextRelocation;
import me.kall.narutooverlay.event.api.TaskRegistryEvent;
import me.kall.narutooverlay.event.fps.FpsTracker;
import me.kall.narutooverlay.event.gc.GCTracker;
import me.kall.narutooverlay.event.ram.RAMTracker;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;

import org.jetbrains.annotations.NotNull;

@Mod(NarutoOverlay.MOD_ID)
public final class NarutoOverlay {
  public static final String MOD_ID = "narutooverlay";
  /**
   * Computed once, when the class is first initialised.
   */
  public static final String ENV = detectEnv();

  /**
   * Yields "Forge" when the Forge ModLoader class resolves and "NeoForge" when it does not.
   */
  private static String detectEnv() {
    boolean isNeoEnv;
    try {
      Class.forName("net.minecraftforge.fml.ModLoader");
      isNeoEnv = false;
    } catch (ClassNotFoundException exception) {
      isNeoEnv = true;
    }
    return isNeoEnv ? "NeoForge" : "Forge";
  }

  public NarutoOverlay(@NotNull FMLJavaModLoadingContext context) {
    // On any other distribution the constructor registers nothing, so no config or listeners exist
    // there.
    if (FMLLoader.getDist().isClient()) {
      context.registerConfig(ModConfig.Type.CLIENT, RenderArgs.CONFIG);
      final IEventBus modBus = context.getModEventBus();
      modBus.addListener(ConfigVersion::onLoading);
      modBus.addListener(ConfigVersion::onReloading);
      modBus.addListener(FpsTracker::listen);
      modBus.addListener(RAMTracker::listen);
      modBus.addListener(RenderArgs.GC::listen);

      if (ModList.get().isLoaded("modernui")) {
        ConfigUi.install(context);
      }
    }
  }

  @Mod.EventBusSubscriber(
      modid = MOD_ID,
      value = Dist.CLIENT,
      bus = Mod.EventBusSubscriber.Bus.MOD
  )
  public static class ModEventListeners {
    /**
     * LOWEST priority places this after other handlers of the same setup event on this bus.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void setup(@NotNull FMLClientSetupEvent event) {
      // The queued work runs on the main thread rather than during parallel mod setup.
      event.enqueueWork(() -> {
        BundledBackgrounds.install();
        if (ModList.get().isLoaded("modernui")) {
          ConfigUi.migrateBundledDefaults();
        }
        final IEventBus bus = MinecraftForge.EVENT_BUS;
        bus.addListener(CardRegistry::render);
        bus.addListener(RenderArgs.FPS::update);
        // LOWEST priority lets the FPS tick run after other listeners of the same event.
        bus.addListener(EventPriority.LOWEST, FpsTracker::tick);
        GCTracker.setup();
        bus.addListener(RenderArgs.RAM::update);
        bus.addListener(RenderArgs::tick);
        bus.addListener(TextRelocation::click);
        bus.addListener(TextRelocation::drag);
        bus.addListener(TextRelocation::release);
        bus.addListener(TaskRegistryEvent::update);
        // Must come after the listener registrations above, including TaskRegistryEvent::update,
        // so that listener is attached before the event is posted.
        ModLoader.get().postEvent(TaskRegistryEvent.INSTANCE);
      });
    }

    @SubscribeEvent
    public static void registerKey(@NotNull RegisterKeyMappingsEvent event) {
      event.register(RenderArgs.RESET_KEY.get());
    }
  }
}
