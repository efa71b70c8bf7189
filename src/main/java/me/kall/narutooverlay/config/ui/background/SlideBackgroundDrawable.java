package me.kall.narutooverlay.config.ui.background;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.Rect;
import icyllis.modernui.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Draws the slideshow background. Both pictures are cover-scaled and centred, then dimmed
 * uniformly, so a letterboxed or narrow picture never leaves a hole in the screen.
 */
public final class SlideBackgroundDrawable extends Drawable {

  private final Paint paint = new Paint();
  @Nullable
  private Image previous;
  @Nullable
  private Image current;
  /** 0 shows only {@link #previous}, 1 shows only {@link #current}, values between fade one into the other. */
  private float progress = 1f;
  private float dim;

  /**
   * Sets the pictures to crossfade between. The fade starts at {@code previous} when there is one,
   * otherwise {@code current} is shown fully.
   */
  public void setImages(@Nullable Image previous, @Nullable Image current) {
    this.previous = previous;
    this.current = current;
    // A lone picture is shown fully at once; a pair starts fully on the old one.
    this.progress = previous == null ? 1f : 0f;
    invalidateSelf();
  }

  public void setProgress(float progress) {
    this.progress = Math.max(0f, Math.min(1f, progress));
    invalidateSelf();
  }

  public void setDim(double dim) {
    this.dim = (float) Math.max(0d, Math.min(1d, dim));
    invalidateSelf();
  }

  @Override
  public void draw(@NotNull Canvas canvas) {
    Rect bounds = getBounds();
    if (bounds.isEmpty()) {
      return;
    }

    // Dark backdrop under the pictures, visible while the first one loads.
    paint.setColor(0xC00A0B0F);
    canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);

    if (previous != null) {
      // previous is drawn opaque and current goes on top at the progress alpha, so the backdrop
      // never shows through mid-fade.
      drawImage(canvas, previous, bounds, 1f);
    }
    if (current != null) {
      drawImage(canvas, current, bounds, progress);
    }

    // A dim of 0.25 gives alpha 64.
    int alpha = Math.round(dim * 255f);
    if (alpha > 0) {
      paint.setColor(alpha << 24);
      canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
    }
  }

  private void drawImage(@NotNull Canvas canvas, @NotNull Image image, @NotNull Rect bounds, float alpha) {
    int opacity = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
    // A closed texture is skipped and draws nothing.
    if (opacity <= 0 || image.isClosed()) {
      return;
    }
    int width = image.getWidth();
    int height = image.getHeight();
    if (width <= 0 || height <= 0) {
      return;
    }
    float scale = Math.max(((float) bounds.width()) / width, ((float) bounds.height()) / height);
    float drawWidth = width * scale;
    float drawHeight = height * scale;
    float left = bounds.left + (bounds.width() - drawWidth) / 2f;
    float top = bounds.top + (bounds.height() - drawHeight) / 2f;
    // White with the given alpha, so the picture is faded but not tinted.
    paint.setColor((opacity << 24) | 0xFFFFFF);
    canvas.drawImage(image, 0f, 0f, width, height, left, top, left + drawWidth, top + drawHeight, paint);
  }
}
