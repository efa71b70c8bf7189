// Stand-in for Forge's EventPriority: the five priorities, highest first; nothing else.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
