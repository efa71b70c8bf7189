package me.kall.narutooverlay.config;

import java.util.ArrayList;
import java.util.List;

import me.kall.narutooverlay.card.CardRegistry;
import me.kall.narutooverlay.event.fps.FpsCard;
import me.kall.narutooverlay.event.gc.GcCard;
import me.kall.narutooverlay.event.ram.RamCard;
import me.kall.narutooverlay.theme.Palette;
import me.kall.narutooverlay.theme.Theme;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Forge config spec of every user-tunable overlay value, plus the position reset hotkey.
 */
public final class RenderArgs {
    // Default tick intervals for each information card's data refresh.
    private static final int DEFAULT_FPS_COOLDOWN = 20;
    private static final int DEFAULT_GC_COOLDOWN = 20;
    private static final int DEFAULT_RAM_COOLDOWN = 20;
    private static final int DEFAULT_FPS_WINDOW = 1000;
    /**
     * Upper bound for the FPS window, 1,000,000 ms, which is about 16.7 minutes.
     */
    private static final int MAX_FPS_WINDOW = 1000000;

    /** Default background folder. */
    public static final String DEFAULT_BACKGROUND_FOLDER = "narutooverlay";

    /** Default slideshow order. */
    public static final List<String> DEFAULT_BACKGROUND_ORDER = List.of(
            "bg1.jpg", "bg2.jpg", "logo.jpg"
    );

    /** Default fallback background image. */
    public static final String DEFAULT_BACKGROUND_IMAGE = "narutooverlay/bg1.jpg";

    /** Config spec holding all values below. */
    public static final ForgeConfigSpec CONFIG;

    /** FPS information card. */
    public static final FpsCard FPS;

    /** Garbage-collector information card. */
    public static final GcCard GC;

    /** RAM information card. */
    public static final RamCard RAM;

    /** Client ticks between FPS information updates. */
    public static final ForgeConfigSpec.IntValue FPS_COOLDOWN;

    /** Client ticks between garbage collector information updates. */
    public static final ForgeConfigSpec.IntValue GC_COOLDOWN;

    /** Client ticks between RAM information updates. */
    public static final ForgeConfigSpec.IntValue RAM_COOLDOWN;

    /** Recent-interval window used for FPS statistics, in milliseconds. */
    public static final ForgeConfigSpec.IntValue FPS_WINDOW;

    /** Color palette of the overlay text and backplane. */
    public static final ForgeConfigSpec.EnumValue<Theme> THEME;

    /** Whether overlay text is drawn with a drop shadow. */
    public static final ForgeConfigSpec.BooleanValue DROP_SHADOW;

    /** Whether overlay cards share the width of the widest card. */
    public static final ForgeConfigSpec.BooleanValue EQUAL_WIDTH;

    /** Whether overlay cards are backed by a translucent rectangle. */
    public static final ForgeConfigSpec.BooleanValue DRAW_BACKPLANE;

    /** Master switch for the animated colour shimmer. */
    public static final ForgeConfigSpec.BooleanValue TEXT_SHIMMER;

    /** Whether the in-game overlay card text participates in the shimmer. */
    public static final ForgeConfigSpec.BooleanValue HUD_TEXT_SHIMMER;

    /** Whether labels, values, headings and button text in the configuration screen participate in the shimmer. */
    public static final ForgeConfigSpec.BooleanValue CONFIG_TEXT_SHIMMER;

    /** Whether switches, sliders, the logo circle and the ESC hint outline participate in the shimmer. */
    public static final ForgeConfigSpec.BooleanValue CONTROL_SHIMMER;

    /** Speed multiplier of the animated text shimmer. */
    public static final ForgeConfigSpec.DoubleValue TEXT_SHIMMER_SPEED;

    /** Spatial frequency of the animated text shimmer; higher values create denser ripples. */
    public static final ForgeConfigSpec.DoubleValue TEXT_SHIMMER_SCALE;

    /** Colour strength of the shimmer: 0 keeps the base colours, 1 uses the full ripple colours. */
    public static final ForgeConfigSpec.DoubleValue TEXT_SHIMMER_STRENGTH;

    /** Maximum HUD shimmer colour update rate in frames per second. */
    public static final ForgeConfigSpec.IntValue TEXT_SHIMMER_FPS;

    /** Maximum configuration screen shimmer update rate in frames per second. */
    public static final ForgeConfigSpec.IntValue CONFIG_SHIMMER_FPS;

    /** Whether the HUD caches its recoloured glyph sequence between updates instead of rebuilding it every frame. */
    public static final ForgeConfigSpec.BooleanValue TEXT_SHIMMER_CACHE;

    /** Vertical text offset inside the backplane, in GUI pixels. */
    public static final ForgeConfigSpec.DoubleValue TEXT_OFFSET_Y;

    /** Whether the backplane border uses the configured colour channels instead of the theme's border colour. */
    public static final ForgeConfigSpec.BooleanValue BACKPLANE_BORDER_OVERRIDE;

    /** Red channel of the rounded backplane border colour. */
    public static final ForgeConfigSpec.IntValue BACKPLANE_BORDER_RED;

    /** Green channel of the rounded backplane border colour. */
    public static final ForgeConfigSpec.IntValue BACKPLANE_BORDER_GREEN;

    /** Blue channel of the rounded backplane border colour. */
    public static final ForgeConfigSpec.IntValue BACKPLANE_BORDER_BLUE;

    /** Alpha channel of the rounded backplane border colour. */
    public static final ForgeConfigSpec.IntValue BACKPLANE_BORDER_ALPHA;

    /** Rounded backplane border width in GUI pixels; zero disables the border. */
    public static final ForgeConfigSpec.DoubleValue BACKPLANE_BORDER_WIDTH;

    /** File name (relative to the game directory) of the fallback background image. */
    public static final ForgeConfigSpec.ConfigValue<String> BACKGROUND_IMAGE;

    /** Folder (relative to the game directory) scanned for slideshow background pictures. */
    public static final ForgeConfigSpec.ConfigValue<String> BACKGROUND_FOLDER;

    /** Explicit playback order of the slideshow pictures, as file names inside the folder. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BACKGROUND_ORDER;

    /** Seconds each slideshow picture stays on screen. */
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_INTERVAL;

    /** Seconds of the cross-fade between two slideshow pictures; zero disables it. */
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_FADE;

    /** Darkening of the configuration screen background, from 0 (untouched) to 0.95. */
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_DIM;

    /** Horizontal origin of the visible image region, relative to the picture width. */
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_CROP_X;

    /** Vertical origin of the visible image region, relative to the picture height. */
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_CROP_Y;

    /** Width of the visible image region, relative to the picture width. */
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_CROP_WIDTH;

    /** Height of the visible image region, relative to the picture height. */
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_CROP_HEIGHT;

    /** Hotkey for resetting the card positions. Unbound by default. */
    public static final Lazy<KeyMapping> RESET_KEY = Lazy.of(() -> new KeyMapping(
            "key.narutooverlay.reset_text_args", -1, "key.categories.narutooverlay"));

    static {
        // The push and pop calls below set each value's path in the file, for example
        // Quality.Backplane.drawBackplane. Every push needs a matching pop before build().
        // Changing a section or key name moves the value to a new path, and existing user settings
        // there no longer apply.
        var builder = new ForgeConfigSpec.Builder();
        builder.push("Texts");
        // Each card defines its own values inside the Texts section.
        FPS = new FpsCard(builder);
        GC = new GcCard(builder);
        RAM = new RamCard(builder);
        builder.pop();
        builder.push("UpdateInterval");
        // The minimum of 1 means an update interval of zero ticks cannot be configured.
        FPS_COOLDOWN = builder
                .comment("Number of client ticks between FPS information updates.")
                .defineInRange("fps", DEFAULT_FPS_COOLDOWN, 1, Integer.MAX_VALUE);

        GC_COOLDOWN = builder
                .comment("Number of client ticks between garbage collector information updates.")
                .defineInRange("gc", DEFAULT_GC_COOLDOWN, 1, Integer.MAX_VALUE);

        RAM_COOLDOWN = builder
                .comment("Number of client ticks between RAM information updates.")
                .defineInRange("ram", DEFAULT_RAM_COOLDOWN, 1, Integer.MAX_VALUE);

        builder.pop();
        builder.push("Statistics");
        builder.push("FPS");
        // Accepts 10 to 1,000,000 ms under Statistics.FPS; the default is 1000 ms.
        FPS_WINDOW = builder
                .comment(
                        "Duration in milliseconds of the recent frame interval window used to calculate FPS statistics.",
                        "A larger window smooths average and low-percentile FPS values, but makes them slower to reflect performance changes.",
                        "A smaller window responds faster to changes, but produces less stable statistics.",
                        "The instantaneous FPS value is always based on the latest frame interval."
                )
                .defineInRange("window", DEFAULT_FPS_WINDOW, 10, MAX_FPS_WINDOW);
        // Closes FPS; the next pop closes Statistics.
        builder.pop();
        builder.pop();
        builder.push("Quality");
        THEME = builder
                .comment(
                        "Color theme of the overlay text and backplane.",
                        "NARUTO: warm black, flame orange, gold and chakra-glow yellow with red accents, sampled from Kurama Chakra Mode art.",
                        "CLASSIC: white text on a translucent gray backplane."
                )
                .defineEnum("theme", Theme.NARUTO);

        DROP_SHADOW = builder
                .comment("Whether to draw a shadow behind the text.")
                .define("dropShadow", false);

        EQUAL_WIDTH = builder
                .comment("Whether all visible overlay cards use the width of the widest one, so stacked cards line up.")
                .define("equalWidth", true);

        TEXT_SHIMMER = builder
                .comment(
                        "Sweep a golden chakra highlight across the overlay cards and the configuration screen text.",
                        "Only themes with an accent color (NARUTO) are affected; CLASSIC stays static."
                )
                .define("textShimmer", true);
        HUD_TEXT_SHIMMER = builder
                .comment("Shimmer the in-game overlay card text.")
                .define("hudTextShimmer", true);
        CONFIG_TEXT_SHIMMER = builder
                .comment("Shimmer labels, values, headings and button text in the configuration screen.")
                .define("configTextShimmer", true);
        CONTROL_SHIMMER = builder
                .comment("Shimmer switches, sliders, the logo circle and the ESC hint outline.")
                .define("controlShimmer", true);
        TEXT_SHIMMER_SPEED = builder
                .comment("Speed multiplier of the text shimmer sweep.")
                .defineInRange("textShimmerSpeed", 2.5d, 0.2d, 3.0d);
        TEXT_SHIMMER_SCALE = builder
                .comment("Spatial frequency multiplier of the shimmer ripple; higher values create denser ripples.")
                .defineInRange("textShimmerScale", 2.5d, 0.2d, 3.0d);
        TEXT_SHIMMER_STRENGTH = builder
                .comment("Colour strength of the shimmer: 0 keeps the base colours, 1 uses the full ripple colours.")
                .defineInRange("textShimmerStrength", 1.0d, 0.0d, 1.0d);
        // The HUD rate may reach 240, while the configuration screen rate below stops at 120.
        TEXT_SHIMMER_FPS = builder
                .comment(
                        "How many times per second the HUD shimmer colours are recomputed.",
                        "Lower values reduce CPU/GC work; 30 is visually smooth, 5-240 supported."
                )
                .defineInRange("textShimmerFps", 30, 5, 240);
        CONFIG_SHIMMER_FPS = builder
                .comment(
                        "How many times per second the configuration screen shimmer is updated.",
                        "Lower values reduce CPU work while the settings screen is open."
                )
                .defineInRange("configShimmerFps", 30, 5, 120);
        TEXT_SHIMMER_CACHE = builder
                .comment(
                        "Cache the HUD's recoloured glyph sequence between updates instead of rebuilding it every frame.",
                        "Disable to compare against the old per-frame path; caching is recommended."
                )
                .define("textShimmerCache", true);
        TEXT_OFFSET_Y = builder
                .comment(
                        "Vertical offset of the overlay card text inside its backplane, in GUI pixels.",
                        "Increase it when the text sits too high; 0.5 is half a pixel."
                )
                .defineInRange("textOffsetY", 0.5d, -4.0d, 4.0d);
        // Nested inside Quality, so these keys live under Quality.Backplane.
        builder.push("Backplane");
        DRAW_BACKPLANE = builder
                .comment("Whether to draw a translucent background behind the text.")
                .define("drawBackplane", true);
        BACKPLANE_BORDER_WIDTH = builder
                .comment("Rounded backplane border width in GUI pixels. Set to 0 to disable the border.")
                .defineInRange("backplaneBorderWidth", 0.6d, 0.0d, 4.0d);
        BACKPLANE_BORDER_OVERRIDE = builder
                .comment("Use the border color channels below instead of the border color of the selected theme.")
                .define("backplaneBorderOverride", false);

        // With the override on and the default channels (0, 0, 255, 255), the border is opaque
        // blue, 0xFF0000FF.
        BACKPLANE_BORDER_RED = builder
                .comment("Red channel of the backplane border color (0-255). Only used when backplaneBorderOverride is true.")
                .defineInRange("backplaneBorderRed", 0, 0, 255);

        BACKPLANE_BORDER_GREEN = builder
                .comment("Green channel of the backplane border color (0-255). Only used when backplaneBorderOverride is true.")
                .defineInRange("backplaneBorderGreen", 0, 0, 255);

        BACKPLANE_BORDER_BLUE = builder
                .comment("Blue channel of the backplane border color (0-255). Only used when backplaneBorderOverride is true.")
                .defineInRange("backplaneBorderBlue", 255, 0, 255);

        BACKPLANE_BORDER_ALPHA = builder
                .comment("Alpha channel of the backplane border color (0-255). Only used when backplaneBorderOverride is true.")
                .defineInRange("backplaneBorderAlpha", 255, 0, 255);
        // Closes Backplane; the following pop closes Quality.
        builder.pop();
        builder.pop();

        builder.push("ConfigScreen");

        // The default fallback image points at bg1.jpg inside the default folder, which is also
        // first in the default order.
        BACKGROUND_IMAGE = builder
                .comment(
                        "File name of the fallback configuration screen background, relative to the game directory.",
                        "Used when backgroundFolder is empty; the configuration screen writes picked images there.",
                        "Leave empty for no fallback background."
                )
                .define("backgroundImage", DEFAULT_BACKGROUND_IMAGE);

        BACKGROUND_FOLDER = builder
                .comment(
                        "Folder that contains the configuration screen background pictures.",
                        "The mod extracts its bundled pictures into this folder on startup; all pictures inside are shown as a slideshow.",
                        "Relative paths are resolved against the game directory.",
                        "Leave this empty to fall back to the single backgroundImage setting."
                )
                .define("backgroundFolder", DEFAULT_BACKGROUND_FOLDER);

        // An empty list is allowed, and only String elements pass validation. The default is given
        // as a mutable copy of the immutable DEFAULT_BACKGROUND_ORDER.
        BACKGROUND_ORDER = builder
                .comment(
                        "Playback order of the background pictures, as file names inside backgroundFolder.",
                        "Listed pictures are shown first in this order; pictures that are not listed follow in alphabetical order.",
                        "Leave the list empty to sort the whole folder by file name."
                )
                .defineListAllowEmpty(
                        "backgroundOrder",
                        new ArrayList<>(DEFAULT_BACKGROUND_ORDER),
                        element -> element instanceof String
                );

        BACKGROUND_INTERVAL = builder
                .comment("Seconds each background picture stays on screen.")
                .defineInRange("backgroundInterval", 12.0d, 2.0d, 300.0d);

        BACKGROUND_FADE = builder
                .comment("Seconds of the cross-fade between two background pictures. Set to 0 to switch instantly.")
                .defineInRange("backgroundFade", 0.6d, 0.0d, 3.0d);

        BACKGROUND_DIM = builder
                .comment("How strongly the configuration screen background image is darkened, 0 to 0.95.")
                .defineInRange("backgroundDim", 0.55d, 0.0d, 0.95d);

        // This comment belongs to the Crop section itself; the four crop keys carry no comments of
        // their own.
        builder
                .comment(
                        "Visible region of the single fallback background image, relative to its size (0 to 1).",
                        "Slideshow pictures ignore these values and are framed automatically.",
                        "The screen uses these instead of rewriting the file, so the original picture is kept untouched."
                )
                .push("Crop");

        // Each crop value is limited to 0..1 on its own. The spec does not keep x + width or y +
        // height within 1, so a region can reach past the picture's edge.
        BACKGROUND_CROP_X = builder.defineInRange("x", 0.0d, 0.0d, 1.0d);
        BACKGROUND_CROP_Y = builder.defineInRange("y", 0.0d, 0.0d, 1.0d);
        BACKGROUND_CROP_WIDTH = builder.defineInRange("width", 1.0d, 0.0d, 1.0d);
        BACKGROUND_CROP_HEIGHT = builder.defineInRange("height", 1.0d, 0.0d, 1.0d);

        builder.pop();

        builder.pop();

        // Must run after every define call; the resulting spec covers exactly the values defined
        // above.
        CONFIG = builder.build();
    }

    /** Polls the reset hotkey on the client tick, resets the card positions and drives the delayed config save. */
    public static void tick(TickEvent.@NotNull ClientTickEvent event) {
        // The client tick event fires in both START and END phases. Handling only END polls the
        // hotkey and drives the save once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        boolean reset = false;
        // The call is repeated until it returns false, so several true results in one tick still
        // cause a single reset.
        while (RESET_KEY.get().m_90859_()) {
            reset = true;
        }
        if (reset) {
            CardRegistry.resetPositions();
            // Marks the config dirty so the reset positions are saved after the quiet period. It
            // also bumps the version for caches that depend on config values.
            ConfigSaver.changed();
        }
        // Runs every tick, not only after a reset, so changes recorded elsewhere through
        // ConfigSaver.changed() are saved here too.
        ConfigSaver.tick();
    }

    /** Returns the currently selected theme palette. */
    public static @NotNull Palette palette() {
        // The theme is read on every call, so switching it takes effect without caching a palette.
        return THEME.get().palette();
    }

    /** Returns the backplane border colour: the configured channels when overridden, otherwise the theme's. */
    public static int borderColor() {
        if (BACKPLANE_BORDER_OVERRIDE.get()) {
            // Packs the channels as ARGB. The ranges keep each channel within 0..255, so the
            // shifted parts never overlap. An alpha of 255 sets the sign bit, which makes the
            // result negative but a valid ARGB int. For example, 255, 0, 0, 255 gives 0xFF0000FF.
            return (BACKPLANE_BORDER_ALPHA.get() << 24)
                    | (BACKPLANE_BORDER_RED.get() << 16)
                    | (BACKPLANE_BORDER_GREEN.get() << 8)
                    | BACKPLANE_BORDER_BLUE.get();
        }
        // Without the override, the four channel values are ignored and the theme's border colour
        // is returned.
        return palette().border();
    }
}
