package me.kall.narutooverlay.card;

import me.kall.narutooverlay.text.TextLine;

import org.jetbrains.annotations.NotNull;

/**
 * A named, independently toggleable piece of a card's line.
 * <p>
 * A field only appends its own text; the card inserts a divider between
 * consecutive enabled fields.
 *
 * @param <D> the data the field is built from, same as the owning card
 */
public record Field<D>(
        @NotNull String id,
        boolean hasLabel,
        boolean hasUnit,
        boolean enabledByDefault,
        @NotNull Appender<D> appender
) {
    /**
     * Creates a field that is enabled by default.
     *
     * @param id       stable identifier; the config section name
     * @param hasLabel whether the field has a caption that can be toggled
     * @param hasUnit  whether the field has a unit that can be toggled
     * @param appender appends the field's text to the builder
     * @return the declared field
     */
    public static <D> @NotNull Field<D> of(@NotNull String id, boolean hasLabel, boolean hasUnit,
            @NotNull Appender<D> appender) {
        // The id serves as both map key and config section name, so it must be unique within a
        // card; the Card constructor enforces this.
        return new Field<>(id, hasLabel, hasUnit, true, appender);
    }

    /**
     * Creates a field with an explicit default enabled state.
     *
     * @param id               stable identifier; the config section name
     * @param hasLabel         whether the field has a caption that can be toggled
     * @param hasUnit          whether the field has a unit that can be toggled
     * @param enabledByDefault whether a fresh config shows the field
     * @param appender         appends the field's text to the builder
     * @return the declared field
     */
    public static <D> @NotNull Field<D> of(@NotNull String id, boolean hasLabel, boolean hasUnit,
            boolean enabledByDefault, @NotNull Appender<D> appender) {
        // enabledByDefault only seeds a fresh config; the live state is read from FieldConfig.
        return new Field<>(id, hasLabel, hasUnit, enabledByDefault, appender);
    }

    /**
     * Appends this field's text through its appender.
     *
     * @param builder the line the text is appended to
     * @param data    the latest accepted data
     * @param config  this field's live config leaves
     */
    void append(@NotNull TextLine.Builder builder, @NotNull D data, @NotNull FieldConfig config) {
        // Package-private so that only Card calls it, after checking config.enabled() and placing
        // any divider.
        this.appender.append(builder, data, config);
    }

    /**
     * Appends a field's text to a {@link TextLine.Builder}.
     *
     * @param <D> the data the field is built from, same as the owning card
     */
    @FunctionalInterface
    public interface Appender<D> {
        /**
         * Appends the field's text, honouring its caption and unit leaves.
         *
         * @param builder the line the text is appended to
         * @param data    the latest accepted data
         * @param config  this field's live config leaves
         */
        void append(@NotNull TextLine.Builder builder, @NotNull D data, @NotNull FieldConfig config);
    }
}
