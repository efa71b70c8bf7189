// Stand-in for Minecraft's Font: fixed 6 px glyphs and a 9 px line; no glyph atlas, bidi, wrapping or outline modes.
package net.minecraft.client.gui;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    private static final int ADVANCE = 6;

    public final int f_92714_ = 9;

    public enum DisplayMode {
        NORMAL
    }

    public int m_92852_(Component text) {
        int[] glyphs = {0};
        text.m_7532_().m_13731_((index, style, codePoint) -> {
            glyphs[0]++;
            return true;
        });
        return ADVANCE * glyphs[0];
    }

    public int m_92895_(String text) {
        // Counts every code point, so § formatting codes add width here, unlike Minecraft, where
        // they add none.
        return ADVANCE * text.codePointCount(0, text.length());
    }

    // Records one "text" entry per run of consecutive glyphs sharing a colour (style colour, else color)
    // into the GuiGraphics behind buffers; returns the x after the last glyph.
    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int bgColor, int packedLight) {
        // The mode, bgColor and packedLight arguments are ignored, while Minecraft fills a
        // background behind the text when bgColor is non-zero.
        IntArrayList codePoints = new IntArrayList();
        IntArrayList colors = new IntArrayList();
        text.m_13731_((index, style, codePoint) -> {
            codePoints.add(codePoint);
            colors.add(style.m_131135_() != null ? style.m_131135_().m_131265_() : color & 0xFFFFFF);
            return true;
        });
        Vector3f at = pose.transformPosition(x, y, 0, new Vector3f());
        GuiGraphics target = buffers instanceof MultiBufferSource.BufferSource source ? source.graphics() : null;
        float runX = at.x;
        for (int start = 0; start < codePoints.size(); ) {
            int runColor = colors.getInt(start);
            StringBuilder run = new StringBuilder();
            int end = start;
            while (end < codePoints.size() && colors.getInt(end) == runColor) {
                run.appendCodePoint(codePoints.getInt(end++));
            }
            float runEnd = runX + ADVANCE * (end - start);
            int shadowColor = shadow ? 0xFF000000 | (runColor & 0xFCFCFC) >> 2 : 0;
            if (target != null) {
                target.record(new GuiGraphics.Drawn("text", runX, at.y, runEnd, at.y + f_92714_, runColor, shadowColor,
                        run.toString()));
            }
            runX = runEnd;
            start = end;
        }
        return (int) Math.ceil(runX);
    }
}
