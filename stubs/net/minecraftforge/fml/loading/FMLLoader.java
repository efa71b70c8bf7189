// Stand-in for Forge's FMLLoader: always the client dist; no launch handling.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLLoader {
    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
