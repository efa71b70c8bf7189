// Stand-in for Forge's VanillaGuiOverlay: a handful of the vanilla HUD layers, in drawing order, drawing nothing.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

public enum VanillaGuiOverlay {
    VIGNETTE, CROSSHAIR, HOTBAR, EXPERIENCE_BAR, CHAT_PANEL;

    private final NamedGuiOverlay type = new NamedGuiOverlay("minecraft:" + name().toLowerCase(Locale.ROOT));

    public NamedGuiOverlay type() {
        return type;
    }
}
