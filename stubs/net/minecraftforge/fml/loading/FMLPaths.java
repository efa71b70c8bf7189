// Stand-in for Forge's FMLPaths: the game directory only, set by the loader.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path;

    public Path get() {
        // Forge's get returns null before setup; this stub throws.
        if (path == null) {
            throw new IllegalStateException(name() + " is not set yet; boot through ModLoader.load");
        }
        return path;
    }

    /** Host: the loader sets the directory when it boots. */
    public void set(Path path) {
        this.path = path;
    }
}
