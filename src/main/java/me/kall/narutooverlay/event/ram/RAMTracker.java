package me.kall.narutooverlay.event.ram;

import it.unimi.dsi.fastutil.longs.Long2LongFunction;

import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.event.api.RAMUpdateEvent;
import me.kall.narutooverlay.event.api.TaskRegistryEvent;

import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.NotNull;

/**
 * Polls the JVM heap every {@link RenderArgs#RAM_COOLDOWN} while the RAM card is active and posts the figures, in
 * MiB, as a {@link RAMUpdateEvent}.
 */
public final class RAMTracker {

	/**
	 * Integer division truncates toward zero, so 1.9 MiB reports as 1 and anything under 1 MiB as
	 * 0.
	 */
	private static final Long2LongFunction MB = bytes -> bytes / (1024L * 1024L);

	public static void listen(final @NotNull TaskRegistryEvent event) {
		event.register(
			RenderArgs.RAM_COOLDOWN::get,
			RenderArgs.RAM::active,
			() -> {
				final Runtime runtime = Runtime.getRuntime();
				final long max = runtime.maxMemory();
				final long total = runtime.totalMemory();
				// Counts only the heap already committed minus its free part. Memory the JVM has
				// not yet claimed up to max is excluded.
				final long used = total - runtime.freeMemory();
				MinecraftForge.EVENT_BUS.post(new RAMUpdateEvent(MB.applyAsLong(max), MB.applyAsLong(total), MB.applyAsLong(used)));
			}
		);
	}

}
