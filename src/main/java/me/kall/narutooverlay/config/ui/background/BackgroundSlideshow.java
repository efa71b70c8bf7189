package me.kall.narutooverlay.config.ui.background;

import icyllis.modernui.animation.Animator;
import icyllis.modernui.animation.AnimatorListener;
import icyllis.modernui.animation.MotionEasingUtils;
import icyllis.modernui.animation.ValueAnimator;
import icyllis.modernui.graphics.BitmapFactory;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.view.View;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.kall.narutooverlay.config.RenderArgs;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Plays a set of pictures as a slow crossfading slideshow behind the config screen.
 *
 * <p>Images are decoded on a worker thread and turned into GPU textures back on the client
 * thread, one at a time. The fade and the interval are read from the config each time they are
 * used, and the dim can be changed while the slideshow plays.
 */
public final class BackgroundSlideshow {

  private static final Logger LOGGER = LogManager.getLogger("NarutoOverlay");

  /** Where this slideshow draws itself. */
  private final View host;
  /** The pictures to show. */
  private final List<Path> files;
  private final SlideBackgroundDrawable drawable = new SlideBackgroundDrawable();
  /**
   * A single Runnable instance, so removeCallbacks finds the tick that postDelayed queued.
   */
  private final Runnable tick = this::advance;

  /** Index into {@link #files} of the picture currently on screen. */
  private int index = -1;
  /** The picture currently on screen, owned here and closed when replaced or stopped. */
  @Nullable
  private Image current;
  /** The picture fading in, while a transition is running. */
  @Nullable
  private Image incoming;
  @Nullable
  private ValueAnimator fade;
  /**
   * Set while a decode is in flight; advance, reschedule and load all back off while it is set, so
   * only one picture decodes at a time.
   */
  private boolean running;
  private boolean loading;
  /**
   * Bumped on every start, stop and load so a slow decode finishing late cannot touch a stopped
   * slideshow.
   */
  private int token;

  public BackgroundSlideshow(@NotNull View host, @NotNull List<Path> files) {
    this.host = host;
    this.files = files;
    drawable.setDim(RenderArgs.BACKGROUND_DIM.get());
    host.setBackground(drawable);
  }

  public void start() {
    if (files.isEmpty()) {
      return;
    }
    running = true;
    token++;
    load(0, image -> {
      // stop may have run while the first picture decoded; nothing owns this texture then, so it
      // is closed here.
      if (!running) {
        image.close();
        return;
      }
      current = image;
      index = 0;
      drawable.setImages(null, image);
      schedule();
    });
  }

  public void stop() {
    running = false;
    // Reset so a start right after can load at once; an old decode still in flight is dropped by
    // its token.
    loading = false;
    token++;
    host.removeCallbacks(tick);
    // fade is cleared before cancel, so if cancel reports an end, the listener sees fade !=
    // animator and skips finishFade.
    var animator = fade;
    fade = null;
    if (animator != null) {
      animator.cancel();
    }
    // The drawable lets go of both images before closeImages closes them.
    drawable.setImages(null, null);
    closeImages();
  }

  public void setDim(double dim) {
    drawable.setDim(dim);
  }

  /**
   * Restarts the interval clock after the user changed it, so a change takes effect at once
   * rather than only on the next picture.
   */
  public void reschedule() {
    // Skipped during a load or fade: both call schedule when they finish, and posting now would
    // queue a second tick.
    if (!running || fade != null || loading) {
      return;
    }
    host.removeCallbacks(tick);
    schedule();
  }

  private void schedule() {
    if (!running) {
      return;
    }
    // Config seconds to milliseconds, with a one-second floor: 2.5 gives 2500, 0.2 gives 1000.
    long intervalMs = Math.max(1000L, Math.round(RenderArgs.BACKGROUND_INTERVAL.get() * 1000.0));
    host.postDelayed(tick, intervalMs);
  }

  private void advance() {
    if (!running || fade != null || loading) {
      return;
    }
    if (files.size() < 2) {
      // Only one picture: nothing to fade to, so just wait another interval.
      schedule();
      return;
    }
    // Wraps around: with 3 files, index 2 goes to 0.
    int next = (index + 1) % files.size();
    load(next, image -> {
      if (!running) {
        image.close();
        return;
      }
      beginFade(image, next);
    });
  }

  private void beginFade(@NotNull Image image, int nextIndex) {
    Image previous = current;
    incoming = image;
    drawable.setImages(previous, image);
    drawable.setProgress(0f);
    // A negative fade counts as zero, and zero swaps the picture at once without an animator.
    long fadeMs = Math.max(0L, Math.round(RenderArgs.BACKGROUND_FADE.get() * 1000.0));
    if (fadeMs <= 0L) {
      finishFade(image, nextIndex);
      return;
    }
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    animator.setDuration(fadeMs);
    animator.setInterpolator(MotionEasingUtils.MOTION_EASING_STANDARD);
    animator.addUpdateListener(animation -> {
      // Both listeners check fade == animator, so a cancelled animator no longer touches the
      // drawable.
      if (fade != animator) {
        return;
      }
      drawable.setProgress((float) animation.getAnimatedValue());
    });
    animator.addListener(new AnimatorListener() {
      @Override
      public void onAnimationEnd(@NotNull Animator animation) {
        if (fade != animator) {
          return;
        }
        fade = null;
        finishFade(image, nextIndex);
      }
    });
    fade = animator;
    animator.start();
  }

  private void finishFade(@NotNull Image image, int nextIndex) {
    Image previous = current;
    current = image;
    incoming = null;
    index = nextIndex;
    drawable.setImages(null, image);
    drawable.setProgress(1f);
    // The old texture is closed only after the drawable stopped referencing it.
    if (previous != null && previous != image) {
      previous.close();
    }
    schedule();
  }

  /**
   * Decodes a picture off-thread and hands the finished texture to {@code callback} on the client
   * thread. A picture that vanished or cannot be decoded simply does not fade in; the loop carries
   * on so one bad file cannot freeze the slideshow.
   */
  private void load(int fileIndex, @NotNull Callback callback) {
    if (loading) {
      return;
    }
    loading = true;
    Path path = files.get(fileIndex);
    // Every load bumps the token, so any earlier pending decode is superseded too.
    int myToken = ++token;
    CompletableFuture.supplyAsync(() -> {
      try {
        return BitmapFactory.decodePath(path);
      } catch (Throwable error) {
        LOGGER.warn("Could not decode the background picture {}", path, error);
        return null;
      }
    }).whenComplete((bitmap, error) -> {
      if (bitmap == null) {
        // A failed decode moves index onto the bad file, so the next tick tries the file after it
        // instead of retrying this one.
        MuiModApi.postToUiThread(() -> {
          if (!running || myToken != token) {
            return;
          }
          loading = false;
          index = fileIndex;
          schedule();
        });
        return;
      }
      MuiModApi.postToUiThread(() -> {
        // A stale result is freed here, since nothing else holds the bitmap.
        if (!running || myToken != token) {
          bitmap.close();
          loading = false;
          return;
        }
        Image created = Image.createTextureFromBitmap(bitmap);
        bitmap.close();
        loading = false;
        if (created == null) {
          index = fileIndex;
          schedule();
          return;
        }
        callback.onLoaded(created);
      });
    });
  }

  private void closeImages() {
    if (current != null) {
      current.close();
      current = null;
    }
    if (incoming != null) {
      incoming.close();
      incoming = null;
    }
  }

  private interface Callback {

    void onLoaded(@NotNull Image image);
  }
}
