/*
 * Builds the heap card from each RAMUpdateEvent. Its three fields are used over max heap (with the
 * used value colored by its ratio to max), that ratio as a rounded percent, and the total
 * allocated heap. Each field writes into a line builder and pads its changing value to a fixed
 * sample or reference string, so the card's width holds steady between updates. update passes
 * every event straight to the base card's accept.
 */
package me.kall.narutooverlay.event.ram;

import java.util.List;

import me.kall.narutooverlay.card.Card;
import me.kall.narutooverlay.card.Field;
import me.kall.narutooverlay.event.api.RAMUpdateEvent;
import me.kall.narutooverlay.text.TextLine;
import me.kall.narutooverlay.theme.ValueLevel;
import me.kall.narutooverlay.util.Formats;
import me.kall.narutooverlay.util.Texts;

import net.minecraftforge.common.ForgeConfigSpec;

import org.jetbrains.annotations.NotNull;

/**
 * JVM heap card. Fields: {@code usage} (used / allotted, the used value colored by warning level), {@code percent},
 * {@code alloc}.
 */
public final class RamCard extends Card<RAMUpdateEvent> {

	/**
	 * Width reference for the percent slot, so values from 0% to 100% take the same space.
	 */
	private static final String PERCENT_SAMPLE = "100%";
	private static final String MEMORY_SAMPLE = "99999";

	/**
	 * The used slot is padded to the width of the allotted text, so a max of 4096 keeps a used
	 * value of 512 right-aligned in four digits' space.
	 */
	private static final Field<RAMUpdateEvent> USAGE = Field.of("usage", true, true, false, (builder, event, config) -> {
		final ValueLevel level = level(usage(event));
		final String allotted = Formats.memory(event.max);
		if (config.showLabel()) {
			builder.text(Texts.label("RAM: "));
		}
		builder.slot(Texts.value(Formats.memory(event.used), level), allotted, TextLine.Align.RIGHT)
			.text(Texts.separator("/"))
			.text(Texts.value(allotted));
		if (config.showUnit()) {
			builder.text(Texts.unit(Formats.memoryUnit()));
		}
	});

	private static final Field<RAMUpdateEvent> PERCENT = Field.of("percent", false, false, false, (builder, event, config) -> {
		// For example, used 768 of max 1024 gives 0.75, which rounds to 75%.
		final int percent = (int) Math.round(usage(event) * 100.0);
		builder.slot(Texts.value(percent + "%"), PERCENT_SAMPLE, TextLine.Align.RIGHT);
	});

	private static final Field<RAMUpdateEvent> ALLOC = Field.of("alloc", true, true, false, (builder, event, config) -> {
		if (config.showLabel()) {
			builder.text(Texts.label("ALLOC: "));
		}
		builder.slot(Texts.value(Formats.memory(event.total)), MEMORY_SAMPLE, TextLine.Align.RIGHT);
		if (config.showUnit()) {
			builder.text(Texts.unit(Formats.memoryUnit()));
		}
	});

	public RamCard(final ForgeConfigSpec.@NotNull Builder builder) {
		super(builder, "RAM", 10, 37, false, List.of(USAGE, PERCENT, ALLOC));
	}

	public void update(final @NotNull RAMUpdateEvent event) {
		this.accept(event);
	}

	/**
	 * Returns 0 when max is zero or negative, so the ratio never divides by zero.
	 */
	private static double usage(final @NotNull RAMUpdateEvent event) {
		return event.max > 0L ? (double) event.used / event.max : 0.0;
	}

	/**
	 * 0.90 and above is CRITICAL, and 0.75 up to 0.90 is WARN, so a ratio of 0.8 gives WARN.
	 */
	private static @NotNull ValueLevel level(final double usage) {
		return usage >= 0.90 ? ValueLevel.CRITICAL : usage >= 0.75 ? ValueLevel.WARN : ValueLevel.NORMAL;
	}

}
