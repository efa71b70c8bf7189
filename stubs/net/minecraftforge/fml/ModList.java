// Stand-in for Forge's ModList: the set of loaded mod ids only; no mod infos or containers.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {
    private static ModList instance;
    private final Set<String> mods;

    private ModList(Set<String> mods) {
        this.mods = mods;
    }

    static void set(Set<String> mods) {
        instance = new ModList(Set.copyOf(mods));
    }

    public static ModList get() {
        if (instance == null) {
            throw new IllegalStateException("No mods loaded yet; boot through ModLoader.load");
        }
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }
}
