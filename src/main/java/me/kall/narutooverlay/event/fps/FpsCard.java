/*
 * Defines the FPS overlay card, whose four fields render the values of an FpsUpdateEvent. Each
 * field shows an optional caption, then a right-aligned integer coloured by level. Only the
 * instantaneous field is enabled by default. update hands each event to Card.accept.
 */
package me.kall.narutooverlay.event.fps;

import java.util.List;
import java.util.function.ToDoubleFunction;

import me.kall.narutooverlay.card.Card;
import me.kall.narutooverlay.card.Field;
import me.kall.narutooverlay.event.api.FpsUpdateEvent;
import me.kall.narutooverlay.text.TextLine;
import me.kall.narutooverlay.theme.ValueLevel;
import me.kall.narutooverlay.util.Texts;

import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.common.ForgeConfigSpec;

import org.jetbrains.annotations.NotNull;

public final class FpsCard extends Card<FpsUpdateEvent> {

    private static final String FPS_SAMPLE = "0000";

    public FpsCard(ForgeConfigSpec.@NotNull Builder builder) {
        super(builder, "FPS", 10, 5, true, List.of(
            metric("inst", "INST: ", true, event -> event.inst),
            metric("min", "MIN: ", false, event -> event.min),
            metric("avg", "AVG: ", false, event -> event.avg),
            metric("low", "1% LOW: ", false, event -> event.low)
        ));
    }

    public void update(@NotNull FpsUpdateEvent event) {
        accept(event);
    }

    private static @NotNull Field<FpsUpdateEvent> metric(
        @NotNull String id,
        @NotNull String caption,
        boolean enabledByDefault,
        @NotNull ToDoubleFunction<FpsUpdateEvent> getter
    ) {
        // Every metric shares the same layout and differs only in caption, id, default state and
        // which event value it reads.
        return Field.of(
            id, true, false, enabledByDefault,
            (builder, event, config) -> {
                if (config.showLabel()) builder.text(Texts.label(caption));
                builder.slot(fps(getter.applyAsDouble(event)), FPS_SAMPLE, TextLine.Align.RIGHT);
            }
        );
    }

    private static @NotNull MutableComponent fps(double value) {
        // The value is truncated, not rounded. For example, 59.9 becomes 59, which falls under
        // WARN. Below 30 is CRITICAL, and 60 or above is NORMAL.
        int fps = (int) value;
        ValueLevel level = fps < 30
            ? ValueLevel.CRITICAL
            : fps < 60 ? ValueLevel.WARN : ValueLevel.NORMAL;
        return Texts.value(String.valueOf(fps), level);
    }
}
