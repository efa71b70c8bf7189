// Stand-in for Forge's Dist: only the client side exists here.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT;

    public boolean isClient() {
        return this == CLIENT;
    }
}
