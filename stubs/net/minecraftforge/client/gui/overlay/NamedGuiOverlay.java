// Stand-in for Forge's NamedGuiOverlay: an id only, no overlay renderer.
package net.minecraftforge.client.gui.overlay;

public final class NamedGuiOverlay {
    private final String id;

    public NamedGuiOverlay(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
