package me.kall.narutooverlay.card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.kall.narutooverlay.backplane.BackplaneRenderer;
import me.kall.narutooverlay.config.ConfigVersion;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.text.TextLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.common.ForgeConfigSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * One independently movable overlay box.
 * <p>
 * A card builds its line from the latest accepted data and its fields. Its
 * position, visibility, group and field order are config leaves; each field
 * can additionally be switched on and off with a label / unit. Registers
 * itself with {@link CardRegistry} on construction.
 *
 * @param <D> the data the card's fields are built from
 */
public abstract class Card<D> {
    private final String id;
    private final int defaultLeft;
    private final int defaultTop;

    private final ForgeConfigSpec.BooleanValue enabled;
    private final ForgeConfigSpec.IntValue left;
    private final ForgeConfigSpec.IntValue top;
    private final ForgeConfigSpec.ConfigValue<String> group;
    private final ForgeConfigSpec.ConfigValue<List<? extends String>> order;
    /** All fields of this card, registered in declaration order. */
    private final Map<String, Field<D>> fields = new LinkedHashMap<>();
    /** Per-field config leaves, written to disk. */
    private final Map<String, FieldConfig> configs = new HashMap<>();

    /**
     * Null until the first accept(); while null, line() returns null, so the card is neither drawn
     * nor hit by contains().
     */
    private @Nullable D data;
    /**
     * Cached result of build(). It may be null when every field is off, and it stays cached as
     * null until the version changes.
     */
    private @Nullable TextLine line;
    /** The {@link ConfigVersion} revision {@link #line} was built against. */
    private int builtVersion = -1;

    /**
     * Registers this card's fields and config leaves and adds it to the
     * {@linkplain CardRegistry render/pick order}.
     *
     * @param builder        the config builder the card's leaves are defined in
     * @param id             stable identifier, also the config section name
     * @param defaultLeft    default left edge, in GUI pixels
     * @param defaultTop     default top edge, in GUI pixels
     * @param enabledByDefault whether the card is shown without user interaction
     * @param fields         the fields this card can show, in default order
     */
    protected Card(ForgeConfigSpec.@NotNull Builder builder, @NotNull String id, int defaultLeft, int defaultTop,
            boolean enabledByDefault, @NotNull List<Field<D>> fields) {
        this.id = id;
        this.defaultLeft = defaultLeft;
        this.defaultTop = defaultTop;
        // Fields are indexed before any config leaf is defined, so the order leaf's comment and
        // default can list every id. A duplicate id throws before anything is pushed on the
        // builder.
        for (Field<D> field : fields) {
            if (this.fields.put(field.id(), field) != null) {
                throw new IllegalArgumentException("Duplicate field id '" + field.id() + "' in card " + id);
            }
        }

        // Every push below has a matching pop. The builder must end at the depth it started at, or
        // later cards would define their leaves inside this card's section.
        builder.push(id);
        this.enabled = builder.comment("Whether the " + id + " overlay is shown.").define("enabled", enabledByDefault);
        // Bounded below by 0, matching the clamp in moveTo.
        this.left = builder.comment("Horizontal position of the " + id + " overlay.")
                .defineInRange("left", defaultLeft, 0, Integer.MAX_VALUE);
        this.top = builder.comment("Vertical position of the " + id + " overlay.")
                .defineInRange("top", defaultTop, 0, Integer.MAX_VALUE);
        this.group = builder
                .comment("Non-empty group id shared by cards merged into one outline.",
                        "Managed by Shift-clicking cards in the chat screen; leave empty for a standalone card.")
                .define("group", "");
        // The default is a copy of the declaration order. An empty list is accepted, and
        // orderedFields then falls back to the declaration order.
        this.order = builder.comment("Order of the fields, from left to right.",
                "Available fields: " + String.join(", ", this.fields.keySet()) + ".",
                "Unknown entries are ignored; fields that are not listed are appended in their default order.")
                .defineListAllowEmpty("order", new ArrayList<>(this.fields.keySet()), String.class::isInstance);
        builder.push("Fields");
        for (Field<D> field : this.fields.values()) {
            builder.push(field.id());
            // FieldConfig defines its leaves under the section pushed just above, so each field
            // gets its own section below "Fields".
            this.configs.put(field.id(), new FieldConfig(builder, field.hasLabel(), field.hasUnit(), field.enabledByDefault()));
            builder.pop();
        }
        builder.pop();
        builder.pop();

        // Registration is the last step, so registry order equals construction order: cards are
        // drawn in this order and picked in reverse.
        CardRegistry.register(this);
    }

    /** Stable identifier of this card. */
    public final @NotNull String id() {
        return id;
    }

    /** Current left edge in GUI pixels, from config. */
    public final int left() {
        return left.get();
    }

    /** Current top edge in GUI pixels, from config. */
    public final int top() {
        return top.get();
    }

    /** True when the card is enabled and at least one of its fields is enabled. */
    public final boolean active() {
        // A card with every field off counts as inactive, so it is neither drawn, picked nor
        // merged.
        if (!enabled.get()) return false;
        for (FieldConfig config : configs.values()) if (config.enabled()) return true;
        return false;
    }

    /**
     * Publishes the latest data; invalidates the cached line.
     *
     * @param data the data the fields are built from; must not be null
     */
    protected final void accept(@NotNull D data) {
        this.data = data;
        // -1 forces the next line() call to rebuild, unless ConfigVersion.get() itself returns -1.
        builtVersion = -1;
    }

    public final void moveTo(double left, double top) {
        // The cast truncates toward zero before the clamp: 12.9 becomes 12, and -3.7 becomes -3
        // and then 0.
        this.left.set(Math.max(0, (int) left));
        this.top.set(Math.max(0, (int) top));
    }

    /** Snaps back to the default position. */
    public final void resetPosition() {
        left.set(defaultLeft);
        top.set(defaultTop);
    }

    /**
     * Resets position, enabled state, group and the field layout (order plus
     * per-field enabled/label/unit) to their defaults and invalidates the line
     * cache.
     * <p>
     * Only this card's group id is cleared; its old partners keep theirs.
     */
    public final void resetAll() {
        resetPosition();
        enabled.set(enabled.getDefault());
        group.set("");
        order.set(new ArrayList<>(fields.keySet()));
        for (FieldConfig config : configs.values()) config.reset();
        // Bumping the shared version invalidates the cached line of every card, not only this one.
        ConfigVersion.bump();
    }

    /** Group id; active cards sharing a non-empty id draw as a single outline. */
    public final @NotNull String group() {
        return group.get();
    }

    public final void setGroup(@NotNull String groupId) {
        group.set(groupId);
    }

    /** True when the given screen point lies over this card's area. */
    public final boolean contains(double mouseX, double mouseY) {
        TextLine line = line();
        if (line == null) return false;
        // Uses the same width as drawn, so equal-width padding is clickable too; all edges are
        // inclusive.
        final double left = this.left.get();
        final double top = this.top.get();
        final double width = width(line);
        final double height = Minecraft.m_91087_().f_91062_.f_92714_;
        return mouseX >= left && mouseX <= left + width && mouseY >= top && mouseY <= top + height;
    }

    /** Draws the backplane and line. Called by {@link CardRegistry#render} for solo draws. */
    final void render(@NotNull GuiGraphics graphics) {
        TextLine line = line();
        if (line == null) return;
        final Font font = Minecraft.m_91087_().f_91062_;
        final int left = this.left.get();
        final int top = this.top.get();
        final int width = width(line);
        final int height = font.f_92714_;
        final int[] dividers = line.dividers();
        // With the backplane on, the dividers are handed to the backplane; without it they are
        // drawn as plain bars.
        if (RenderArgs.DRAW_BACKPLANE.get()) {
            final int border = CardRegistry.isSelected(this) ? 0xFFFFC42E : RenderArgs.borderColor();
            BackplaneRenderer.render(graphics, left, top, width, height, dividers, border);
        } else {
            renderDividers(graphics, font);
        }
        line.draw(graphics, font, left, top, RenderArgs.DROP_SHADOW.get());
    }

    /** Draws only the styled text; used as the second pass of a group draw. */
    final void renderLine(@NotNull GuiGraphics graphics, @NotNull Font font) {
        final TextLine line = line();
        if (line == null) return;
        line.draw(graphics, font, left.get(), top.get(), RenderArgs.DROP_SHADOW.get());
    }

    /** Draws the solid separator bars between the line's fields. */
    final void renderDividers(@NotNull GuiGraphics graphics, @NotNull Font font) {
        final TextLine line = line();
        if (line == null) return;
        final int left = this.left.get();
        final int top = this.top.get();
        // During a group draw with the backplane on, bars take the border color. Otherwise they
        // take the palette separator with its top byte forced to 0xFF, so they are fully opaque.
        final int color = RenderArgs.DRAW_BACKPLANE.get() ? RenderArgs.borderColor()
                : (RenderArgs.palette().separator() | 0xFF000000);
        for (final int offset : line.dividers()) {
            final int x = left + offset;
            // Each bar is one pixel wide and inset one pixel from the top and bottom of the
            // f_92714_ span.
            graphics.m_280509_(x, top + 1, x + 1, top + font.f_92714_ - 1, color);
        }
    }

    /**
     * The line's width as drawn, including the shared-width alignment.
     *
     * @param line the card's built line
     * @return the drawn width in pixels
     */
    private int width(@NotNull TextLine line) {
        // Grows to the widest line among all cards and never shrinks below this line's own width.
        return RenderArgs.EQUAL_WIDTH.get() ? Math.max(line.width(), CardRegistry.sharedWidth()) : line.width();
    }

    /** The styled line, rebuilt only when inputs changed; null when hidden or empty. */
    final @Nullable TextLine line() {
        // Checked before the cache, so no rebuild happens while the card is disabled or has no
        // data.
        if (!enabled.get() || data == null) return null;
        final int version = ConfigVersion.get();
        if (builtVersion != version) {
            line = build(data);
            builtVersion = version;
        }
        return line;
    }

    /**
     * Builds the card's line from its enabled fields in the configured order.
     *
     * @param data the latest accepted data
     * @return the composed line, or null when every field is off
     */
    private @Nullable TextLine build(@NotNull D data) {
        final TextLine.Builder builder = TextLine.builder(Minecraft.m_91087_().f_91062_);
        boolean first = true;
        for (final Field<D> field : orderedFields()) {
            final FieldConfig config = configs.get(field.id());
            if (!config.enabled()) continue;
            // A divider goes only between consecutive enabled fields, never before the first or
            // after the last.
            if (!first) builder.divider();
            first = false;
            field.append(builder, data, config);
        }
        // When no field was appended, this returns null rather than an empty line, which hides the
        // card.
        return first ? null : builder.build();
    }

    /**
     * Fields in the configured order, unknown entries dropped and unlisted
     * fields appended in declaration order, so config edits never lose a field.
     *
     * @return this card's fields in the configured order
     */
    private @NotNull List<Field<D>> orderedFields() {
        // The linked set drops duplicates and keeps first positions; addAll then appends unlisted
        // ids. Example: fields a, b, c with order [c, x, c] give c, a, b.
        final Set<String> ids = new LinkedHashSet<>();
        for (final String id : order.get()) {
            if (fields.containsKey(id)) ids.add(id);
        }
        ids.addAll(fields.keySet());
        final List<Field<D>> result = new ArrayList<>(ids.size());
        for (final String id : ids) result.add(fields.get(id));
        return result;
    }

    /** The built-in position this card falls back to on reset. */
    public final int defaultLeft() {
        return defaultLeft;
    }

    public final int defaultTop() {
        return defaultTop;
    }

    /** The enabled toggle's leaf. */
    public final ForgeConfigSpec.@NotNull BooleanValue enabledValue() {
        return enabled;
    }

    public final ForgeConfigSpec.@NotNull IntValue leftValue() {
        return left;
    }

    public final ForgeConfigSpec.@NotNull IntValue topValue() {
        return top;
    }

    /** The ordered field ids leaf. */
    public final ForgeConfigSpec.@NotNull ConfigValue<List<? extends String>> orderValue() {
        return order;
    }

    /** All fields this card can show, in declaration order. */
    public final @NotNull @Unmodifiable List<Field<D>> allFields() {
        // Returns a snapshot, so later changes to the map are not reflected.
        return List.copyOf(fields.values());
    }

    /**
     * The config of one of this card's fields.
     *
     * @param fieldId the field id
     */
    public final @NotNull FieldConfig fieldConfig(@NotNull String fieldId) {
        final FieldConfig config = configs.get(fieldId);
        // Only ids passed to the constructor are known; anything else throws rather than returning
        // null.
        if (config == null) throw new IllegalArgumentException("Unknown field '" + fieldId + "' in card " + id);
        return config;
    }

    /** Drawn width of the current line, 0 when hidden; used for group bounds. */
    public final int lineWidth() {
        final TextLine line = line();
        return line == null ? 0 : width(line);
    }
}
