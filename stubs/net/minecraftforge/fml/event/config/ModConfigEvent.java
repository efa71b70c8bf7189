// Stand-in for Forge's ModConfigEvent: Loading and Reloading without the ModConfig they refer to; no Unloading.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ModConfigEvent extends Event implements IModBusEvent {
    protected ModConfigEvent() {
    }

    public static class Loading extends ModConfigEvent {
    }

    public static class Reloading extends ModConfigEvent {
    }
}
