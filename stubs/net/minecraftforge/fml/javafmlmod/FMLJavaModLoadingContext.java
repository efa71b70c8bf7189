// Stand-in for Forge's FMLJavaModLoadingContext: mod bus, config and extension registration into the loader's maps; no mod container.
package net.minecraftforge.fml.javafmlmod;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private final IEventBus modBus;
    private final Map<ModConfig.Type, ForgeConfigSpec> configs;
    private final Map<Class<?>, Supplier<?>> extensions;

    /** Host: the loader owns the maps the mod registers into. */
    public FMLJavaModLoadingContext(IEventBus modBus, Map<ModConfig.Type, ForgeConfigSpec> configs,
            Map<Class<?>, Supplier<?>> extensions) {
        this.modBus = modBus;
        this.configs = configs;
        this.extensions = extensions;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(type, spec);
    }

    public IEventBus getModEventBus() {
        return modBus;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }
}
