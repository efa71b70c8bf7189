/*
 * Draws one picture so it fills its bounds. The constructor clamps a normalized crop rectangle and
 * a dim factor once. Then draw maps the crop to image pixels, scales it by the larger of the two
 * axis ratios, centres it and lays translucent black over it.
 */
package me.kall.narutooverlay.config.ui.background;

import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.Rect;
import icyllis.modernui.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;

/**
 * Draws an image behind the config UI, cropped to a normalized region, scaled to cover the bounds
 * and dimmed.
 */
public final class ImageBackgroundDrawable extends Drawable {

  private final Image image;
  private final float cropX;
  private final float cropY;
  private final float cropWidth;
  private final float cropHeight;
  private final int dimAlpha;
  private final Paint paint = new Paint();

  public ImageBackgroundDrawable(
      @NotNull Image image, double cropX, double cropY, double cropWidth, double cropHeight, double dim) {
    this.image = image;
    this.cropX = (float) clamp01(cropX);
    this.cropY = (float) clamp01(cropY);
    // Width is capped so the crop stays inside the image, e.g. cropX 0.8 with cropWidth 0.5 keeps
    // 0.2.
    this.cropWidth = (float) Math.max(0d, Math.min(1d - this.cropX, cropWidth));
    this.cropHeight = (float) Math.max(0d, Math.min(1d - this.cropY, cropHeight));
    // dim 0.5 gives round(127.5) = 128.
    this.dimAlpha = Math.max(0, Math.min(255, (int) Math.round(dim * 255d)));
  }

  private static double clamp01(double value) {
    return Math.max(0d, Math.min(1d, value));
  }

  @Override
  public void draw(@NotNull Canvas canvas) {
    Rect bounds = getBounds();
    if (bounds.isEmpty() || image.isClosed()) {
      return;
    }

    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();
    if (imageWidth <= 0 || imageHeight <= 0) {
      return;
    }

    float sourceWidth = Math.max(1f, cropWidth * imageWidth);
    float sourceHeight = Math.max(1f, cropHeight * imageHeight);
    // Keeps the source rectangle inside the image even after sourceWidth was raised to at least
    // one pixel.
    float sourceLeft = Math.min(cropX * imageWidth, imageWidth - sourceWidth);
    float sourceTop = Math.min(cropY * imageHeight, imageHeight - sourceHeight);
    // For 1920x1080 bounds and a 1000x1000 crop, scale is 1.92, so the image is drawn 1920x1920
    // with top at -420 and the overflow falls outside the bounds.
    float scale = Math.max(bounds.width() / sourceWidth, bounds.height() / sourceHeight);
    float drawWidth = sourceWidth * scale;
    float drawHeight = sourceHeight * scale;
    float left = bounds.left + (bounds.width() - drawWidth) / 2f;
    float top = bounds.top + (bounds.height() - drawHeight) / 2f;

    paint.setColor(0xFFFFFFFF);
    canvas.drawImage(
        image,
        sourceLeft,
        sourceTop,
        sourceLeft + sourceWidth,
        sourceTop + sourceHeight,
        left,
        top,
        left + drawWidth,
        top + drawHeight,
        paint);

    if (dimAlpha > 0) {
      // Shifting the alpha into the top byte leaves the colour bits zero, so the overlay is black.
      paint.setColor(dimAlpha << 24);
      canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
    }
  }
}
