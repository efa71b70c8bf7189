/*
 * Defines the GC overlay card. It shows the name of the last collection, what it cost in
 * milliseconds, and how long ago it ran. A task registered through listen reads GCTracker every
 * GC_COOLDOWN ticks while the card is active. It builds a Snapshot and passes it to Card.accept,
 * and the three fields render that snapshot.
 */
package me.kall.narutooverlay.event.gc;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import me.kall.narutooverlay.card.Card;
import me.kall.narutooverlay.card.Field;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.event.api.TaskRegistryEvent;
import me.kall.narutooverlay.text.TextLine;
import me.kall.narutooverlay.util.Formats;
import me.kall.narutooverlay.util.Texts;

import net.minecraftforge.common.ForgeConfigSpec;

import org.jetbrains.annotations.NotNull;

public final class GcCard extends Card<GcCard.Snapshot> {

    private static final String NAME_SAMPLE = "G1 Young Generation";
    private static final String COST_SAMPLE = "000";
    private static final String AGO_NUMBER_SAMPLE = "00:00";
    private static final String AGO_UNIT_SAMPLE = " min";

    /**
     * Holds the collector name, the cost in milliseconds, and the elapsed time already split into
     * a number and a unit.
     */
    public record Snapshot(@NotNull String name, long cost, @NotNull Formats.Quantity elapsed) {
    }

    private static final Field<Snapshot> NAME = Field.of(
        "name", true, false, false,
        (builder, snapshot, config) -> {
            if (config.showLabel()) builder.text(Texts.label("GC: "));
            builder.slot(Texts.value(snapshot.name()), NAME_SAMPLE, TextLine.Align.LEFT);
        }
    );
    /**
     * The " ms" suffix is added only when the config shows units.
     */
    private static final Field<Snapshot> COST = Field.of(
        "cost", true, true, false,
        (builder, snapshot, config) -> {
            if (config.showLabel()) builder.text(Texts.label("COST: "));
            builder.slot(Texts.value(Long.toString(snapshot.cost())), COST_SAMPLE, TextLine.Align.RIGHT);
            if (config.showUnit()) builder.text(Texts.unit(" ms"));
        }
    );
    /**
     * The number and its unit go in separate slots, so each has its own sample and alignment.
     */
    private static final Field<Snapshot> AGO = Field.of(
        "ago", true, true, false,
        (builder, snapshot, config) -> {
            if (config.showLabel()) builder.text(Texts.label("AGO: "));
            builder.slot(Texts.value(snapshot.elapsed().number()), AGO_NUMBER_SAMPLE, TextLine.Align.RIGHT);
            if (config.showUnit()) {
                builder.slot(Texts.unit(snapshot.elapsed().unit()), AGO_UNIT_SAMPLE, TextLine.Align.LEFT);
            }
        }
    );

    public GcCard(ForgeConfigSpec.@NotNull Builder builder) {
        super(builder, "GC", 10, 21, false, List.of(NAME, COST, AGO));
    }

    public void listen(@NotNull TaskRegistryEvent event) {
        event.register(RenderArgs.GC_COOLDOWN::get, this::active, () -> {
            Instant time = GCTracker.time();
            String name = GCTracker.name();
            // Until GCTracker has recorded a collection, no snapshot is produced and the card
            // keeps whatever it had.
            if (time == null || name == null) return;
            
            Duration duration = Duration.between(time, Instant.now());
            // Builds fractional seconds: 2 s plus 500_000_000 ns gives 2.5.
            double ago = duration.getSeconds() + duration.getNano() / 1_000_000_000.0;
            accept(new Snapshot(name, GCTracker.duration(), Formats.elapsed(ago)));
        });
    }
}
