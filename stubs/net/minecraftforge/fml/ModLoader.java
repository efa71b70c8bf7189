// Stand-in for Forge's ModLoader: boots one given mod class in FML's order; no mod discovery, dependency sorting, parallel stages or error screens.
package net.minecraftforge.fml;

import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.io.ParsingException;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ModLoader {
    private static final Logger LOGGER = LogManager.getLogger();
    private static ModLoader instance;

    private final IEventBus modBus = new EventBus();
    private final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    private ModLoader() {
    }

    /**
     * Throws until load runs, unlike Forge, whose get creates the loader on its first call.
     */
    public static ModLoader get() {
        if (instance == null) {
            throw new IllegalStateException("No mod loaded yet; boot through ModLoader.load");
        }
        return instance;
    }

    /**
     * Posts to the one mod bus, while Forge hands the event to each loaded mod's container.
     */
    public <T extends Event & IModBusEvent> void postEvent(T event) {
        modBus.post(event);
    }

    /** Host: boots {@code modClass} as Forge would; a Minecraft must already exist. */
    public static ModLoader load(Path gameDir, boolean withModernUi, Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass + " is not annotated @Mod");
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            throw new IllegalStateException("Construct the Minecraft before loading mods");
        }
        String modId = mod.value();
        ModLoader loader = new ModLoader();
        instance = loader;
        FMLPaths.GAMEDIR.set(gameDir);
        ModList.set(withModernUi ? Set.of(modId, "modernui") : Set.of(modId));

        construct(modClass, new FMLJavaModLoadingContext(loader.modBus, loader.configs, loader.extensions));
        // Only classes declared inside the mod class are scanned, whereas Forge registers every
        // subscriber class found in the mod's jar.
        for (Class<?> nested : modClass.getDeclaredClasses()) {
            Mod.EventBusSubscriber subscriber = nested.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(FMLLoader.getDist())
                    || !subscriber.modid().isEmpty() && !subscriber.modid().equals(modId)) {
                continue;
            }
            IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? loader.modBus : MinecraftForge.EVENT_BUS;
            bus.register(nested);
        }
        loader.configs.forEach((type, spec) -> {
            // Every config type, server included, loads from gameDir/config here, while Forge
            // reads server configs per world.
            String name = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
            spec.load(gameDir.resolve("config").resolve(name));
            // Loading carries no config here, while Forge's event names the config that was
            // loaded.
            loader.modBus.post(new ModConfigEvent.Loading());
        });
        loader.modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        List<Runnable> work = new ArrayList<>();
        loader.modBus.post(new FMLClientSetupEvent(work::add));
        for (int i = 0; i < work.size(); i++) {
            work.get(i).run();
        }
        return loader;
    }

    /** Host: reloads every config whose file changed on disk since it was last read or written, posting Reloading. */
    public void checkConfigs() {
        for (ForgeConfigSpec spec : configs.values()) {
            if (!spec.changedOnDisk()) {
                continue;
            }
            try {
                spec.load(spec.file());
            } catch (ParsingException | UncheckedIOException e) {
                LOGGER.error("Cannot reload config {}: {}", spec.file(), e.getMessage());
                continue;
            }
            modBus.post(new ModConfigEvent.Reloading());
        }
    }

    /** Host: the extension point the mod registered for {@code type}, freshly supplied, or null. */
    public Object extension(Class<?> type) {
        Supplier<?> supplier = extensions.get(type);
        return supplier == null ? null : supplier.get();
    }

    private static void construct(Class<?> modClass, FMLJavaModLoadingContext context) {
        try {
            modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException("Constructing " + modClass + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(modClass + " needs a public (FMLJavaModLoadingContext) constructor", e);
        }
    }
}
