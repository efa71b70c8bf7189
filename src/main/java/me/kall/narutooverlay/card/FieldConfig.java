package me.kall.narutooverlay.card;

import net.minecraftforge.common.ForgeConfigSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The config leaves of one {@linkplain Field field}. */
public final class FieldConfig {
    private final ForgeConfigSpec.BooleanValue enabled;
    private final ForgeConfigSpec.@Nullable BooleanValue showLabel;
    private final ForgeConfigSpec.@Nullable BooleanValue showUnit;

    /** Defines the leaves under the currently pushed section. */
    FieldConfig(ForgeConfigSpec.@NotNull Builder builder, boolean hasLabel, boolean hasUnit, boolean enabledByDefault) {
        // The leaves land under whatever section the caller pushed; Card pushes the field id
        // first.
        this.enabled = builder.comment("Whether this field is shown.").define("enabled", enabledByDefault);
        // This leaf is defined only when the field has a caption; otherwise it stays null and
        // showLabel() reports true.
        this.showLabel = hasLabel
                ? builder.comment("Whether the caption in front of the value is shown.").define("showLabel", true)
                : null;
        this.showUnit = hasUnit
                ? builder.comment("Whether the unit behind the value is shown.").define("showUnit", true)
                : null;
    }

    /** False hides the field entirely. */
    public boolean enabled() {
        return enabled.get();
    }

    /** Whether the caption is shown; always true when the field has no label leaf. */
    public boolean showLabel() {
        return showLabel == null || showLabel.get();
    }

    /** Whether the unit is shown; always true when the field has no unit leaf. */
    public boolean showUnit() {
        return showUnit == null || showUnit.get();
    }

    public @NotNull ForgeConfigSpec.BooleanValue enabledValue() {
        return enabled;
    }

    /**
     * Null when the field was declared without a caption, so callers must check before use.
     */
    public ForgeConfigSpec.@Nullable BooleanValue showLabelValue() {
        return showLabel;
    }

    public ForgeConfigSpec.@Nullable BooleanValue showUnitValue() {
        return showUnit;
    }

    /** Restores the enabled leaf to its default and shows caption and unit again. */
    public void reset() {
        this.enabled.set(this.enabled.getDefault());
        // Both are reset to true, matching the defaults they were defined with.
        if (this.showLabel != null) this.showLabel.set(true);
        if (this.showUnit != null) this.showUnit.set(true);
    }
}
