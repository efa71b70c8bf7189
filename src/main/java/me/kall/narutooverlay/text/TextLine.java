package me.kall.narutooverlay.text;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import me.kall.narutooverlay.config.RenderArgs;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One laid-out HUD line: text runs positioned from a shared left edge, slots padded to a sample string so changing
 * values do not shift the layout, and divider marks. Optionally drawn with an animated accent shimmer.
 */
public final class TextLine {

	/** Width of the gap reserved for a divider mark, in unscaled pixels. */
	public static final int DIVIDER_GAP = 7;

	public enum Align {
		LEFT, RIGHT
	}

	private record Run(Component text, FormattedCharSequence sequence, int x) {
	}

	private final Run[] runs;
	private final int[] dividers;
	private final int width;
	/** Per-run shimmer glyph cache; only used while {@link RenderArgs#TEXT_SHIMMER_CACHE} is on. */
	private final CachedSequence[] shimmerCache;
	private long shimmerCacheAt;
	private int shimmerCacheLeft = Integer.MIN_VALUE;
	private boolean shimmerCacheValid;

	private TextLine(final Run[] runs, final int[] dividers, final int width) {
		this.runs = runs;
		this.dividers = dividers;
		this.width = width;
		this.shimmerCache = new CachedSequence[runs.length];
	}

	public int width() {
		return this.width;
	}

	public int[] dividers() {
		return this.dividers;
	}

	public void draw(final @NotNull GuiGraphics graphics, final @NotNull Font font, final int left, final int top, final boolean shadow) {
		// Shimmer needs both toggles on and a palette with an accent. Otherwise runs draw with
		// their own styles.
		if (RenderArgs.TEXT_SHIMMER.get() && RenderArgs.HUD_TEXT_SHIMMER.get() && RenderArgs.palette().hasAccent()) {
			if (RenderArgs.TEXT_SHIMMER_CACHE.get()) {
				this.drawShimmerCached(graphics, font, left, top, shadow);
			} else {
				this.drawShimmerLegacy(graphics, font, left, top, shadow);
			}
			return;
		}
		final float y = top + TextLine.textOffset();
		for (final Run run : this.runs) {
			font.m_272191_(run.sequence(), left + run.x(), y, 0xFFFFFF, shadow,
				graphics.m_280168_().m_85850_().m_252922_(), graphics.m_280091_(),
				Font.DisplayMode.NORMAL, 0, 15728880);
		}
	}

	/**
	 * Cached path: rebuilds a run's {@link CachedSequence} at the configured FPS and otherwise draws the retained
	 * glyphs/styles, reproducing the legacy sweep exactly at the moments of rebuild.
	 */
	private void drawShimmerCached(final @NotNull GuiGraphics graphics, final @NotNull Font font, final int left, final int top, final boolean shadow) {
		final long now = Util.m_137550_();
		// FPS is floored at 1 to avoid dividing by zero. The interval is floored at 1 ms for FPS
		// above 1000. For example, 30 FPS gives 33 ms.
		final int fps = Math.max(1, RenderArgs.TEXT_SHIMMER_FPS.get());
		final long interval = Math.max(1L, 1000L / fps);
		// The glyph phase depends on the absolute x, so a moved left edge must rebuild even inside
		// the interval.
		if (!this.shimmerCacheValid || left != this.shimmerCacheLeft || (now - this.shimmerCacheAt) >= interval) {
			this.rebuildShimmerCache(left, now);
		}
		final float y = top + TextLine.textOffset();
		for (int i = 0; i < this.runs.length; i++) {
			final CachedSequence sequence = this.shimmerCache[i];
			if (sequence != null) {
				font.m_272191_(sequence, left + this.runs[i].x(), y, 0xFFFFFF, shadow,
					graphics.m_280168_().m_85850_().m_252922_(), graphics.m_280091_(),
					Font.DisplayMode.NORMAL, 0, 15728880);
			}
		}
	}

	/**
	 * Recolors every glyph once with the same per-glyph interpolation the legacy wrapper applies every frame,
	 * retaining its glyphs and styles. {@link ShimmerClock#update()} therefore runs here, once per rebuild, instead
	 * of once per frame.
	 */
	private void rebuildShimmerCache(final int left, final long now) {
		// The shared clock advances only on rebuilds here. Between rebuilds the frozen colors are
		// replayed unchanged.
		ShimmerClock.update();
		final float time = (float) ShimmerClock.time();
		final float scaleA = (float) ShimmerClock.scaleFrom();
		final float scaleB = (float) ShimmerClock.scaleTo();
		final float scaleMix = (float) ShimmerClock.scaleMix();
		final float strength = (float) ShimmerClock.strength();
		// The highlight is the accent moved 25% toward white. For example, 0x0080FF becomes
		// 0x3F9FFF.
		final int highlight = TextLine.lerp(RenderArgs.palette().accent() | 0xFF000000, 0xFFFFFF, 0.25F);
		for (int i = 0; i < this.runs.length; i++) {
			this.shimmerCache[i] = TextLine.buildShimmerCache(this.runs[i], left, time, scaleA, scaleB, scaleMix, strength, highlight);
		}
		this.shimmerCacheAt = now;
		this.shimmerCacheLeft = left;
		this.shimmerCacheValid = true;
	}

	private static @NotNull CachedSequence buildShimmerCache(final @NotNull Run run, final int left, final float time, final float scaleA, final float scaleB, final float scaleMix, final float strength, final int highlight) {
		final float baseX = left + run.x();
		final IntArrayList indices = new IntArrayList();
		final IntArrayList codepoints = new IntArrayList();
		final ObjectArrayList<Style> styles = new ObjectArrayList<>();
		// Index, codepoint and recolored style are stored per glyph in parallel arrays that share
		// one position, so replay does no color math.
		run.sequence().m_13731_((index, style, codepoint) -> {
			final int base = style.m_131135_() == null ? 0xFFFFFF : style.m_131135_().m_131265_();
			// Each wave lies in 0..1. This formula must stay identical to drawShimmerLegacy, or
			// the two paths stop matching at rebuild moments.
			final float waveA = 0.5F + 0.5F * (float) Math.sin((baseX + index * 5.6F * scaleA) * 0.075F - time * 1.9F);
			final float waveB = 0.5F + 0.5F * (float) Math.sin((baseX + index * 5.6F * scaleB) * 0.075F - time * 1.9F);
			final float wave = waveA + (waveB - waveA) * scaleMix;
			indices.add(index);
			codepoints.add(codepoint);
			// Squaring the wave narrows the bright band, and strength scales its peak. The result
			// is clamped inside lerp.
			styles.add(style.m_131148_(TextColor.m_131266_(TextLine.lerp(base, highlight, wave * wave * strength))));
			return true;
		});
		return new CachedSequence(indices.toIntArray(), codepoints.toIntArray(), styles.toArray(new Style[0]));
	}

	private void drawShimmerLegacy(final @NotNull GuiGraphics graphics, final @NotNull Font font, final int left, final int top, final boolean shadow) {
		ShimmerClock.update();
		final float time = (float) ShimmerClock.time();
		final float scaleA = (float) ShimmerClock.scaleFrom();
		final float scaleB = (float) ShimmerClock.scaleTo();
		final float scaleMix = (float) ShimmerClock.scaleMix();
		final float strength = (float) ShimmerClock.strength();
		final int highlight = TextLine.lerp(RenderArgs.palette().accent() | 0xFF000000, 0xFFFFFF, 0.25F);
		final float y = top + TextLine.textOffset();
		for (final Run run : this.runs) {
			final float baseX = left + run.x();
			final FormattedCharSequence shimmered = sink -> run.sequence().m_13731_((index, style, codepoint) -> {
				final int base = style.m_131135_() == null ? 0xFFFFFF : style.m_131135_().m_131265_();
				// Phase advances 5.6 px per glyph index times the shimmer scale; the old and new scales are blended
				// so a scale change fades in instead of jumping.
				final float waveA = 0.5F + 0.5F * (float) Math.sin((baseX + index * 5.6F * scaleA) * 0.075F - time * 1.9F);
				final float waveB = 0.5F + 0.5F * (float) Math.sin((baseX + index * 5.6F * scaleB) * 0.075F - time * 1.9F);
				final float wave = waveA + (waveB - waveA) * scaleMix;
				final float glint = wave * wave * strength;
				final int color = TextLine.lerp(base, highlight, glint);
				return sink.m_6411_(index, style.m_131148_(TextColor.m_131266_(color)), codepoint);
			});
			font.m_272191_(shimmered, baseX, y, 0xFFFFFF, shadow, graphics.m_280168_().m_85850_().m_252922_(), graphics.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
		}
	}

	/**
	 * A frozen run with its shimmer pre-applied: each glyph's styling reduced to a recolored {@link Style},
	 * retained so the per-frame callback can replay the sequence without repeating any per-glyph style work.
	 */
	private static final class CachedSequence implements FormattedCharSequence {

		private final int[] indices;
		private final int[] codepoints;
		private final Style[] styles;

		private CachedSequence(final int[] indices, final int[] codepoints, final Style[] styles) {
			this.indices = indices;
			this.codepoints = codepoints;
			this.styles = styles;
		}

		@Override
		public boolean m_13731_(final @NotNull FormattedCharSink sink) {
			// Returning false as soon as the sink does keeps the early-stop contract of the
			// sequence it replaces.
			for (int i = 0; i < this.codepoints.length; i++) {
				if (!sink.m_6411_(this.indices[i], this.styles[i], this.codepoints[i])) {
					return false;
				}
			}
			return true;
		}

	}

	private static float textOffset() {
		return RenderArgs.TEXT_OFFSET_Y.get().floatValue();
	}

	private static int lerp(final int from, final int to, final float fraction) {
		final float f = Math.max(0.0F, Math.min(1.0F, fraction));
		// Channels are truncated, not rounded, and the alpha byte is dropped, so the result is
		// always 0xRRGGBB.
		final int r = (int) ((from >> 16 & 0xFF) + (((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * f));
		final int g = (int) ((from >> 8 & 0xFF) + (((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * f));
		final int b = (int) ((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * f));
		return r << 16 | g << 8 | b;
	}

	public static @NotNull Builder builder(final @NotNull Font font) {
		return new Builder(font);
	}

	public static final class Builder {

		private final Font font;
		private final List<Run> runs = new ObjectArrayList<>();
		private final IntArrayList dividers = new IntArrayList();
		private @Nullable MutableComponent pending;
		private int pendingX;
		private int cursor;

		private Builder(final Font font) {
			this.font = font;
		}

		/** Appends text to the current unpadded run. */
		public @NotNull Builder text(final @NotNull Component text) {
			// Consecutive text calls merge into one run anchored where the first began. A slot or
			// divider ends the run.
			if (this.pending == null) {
				this.pending = Component.m_237119_();
				this.pendingX = this.cursor;
			}
			this.pending.m_7220_(text);
			this.cursor += this.font.m_92852_(text);
			return this;
		}

		/**
		 * Lays out a new padded run: the slot is as wide as {@code sample} (or the text, if wider) and the text is
		 * aligned to the slot's edge.
		 */
		public @NotNull Builder slot(final @NotNull Component text, final @NotNull String sample, final @NotNull Align align) {
			// Pending text is flushed first so it stays ahead of the slot in run order.
			this.flush();
			final int textWidth = this.font.m_92852_(text);
			// Text wider than its sample widens the slot and shifts everything after it, which the
			// sample exists to prevent.
			final int slotWidth = Math.max(textWidth, this.font.m_92895_(sample));
			// For a right-aligned slot, a 30 px sample holding 18 px of text places the text 12 px
			// in from the cursor.
			final int x = align == Align.RIGHT ? this.cursor + slotWidth - textWidth : this.cursor;
			this.runs.add(new Run(text, text.m_7532_(), x));
			this.cursor += slotWidth;
			return this;
		}

		/** Records a divider mark centered in a fixed-width gap at the current cursor. */
		public void divider() {
			this.flush();
			// Integer halving puts the mark 3 px into the 7 px gap.
			this.dividers.add(this.cursor + DIVIDER_GAP / 2);
			this.cursor += DIVIDER_GAP;
		}

		public @NotNull TextLine build() {
			this.flush();
			// The width is the final cursor, so trailing slots and divider gaps count toward it.
			return new TextLine(this.runs.toArray(new Run[0]), this.dividers.toIntArray(), this.cursor);
		}

		private void flush() {
			if (this.pending == null) {
				return;
			}
			this.runs.add(new Run(this.pending, this.pending.m_7532_(), this.pendingX));
			this.pending = null;
		}

	}

}
