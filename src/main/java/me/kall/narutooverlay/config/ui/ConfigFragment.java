/*
 * Builds and runs the mod's configuration screen as a Modern UI fragment: a left rail with a logo,
 * three nav items and an ESC hint, beside a content frame holding one page that createPage builds
 * for the selected index. Navigation goes through select, which restyles the rail and then either
 * swaps the page directly (first show or rebuild) or swaps it and slides it in. Background actions
 * from the pages arrive through the BackgroundHost methods; each writes RenderArgs, marks the
 * config changed through ConfigSaver and redraws the root's background with refreshBackground. An
 * accent change crossfades a freshly built page over the old one while retinting the rail. The
 * pageToken and themeToken counters let cancelled or superseded animations ignore their own late
 * callbacks.
 */
package me.kall.narutooverlay.config.ui;

import icyllis.modernui.animation.Animator;
import icyllis.modernui.animation.AnimatorListener;
import icyllis.modernui.animation.ColorEvaluator;
import icyllis.modernui.animation.MotionEasingUtils;
import icyllis.modernui.animation.ValueAnimator;
import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.Bitmap;
import icyllis.modernui.graphics.BitmapFactory;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.graphics.drawable.ColorDrawable;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.mc.MuiModApi;
import icyllis.modernui.mc.ui.ThemeControl;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.ScrollView;
import icyllis.modernui.widget.TextView;
import icyllis.modernui.widget.Toast;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.kall.narutooverlay.config.ConfigSaver;
import me.kall.narutooverlay.config.RenderArgs;
import me.kall.narutooverlay.config.ui.background.BackgroundSlideshow;
import me.kall.narutooverlay.config.ui.background.ConfigBackground;
import me.kall.narutooverlay.config.ui.background.ImageBackgroundDrawable;
import me.kall.narutooverlay.config.ui.page.AboutPage;
import me.kall.narutooverlay.config.ui.page.AppearancePage;
import me.kall.narutooverlay.config.ui.page.CardsPage;
import me.kall.narutooverlay.config.ui.page.Page;
import me.kall.narutooverlay.config.ui.widget.Accent;
import me.kall.narutooverlay.config.ui.widget.CropOverlay;
import me.kall.narutooverlay.config.ui.widget.ImagePicker;
import me.kall.narutooverlay.config.ui.widget.ShimmerCircleDrawable;
import me.kall.narutooverlay.config.ui.widget.ShimmerHintDrawable;
import me.kall.narutooverlay.config.ui.widget.ShimmerTextView;
import me.kall.narutooverlay.config.ui.widget.TextShimmer;
import me.kall.narutooverlay.config.ui.widget.UiKit;

import net.minecraft.client.Minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ModernUI configuration screen: a thin nav rail (Cards/Appearance/About) beside a page area.
 * Fields bind straight to {@link RenderArgs}; pending changes are flushed when the screen is destroyed.
 */
public final class ConfigFragment extends Fragment implements MuiModApi.OnWindowResizeListener, BackgroundHost {

    /**
     * Argument keys read once in onCreateView: ARG_CARD is handed to the first page built, and
     * ARG_PAGE picks the starting nav index and is clamped into range.
     */
    public static final String ARG_CARD = "card";
    public static final String ARG_PAGE = "page";

    private static final Logger LOGGER = LogManager.getLogger("NarutoOverlay");

    /** The screen currently shown, if any. */
    @Nullable
    private static ConfigFragment active;

    /**
     * Set in onViewCreated and cleared in onDestroyView only if it still points at the same
     * instance, so callers get null once no screen view exists.
     */
    @Nullable
    public static ConfigFragment active() {
        return active;
    }

    // Nav labels, in page order.
    private static final String[] NAV_KEYS = {
            "narutooverlay.config.nav.cards", "narutooverlay.config.nav.appearance",
            "narutooverlay.config.nav.about"
    };

    // Fixed, compact navigation rail.
    private static final int RAIL_WIDTH = 112;
    /**
     * Left and right margin, in dp, of each nav item inside the rail; buildRail and refreshChrome
     * both use it so the two layouts match.
     */
    private static final int RAIL_ITEM_MARGIN = 12;

    /**
     * Nav items in NAV_KEYS order, so a list position equals the page index used by select and
     * createPage; buildRail fills it and onDestroyView clears it.
     */
    private final List<TextView> navItems = new ArrayList<>(NAV_KEYS.length);
    @Nullable
    private FrameLayout rootView;
    @Nullable
    private FrameLayout content;
    @Nullable
    private LinearLayout rail;
    @Nullable
    private TextView logo;
    @Nullable
    private ShimmerCircleDrawable logoCircle;
    @Nullable
    private TextView hintView;
    @Nullable
    private ShimmerHintDrawable hintBox;
    @Nullable
    private BackgroundSlideshow slideshow;
    @Nullable
    private String initialCard;
    @Nullable
    private ValueAnimator pageAnimator;
    @Nullable
    private ValueAnimator themeAnimator;
    /**
     * Bumped by cancelPageAnimation and by animatePageChange; the slide-in update listener only
     * moves the page while its captured value still matches.
     */
    private int pageToken;
    /** Incremented for each theme transition so stale animation callbacks from a rapid change never
     * touch the page currently attached to the content area. */
    private int themeToken;
    /** The accent (and its on-accent) the chrome is drawn with right now; interpolated during a
     * theme transition. */
    private int accentColor;
    private int onAccentColor;
    /**
     * Index of the page shown, or -1 for none; -1 makes the next select swap without animation,
     * which onCreateView relies on and rebuildPage forces.
     */
    private int selected = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, DataSet savedInstanceState) {
        Context context = requireContext();
        DataSet args = getArguments();
        // Both arguments are optional; with no DataSet the screen opens on the first page with no
        // card preset.
        initialCard = args == null ? null : args.getString(ARG_CARD);
        int page = args == null ? 0 : args.getInt(ARG_PAGE, 0);

        // Translucent scrim until the configured background is applied.
        FrameLayout root = new FrameLayout(context);
        root.setBackground(new ColorDrawable(0xC00A0B0F));
        rootView = root;
        // Starting chrome colors; onThemeChanged compares against these to decide whether a
        // crossfade is needed.
        accentColor = Accent.primary();
        onAccentColor = Accent.onPrimary();

        LinearLayout shell = new LinearLayout(context);
        shell.setOrientation(LinearLayout.HORIZONTAL);
        shell.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The middle divider separates the rail from the content area.
        shell.setDividerDrawable(ThemeControl.makeDivider(shell, true));
        root.addView(shell, UiKit.MATCH, UiKit.MATCH);

        shell.addView(rail = buildRail(context), new LinearLayout.LayoutParams(UiKit.dp(context, RAIL_WIDTH), UiKit.MATCH));
        content = new FrameLayout(context);
        // Zero width with weight 1 lets the content frame take all the width the fixed rail
        // leaves.
        shell.addView(content, new LinearLayout.LayoutParams(0, UiKit.MATCH, 1f));

        // Clamped to 0..2, so ARG_PAGE 5 opens About and -3 opens Cards; content is already set,
        // so select builds the page now, and since selected is still -1 it swaps without
        // animation.
        select(Math.max(0, Math.min(NAV_KEYS.length - 1, page)));
        // Runs after the shell exists, replacing the initial scrim on the root when an image or
        // slideshow is available.
        refreshBackground();
        return root;
    }

    @Override
    public void onViewCreated(View view, DataSet savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Published only once the view exists; from here on each window resize schedules
        // rebuildPage.
        active = this;
        MuiModApi.addOnWindowResizeListener(this);
    }

    /** Adds an overlay (e.g. a crop dialog) that covers the whole screen, over everything else. */
    public void showOverlay(View overlay) {
        // Ignored when the view is gone; the overlay is added last, so it draws above the shell
        // and any earlier overlay.
        if (rootView != null) {
            rootView.addView(overlay, new FrameLayout.LayoutParams(UiKit.MATCH, UiKit.MATCH));
        }
    }

    @Override
    public void onWindowResize(int width, int height, int guiScale, int oldGuiScale) {
        // getView is null after the view is destroyed, in which case the resize is ignored.
        View root = getView();
        if (root != null) {
            // Re-lay out the chrome and rebuild the current page once the resize has been handled.
            root.post(this::rebuildPage);
        }
    }

    // --- Background image management ---

    @Override
    public void chooseBackgroundImage() {
        // The picker reports back through the callback; a picked file goes on to the decode and
        // crop path, while a failure only shows a toast.
        ImagePicker.open(new ImagePicker.Callback() {
            @Override
            public void onPicked(Path path) {
                onImagePicked(path);
            }

            @Override
            public void onFailed() {
                toast(UiKit.str("narutooverlay.config.background.pickerFailed"));
            }
        });
    }

    @Override
    public void chooseBackgroundFolder() {
        ImagePicker.openFolder(ConfigBackground.folder(), new ImagePicker.Callback() {
            @Override
            public void onPicked(Path folder) {
                // The value returned by ConfigBackground.store is what RenderArgs keeps; the
                // background is redrawn and the page rebuilt so its controls show the new folder.
                RenderArgs.BACKGROUND_FOLDER.set(ConfigBackground.store(folder));
                ConfigSaver.changed();
                refreshBackground();
                rebuildPage();
            }

            @Override
            public void onFailed() {
                toast(UiKit.str("narutooverlay.config.background.folder.failed"));
            }
        });
    }

    @Override
    public void clearBackgroundFolder() {
        // A blank folder setting no longer selects refreshBackground's folder-only scrim branch.
        RenderArgs.BACKGROUND_FOLDER.set("");
        ConfigSaver.changed();
        refreshBackground();
        rebuildPage();
    }

    @Override
    public void setBackgroundInterval(double seconds) {
        RenderArgs.BACKGROUND_INTERVAL.set(seconds);
        ConfigSaver.changed();
        // A running slideshow is rescheduled so the new interval applies at once; without one, the
        // value only matters to the next slideshow refreshBackground starts.
        if (slideshow != null) {
            slideshow.reschedule();
        }
    }

    @Override
    public void setBackgroundFade(double seconds) {
        // Only stored and marked changed; unlike the interval, no running slideshow is touched
        // here.
        RenderArgs.BACKGROUND_FADE.set(seconds);
        ConfigSaver.changed();
    }

    @Override
    public void clearBackgroundImage() {
        RenderArgs.BACKGROUND_IMAGE.set("");
        // The crop resets to the full frame, origin 0,0 and size 1,1 in fractions of the image,
        // the same values saveBackground derives when no crop was needed.
        RenderArgs.BACKGROUND_CROP_X.set(0.0);
        RenderArgs.BACKGROUND_CROP_Y.set(0.0);
        RenderArgs.BACKGROUND_CROP_WIDTH.set(1.0);
        RenderArgs.BACKGROUND_CROP_HEIGHT.set(1.0);
        ConfigSaver.changed();
        // Drops the cached image so refreshBackground does not redraw the old one.
        ConfigBackground.invalidate();
        refreshBackground();
        rebuildPage();
    }

    @Override
    public void setBackgroundDim(double dim) {
        RenderArgs.BACKGROUND_DIM.set(dim);
        ConfigSaver.changed();
        if (slideshow != null) {
            // Update the running slideshow in place rather than restarting it.
            slideshow.setDim(dim);
        } else {
            // Without a slideshow the whole drawable is rebuilt, because ImageBackgroundDrawable
            // receives the dim once in its constructor.
            refreshBackground();
        }
    }

    /** Rebuilds the whole-screen background (slideshow folder, cropped image, or plain scrim). */
    private void refreshBackground() {
        FrameLayout root = rootView;
        if (root == null) {
            return;
        }
        // Stopped first so at most one slideshow is attached to the root, whichever branch
        // follows.
        stopSlideshow();
        // Precedence: a folder with images, then a set folder holding none, then the single
        // cropped image, then the scrim.
        List<Path> files = ConfigBackground.images();
        if (!files.isEmpty()) {
            // A folder of images crossfades on a timer; it supersedes the single-image backdrop.
            BackgroundSlideshow show = new BackgroundSlideshow(root, files);
            slideshow = show;
            show.start();
        } else if (!RenderArgs.BACKGROUND_FOLDER.get().isBlank()) {
            // A folder is set but holds no images: keep the plain translucent scrim instead of the
            // single image.
            root.setBackground(new ColorDrawable(0xC00A0B0F));
        } else {
            Image image = ConfigBackground.image();
            if (image != null) {
                // The crop fractions from RenderArgs pick the region of the image to draw, dimmed
                // by BACKGROUND_DIM.
                root.setBackground(new ImageBackgroundDrawable(
                        image,
                        RenderArgs.BACKGROUND_CROP_X.get(), RenderArgs.BACKGROUND_CROP_Y.get(),
                        RenderArgs.BACKGROUND_CROP_WIDTH.get(), RenderArgs.BACKGROUND_CROP_HEIGHT.get(),
                        RenderArgs.BACKGROUND_DIM.get()
                ));
            } else {
                root.setBackground(new ColorDrawable(0xC00A0B0F));
                // No image is available yet, so the scrim stays and the load callback re-runs this
                // method, which takes the image branch once ConfigBackground.image() returns one.
                ConfigBackground.loadAsync(this::refreshBackground);
            }
        }
    }

    private void stopSlideshow() {
        if (slideshow != null) {
            // Nulled after stopping so setBackgroundDim and setBackgroundInterval fall back to
            // their non-slideshow paths.
            slideshow.stop();
            slideshow = null;
        }
    }

    /** Decodes the picked file off the UI thread, then routes it through the crop step. */
    private void onImagePicked(Path path) {
        // Decoding runs on the common pool; any failure is turned into a null bitmap, so the error
        // argument below is never what signals failure.
        CompletableFuture.supplyAsync(() -> {
            try {
                return BitmapFactory.decodePath(path);
            } catch (Throwable ignored) {
                return null;
            }
        }).whenComplete((bitmap, error) -> MuiModApi.postToUiThread(() -> {
            if (bitmap == null) {
                toast(UiKit.str("narutooverlay.config.background.failed"));
            } else {
                startCrop(path, bitmap);
            }
        }));
    }

    private void startCrop(Path path, Bitmap bitmap) {
        Context context = getContext();
        FrameLayout root = rootView;
        // Sizes are read before any close, since every path below closes the bitmap and later
        // steps still need them.
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        // If the screen went away during decoding, the bitmap is released and nothing is saved.
        if (context == null || root == null) {
            bitmap.close();
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        float target = (float) minecraft.m_91268_().m_85441_() / minecraft.m_91268_().m_85442_();
        float actual = (float) imageWidth / imageHeight;
        // An image already close to the target ratio skips the crop view and is saved whole; a
        // 1920x1080 image gives 1.7778 and is accepted for any target from 1.7678 to 1.7878.
        if (Math.abs(actual - target) <= 0.01f) {
            bitmap.close();
            saveBackground(path, imageWidth, imageHeight, 0, 0, imageWidth, imageHeight);
            return;
        }
        // The bitmap is uploaded as a preview texture and closed straight after; a null texture
        // ends the pick without a message.
        Image preview = Image.createTextureFromBitmap(bitmap);
        bitmap.close();
        if (preview == null) {
            return;
        }
        // The crop view selects a region matching the window's aspect ratio and hands its source-pixel
        // bounds back; the full source is then copied and the fractional crop stored.
        CropOverlay[] holder = new CropOverlay[1];
        CropOverlay.Listener listener = new CropOverlay.Listener() {
            @Override
            public void onCrop(int x, int y, int width, int height) {
                // Both outcomes remove the overlay and close the preview texture, which the
                // listener owns from this point.
                root.removeView(holder[0]);
                preview.close();
                saveBackground(path, imageWidth, imageHeight, x, y, width, height);
            }

            @Override
            public void onCancel() {
                root.removeView(holder[0]);
                preview.close();
            }
        };
        // target is passed on so the overlay's selection keeps the same ratio as the check above.
        holder[0] = new CropOverlay(context, preview, imageWidth, imageHeight, target, listener);
        root.addView(holder[0], new FrameLayout.LayoutParams(UiKit.MATCH, UiKit.MATCH));
    }

    private void saveBackground(Path path, int imageWidth, int imageHeight, int x, int y, int width, int height) {
        CompletableFuture.supplyAsync(() -> {
            try {
                // Copies the source into the background store off the UI thread; the returned name
                // is what BACKGROUND_IMAGE holds, and null means the copy failed.
                return ConfigBackground.copyInto(path);
            } catch (Throwable error) {
                LOGGER.error("Could not store the background image", error);
                return null;
            }
        }).whenComplete((name, error) -> MuiModApi.postToUiThread(() -> {
            if (name == null) {
                toast(UiKit.str("narutooverlay.config.background.failed"));
                return;
            }
            // Pixel bounds become fractions of the image, with Math.max(1, ...) avoiding division
            // by zero. For a 2000x1000 image with x=250, y=0, width=1500, height=1000: cx=0.125,
            // cy=0, cw=min(0.875, 0.75)=0.75, ch=min(1.0, 1.0)=1.0.
            double cx = clamp01((double) x / Math.max(1, imageWidth));
            double cy = clamp01((double) y / Math.max(1, imageHeight));
            // Width and height are capped at the space left right of and below the origin, with a
            // 0.01 floor so the stored region is never empty.
            double cw = Math.max(0.01, Math.min(1.0 - cx, (double) width / Math.max(1, imageWidth)));
            double ch = Math.max(0.01, Math.min(1.0 - cy, (double) height / Math.max(1, imageHeight)));
            RenderArgs.BACKGROUND_IMAGE.set(name);
            RenderArgs.BACKGROUND_CROP_X.set(cx);
            RenderArgs.BACKGROUND_CROP_Y.set(cy);
            RenderArgs.BACKGROUND_CROP_WIDTH.set(cw);
            RenderArgs.BACKGROUND_CROP_HEIGHT.set(ch);
            ConfigSaver.changed();
            // Invalidated after the new name is set so the next load reads the copied file rather
            // than a cached image.
            ConfigBackground.invalidate();
            refreshBackground();
            rebuildPage();
            toast(UiKit.str("narutooverlay.config.background.saved"));
        }));
    }

    private static double clamp01(double value) {
        return Math.max(0, Math.min(1, value));
    }

    private void toast(CharSequence message) {
        Context context = getContext();
        if (context != null) {
            // Skipped when the fragment is detached, as when an async result arrives after the
            // screen has closed.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Crossfades to the current accent if it differs from the one on screen. */
    public void onThemeChanged() {
        int toAccent = Accent.primary();
        int toOnAccent = Accent.onPrimary();
        // Both colors must match to skip; a change in either starts the crossfade from the colors
        // on screen, which may be mid-transition values.
        if (toAccent == accentColor && toOnAccent == onAccentColor) {
            return;
        }
        crossFadeAccent(accentColor, onAccentColor, toAccent, toOnAccent);
    }

    /**
     * Crossfades from the current page to a freshly built one while interpolating the chrome
     * (logo, nav highlights, hint) between the two accents. No-op without a view.
     */
    private void crossFadeAccent(int fromAccent, int fromOnAccent, int toAccent, int toOnAccent) {
        FrameLayout content = this.content;
        Context context = getContext();
        if (content == null || context == null) {
            return;
        }
        // Collapses any running transition first, so content holds at most one page and oldPage
        // below is that survivor.
        cancelThemeTransition();
        View oldPage = content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
        // A new page is built for the same index so it is made with the current theme; a null page
        // means the context is gone and nothing changes.
        Page page = createPage(selected);
        if (page == null) {
            return;
        }
        View newPage = page.root();
        newPage.setAlpha(0f);
        // Added on top of the old page at alpha 0, so both sit in the frame during the fade.
        content.addView(newPage, new FrameLayout.LayoutParams(UiKit.MATCH, UiKit.MATCH, Gravity.CENTER_HORIZONTAL));
        // When both pages scroll, the new one starts at the old offset; the posted scrollTo
        // applies it again on a later UI pass in case the first call ran before the new page had
        // content to scroll.
        if (oldPage instanceof ScrollView oldScroll && newPage instanceof ScrollView newScroll) {
            int scrollY = oldScroll.getScrollY();
            newScroll.scrollTo(0, scrollY);
            newScroll.post(() -> newScroll.scrollTo(0, scrollY));
        }
        // The captured token ties these callbacks to this transition; a later crossFadeAccent,
        // swapPage or onDestroyView bumps themeToken and they become no-ops.
        int token = ++themeToken;
        // One animator drives the page fade and both accents, so everything retints in lockstep.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // One second on the standard easing curve, with the page alpha and both accent colors
        // driven by the same fraction.
        animator.setDuration(1000L);
        animator.setInterpolator(MotionEasingUtils.MOTION_EASING_STANDARD);
        animator.addUpdateListener(animation -> {
            if (token != themeToken) {
                return;  // a newer theme change or the screen teardown already owns the UI
            }
            float fraction = (float) animation.getAnimatedValue();
            newPage.setAlpha(fraction);
            if (oldPage != null) {
                oldPage.setAlpha(1f - fraction);
            }
            // Track the interpolated accent so it reflects what is currently on screen.
            int accent = ColorEvaluator.evaluate(fraction, fromAccent, toAccent);
            int onAccent = ColorEvaluator.evaluate(fraction, fromOnAccent, toOnAccent);
            accentColor = accent;
            onAccentColor = onAccent;
            applyChromeAccent(accent, onAccent);
        });
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Guards against the end callback of a cancelled animator, since
                // cancelThemeTransition bumps the token before calling cancel.
                if (token != themeToken) {
                    return;
                }
                // The old page is removed only if it is still in content, as swapPage may already
                // have cleared the frame.
                if (oldPage != null && oldPage.getParent() == content) {
                    content.removeView(oldPage);
                }
                newPage.setAlpha(1f);
                // The exact target colors are written at the end so the chrome does not keep the
                // last frame's interpolated values.
                accentColor = toAccent;
                onAccentColor = toOnAccent;
                applyChromeAccent(toAccent, toOnAccent);
                themeAnimator = null;
            }
        });
        themeAnimator = animator;  // track the live fade so an interruption can stop it
        animator.start();
    }

    /** Retints the chrome outside the page (logo circle, nav highlights, hint) to the given colors. */
    private void applyChromeAccent(int accent, int onAccent) {
        // Uses the passed colors rather than UiKit.primary so each crossfade frame shows
        // interpolated values.
        if (logo != null) {
            applyLogoCircle(logo.getContext(), accent);
            logo.setTextColor(onAccent);
        }
        for (int i = 0; i < navItems.size(); i++) {
            styleNav(navItems.get(i), i == selected, accent);
        }
        styleHint(accent);
    }

    private void cancelThemeTransition() {
        // Bumped before cancel so callbacks fired by the cancel see a stale token and leave the
        // views alone.
        themeToken++;
        if (themeAnimator != null) {
            themeAnimator.cancel();
            themeAnimator = null;
        }
        // Runs even when no animator was live, so any half-done fade is resolved to the newest
        // page.
        finishThemeTransition();
    }

    /** Removes a retired page and leaves the surviving page fully opaque after an interruption. */
    private void finishThemeTransition() {
        FrameLayout content = this.content;
        if (content == null) {
            return;
        }
        // Earlier children go first, so the page kept is the last one added, the incoming page of
        // an interrupted fade.
        while (content.getChildCount() > 1) {
            content.removeViewAt(0);
        }
        View page = content.getChildAt(0);
        if (page != null) {
            page.setAlpha(1f);
        }
    }

    /** Re-applies the chrome for the current scale and rebuilds the current page. */
    private void rebuildPage() {
        if (content == null) {
            return;
        }
        refreshChrome(requireContext());
        int index = selected;
        selected = -1;  // force select() past its no-op guard
        // With selected at -1, select takes its no-animation path and swapPage builds a fresh page
        // for the same index.
        select(index);
    }

    /** Re-applies every scale-dependent chrome dimension/size to the live window. */
    private void refreshChrome(Context context) {
        if (rail != null) {
            // The existing layout params are edited and set back so the rail's new width triggers
            // a relayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rail.getLayoutParams();
            params.width = UiKit.dp(context, RAIL_WIDTH);
            rail.setLayoutParams(params);
            rail.setPadding(0, UiKit.dp(context, 18), 0, UiKit.dp(context, 18));
        }
        if (logo != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logo.getLayoutParams();
            params.width = UiKit.dp(context, 36);
            params.height = UiKit.dp(context, 36);
            logo.setLayoutParams(params);
            applyLogoCircle(context, UiKit.primary(context));
            logo.setTextColor(UiKit.onPrimary(context));
            // Text sizes are set again alongside the dp values, matching the sizes buildRail uses.
            logo.setTextSize(16);
        }
        for (TextView item : navItems) {
            item.setTextSize(12);
            item.setPadding(0, UiKit.dp(context, 12), 0, UiKit.dp(context, 12));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            params.setMargins(UiKit.dp(context, RAIL_ITEM_MARGIN), UiKit.dp(context, 4),
                    UiKit.dp(context, RAIL_ITEM_MARGIN), UiKit.dp(context, 4));
            item.setLayoutParams(params);
        }
        styleHint(context);
        // Resets the tracked colors to the current primary, so a later onThemeChanged compares
        // against what the chrome was just given.
        accentColor = UiKit.primary(context);
        onAccentColor = UiKit.onPrimary(context);
    }

    /** Sets the logo's circular shimmer backdrop in the given color. */
    private void applyLogoCircle(Context context, int color) {
        TextView logo = this.logo;
        if (logo == null) {
            return;
        }
        // The drawable is created and registered with TextShimmer once, then only recolored, so
        // repeated calls register nothing more; onDestroyView detaches it.
        if (logoCircle == null) {
            logoCircle = new ShimmerCircleDrawable(logo, color);
            TextShimmer.attach(logoCircle);
        } else {
            logoCircle.setBaseColor(color);
        }
        // The radius is half of the 36 dp logo size, which makes the backdrop a circle.
        logoCircle.setCornerRadius(UiKit.dp(context, 18));
        logo.setBackground(logoCircle);
    }

    /** Sets the ESC hint box's rounded shimmer backdrop for the current accent color. */
    private void styleHint(Context context) {
        styleHint(UiKit.primary(context));
    }

    private void styleHint(int accent) {
        TextView hint = hintView;
        if (hint == null) {
            return;
        }
        Context context = hint.getContext();
        // Like the logo circle, created and registered once and then only recolored; its corner
        // radius is set only at creation.
        if (hintBox == null) {
            hintBox = new ShimmerHintDrawable(hint, accent);
            hintBox.setCornerRadius(UiKit.dp(context, 8));
            TextShimmer.attach(hintBox);
            hint.setBackground(hintBox);
        } else {
            hintBox.setBaseColor(accent);
        }
        // The text color follows the theme, not the accent passed in, so it does not interpolate
        // during a crossfade.
        hint.setTextColor(UiKit.onSurfaceVariant(context));
    }

    private LinearLayout buildRail(Context context) {
        LinearLayout rail = UiKit.column(context);
        rail.setGravity(Gravity.CENTER_HORIZONTAL);
        // Translucent tonal surface for the rail.
        rail.setBackground(new ColorDrawable(ColorStateList.modulateColor(
                UiKit.surfaceContainer(context), 0.72f)));
        rail.setPadding(0, UiKit.dp(context, 18), 0, UiKit.dp(context, 18));

        // A single-letter wordmark sized to sit inside the circular backdrop.
        TextView logo = UiKit.heading(context, "N", 16, UiKit.onPrimary(context));
        if (logo instanceof ShimmerTextView shimmerLogo) {
            // Keep the logo wordmark steady; the backdrop circle is the shimmer element.
            shimmerLogo.setShimmerEnabled(false);
        }
        logo.setGravity(Gravity.CENTER);
        rail.addView(logo, new LinearLayout.LayoutParams(UiKit.dp(context, 36), UiKit.dp(context, 36)));
        this.logo = logo;
        // this.logo is assigned first because applyLogoCircle reads the field, not the local.
        applyLogoCircle(context, UiKit.primary(context));

        LinearLayout nav = UiKit.column(context);
        nav.setGravity(Gravity.CENTER);
        // Zero height with weight 1 lets the nav column fill the rail between logo and hint,
        // pushing the hint to the bottom, with the items centered inside it.
        rail.addView(nav, new LinearLayout.LayoutParams(UiKit.MATCH, 0, 1f));
        for (int i = 0; i < NAV_KEYS.length; i++) {
            // Copied to a final local so each click listener selects its own index.
            final int index = i;
            TextView item = UiKit.text(context, UiKit.str(NAV_KEYS[i]), 12, UiKit.onSurfaceVariant(context));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, UiKit.dp(context, 12), 0, UiKit.dp(context, 12));
            item.setOnClickListener(v -> select(index));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiKit.MATCH, UiKit.WRAP);
            params.setMargins(UiKit.dp(context, RAIL_ITEM_MARGIN), UiKit.dp(context, 4),
                    UiKit.dp(context, RAIL_ITEM_MARGIN), UiKit.dp(context, 4));
            nav.addView(item, params);
            // Appended in NAV_KEYS order, which keeps the list index equal to the page index.
            navItems.add(item);
        }

        // ESC hint at the bottom of the rail, below the nav column, with a rounded shimmer backdrop.
        TextView hint = UiKit.text(context, UiKit.str("narutooverlay.config.footer.escHint"), 9,
                UiKit.onSurfaceVariant(context));
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(UiKit.dp(context, 4), UiKit.dp(context, 4), UiKit.dp(context, 4), UiKit.dp(context, 4));
        // Stored before styleHint, which reads hintView and returns early when it is null.
        hintView = hint;
        styleHint(context);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(UiKit.MATCH, UiKit.WRAP);
        hintParams.setMargins(UiKit.dp(context, 4), UiKit.dp(context, 8), UiKit.dp(context, 4), 0);
        rail.addView(hint, hintParams);
        return rail;
    }

    private void select(int index) {
        // Clicking the current item does nothing; rebuildPage sets selected to -1 to get past
        // this.
        if (index == selected) {
            return;
        }
        int previous = selected;
        selected = index;
        // The rail is restyled even when content is null, so the highlight follows selected before
        // any page exists.
        for (int i = 0; i < navItems.size(); i++) {
            styleNav(navItems.get(i), i == index);
        }
        if (content == null) {
            return;
        }
        // With no previous page (first show or rebuild) the new page replaces the frame in place
        // without a slide.
        if (previous < 0) {
            cancelPageAnimation();
            swapPage(index);
            return;
        }
        animatePageChange(index);
    }

    private void swapPage(int index) {
        FrameLayout content = this.content;
        if (content == null) {
            return;
        }
        cancelThemeTransition();
        // The frame is emptied after any theme transition is collapsed, so only the page added
        // below remains.
        content.removeAllViews();
        Context context = getContext();
        if (context != null) {
            refreshChrome(context);
        }
        Page page = createPage(index);
        if (page == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiKit.MATCH, UiKit.MATCH, Gravity.CENTER_HORIZONTAL);
        content.addView(page.root(), params);
    }

    @Nullable
    private Page createPage(int index) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        // Index 0 is Cards, 1 Appearance, and any other value About, which also receives this
        // fragment.
        Page page = switch (index) {
            case 0 -> new CardsPage(context, initialCard);
            case 1 -> new AppearancePage(context);
            default -> new AboutPage(context, this);
        };
        // The preset card is consumed by the first page built, so later rebuilds and theme fades
        // never reapply it, even if that first page was not Cards.
        initialCard = null;
        return page;
    }

    private void animatePageChange(int index) {
        FrameLayout content = this.content;
        // No slide when there is no old page or the frame has not been laid out yet (width 0); the
        // page is only swapped.
        if (content == null || content.getChildCount() == 0 || content.getWidth() <= 0) {
            cancelPageAnimation();
            swapPage(index);
            return;
        }
        cancelPageAnimation();
        int token = ++pageToken;
        // Computed before swapPage; the new page starts 14 dp lower and rises into place.
        final float offset = UiKit.dp(requireContext(), 14);
        swapPage(index);
        // swapPage leaves only the new page in content, so index 0 is that page; null means
        // createPage returned nothing.
        View page = content.getChildAt(0);
        if (page == null) {
            return;
        }
        page.setTranslationY(offset);
        ValueAnimator in = ValueAnimator.ofFloat(0f, 1f);
        // 200 ms on an emphasized decelerate curve; when the animated value reaches 0.5 the page
        // sits 7 dp below its resting position.
        in.setDuration(200L);
        in.setInterpolator(MotionEasingUtils.MOTION_EASING_EMPHASIZED_DECELERATE);
        in.addUpdateListener(animation -> {
            if (token != pageToken) {
                return;
            }
            float fraction = (float) animation.getAnimatedValue();
            page.setTranslationY(offset * (1f - fraction));
        });
        in.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Has no token check, so it resets the offset on any end of this animator.
                page.setTranslationY(0f);
            }
        });
        pageAnimator = in;
        in.start();
    }

    private void cancelPageAnimation() {
        // Bumped before cancel so a superseded update listener stops moving the page.
        pageToken++;
        if (pageAnimator != null) {
            pageAnimator.cancel();
            pageAnimator = null;
        }
        if (content != null) {
            // Whatever page is in the frame is snapped back to its resting place.
            View page = content.getChildAt(0);
            if (page != null) {
                page.setTranslationY(0f);
            }
        }
    }

    private void styleNav(TextView item, boolean active) {
        // Uses the theme's primary; the three-argument form takes an explicit accent for crossfade
        // frames.
        styleNav(item, active, UiKit.primary(item.getContext()));
    }

    private void styleNav(TextView item, boolean active, int accent) {
        Context context = item.getContext();
        ShapeDrawable background = new ShapeDrawable();
        background.setCornerRadius(UiKit.dp(context, 22));
        // Active items get a pill of the accent with its alpha scaled to 0.18 and accent-colored
        // text; inactive items get a transparent fill and the variant text color. A new drawable
        // is made on every call.
        background.setColor(active ? ColorStateList.modulateColor(accent, 0.18f) : 0);
        item.setBackground(background);
        item.setTextColor(active ? accent : UiKit.onSurfaceVariant(context));
    }

    @Override
    public void onDestroyView() {
        // Outside callbacks (resize, slideshow, shimmer, theme fade) are stopped before super, and
        // view references are dropped after it.
        MuiModApi.removeOnWindowResizeListener(this);
        stopSlideshow();
        TextShimmer.detach(logoCircle);
        logoCircle = null;
        TextShimmer.detach(hintBox);
        hintBox = null;
        // Bumping the token makes any theme callback that still runs a no-op.
        themeToken++;
        if (themeAnimator != null) {
            themeAnimator.cancel();
            themeAnimator = null;
        }
        super.onDestroyView();
        // Cleared only if no newer screen has replaced the static reference.
        if (active == this) {
            active = null;
        }
        rootView = null;
        content = null;
        rail = null;
        logo = null;
        hintView = null;
        // Cleared so a recreated view's buildRail starts from an empty list and list indexes stay
        // aligned with NAV_KEYS.
        navItems.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The setters above only call ConfigSaver.changed; this flush is where those pending
        // changes are written out.
        ConfigSaver.flush();
    }
}
