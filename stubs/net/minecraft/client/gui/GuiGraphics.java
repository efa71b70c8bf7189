// Stand-in for Minecraft's GuiGraphics: records fills, gradients and text runs instead of rendering; no textures, items, scissor or blit.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

public class GuiGraphics {
    private final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(this);

    // One recorded shape or text run. kind: fill, gradient, roundRect, stroke or text.
    // For text, color is the RGB of the run and color2 the opaque shadow colour (0 without shadow).
    public record Drawn(String kind, float x1, float y1, float x2, float y2, int color, int color2, String text) {
        @Override
        public String toString() {
            if (kind.equals("text")) {
                String shadow = color2 == 0 ? "" : String.format(Locale.ROOT, " shadow #%06X", color2 & 0xFFFFFF);
                return String.format(Locale.ROOT, "text \"%s\" at %s,%s #%06X%s", text, x1, y1, color & 0xFFFFFF, shadow);
            }
            StringBuilder line = new StringBuilder(kind).append(' ')
                    .append(number(x1)).append(',').append(number(y1)).append(" -> ")
                    .append(number(x2)).append(',').append(number(y2))
                    .append(String.format(Locale.ROOT, " #%08X", color));
            if (color2 != color) {
                line.append(String.format(Locale.ROOT, " -> #%08X", color2));
            }
            if (text != null) {
                line.append(' ').append(text);
            }
            return line.toString();
        }

        private static String number(float value) {
            return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
        }
    }

    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    public void record(Drawn d) {
        drawn.add(d);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record(new Drawn("fill", x1, y1, x2, y2, color, color, null));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record(new Drawn("gradient", x1, y1, x2, y2, colorFrom, colorTo, null));
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }
}
