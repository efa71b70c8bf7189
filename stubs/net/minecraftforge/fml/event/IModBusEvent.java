// Stand-in for Forge's IModBusEvent: the marker only.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
