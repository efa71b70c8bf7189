// Stand-in for Forge's ModConfig: only the config type; no config object, file handling or common/server types.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        CLIENT
    }
}
