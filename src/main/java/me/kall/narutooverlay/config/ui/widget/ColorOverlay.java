/*
 * Builds a modal HSV color picker as a child view that covers its parent. The constructor splits
 * the incoming ARGB into hue, saturation and value (each 0..1) plus alpha (0..255). The wheel and
 * the two bars write changes into those fields through their listeners, and each change calls
 * refresh(), which pushes the whole state back into every child view. Apply reads currentArgb(),
 * removes the overlay and then notifies the Listener. Cancel only removes the overlay.
 */
package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.animation.Animator;
import icyllis.modernui.animation.AnimatorListener;
import icyllis.modernui.animation.MotionEasingUtils;
import icyllis.modernui.animation.ValueAnimator;
import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.LinearGradient;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.RadialGradient;
import icyllis.modernui.graphics.Shader;
import icyllis.modernui.graphics.drawable.ColorDrawable;
import icyllis.modernui.graphics.drawable.ShapeDrawable;
import icyllis.modernui.util.ColorStateList;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import java.awt.Color;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * In-panel HSV picker with hue+saturation wheel, brightness bar, and
 * alpha bar. Slides in from slightly below its final position.
 */
public final class ColorOverlay extends FrameLayout {

    @FunctionalInterface
    public interface Listener {
        void onPick(int argb);
    }

    /**
     * Distance in dp kept between the wheel disc and the edge of its view.
     */
    private static final float WHEEL_PADDING = 6f;
    /**
     * Number of pie wedges that make up the hue disc, so each wedge spans 2 degrees.
     */
    private static final int HUE_SLICES = 180;

    private final Listener listener;
    /**
     * Hue, saturation and value use the 0..1 ranges of java.awt.Color's HSB methods.
     */
    private float hue, saturation, value;
    private int alpha;

    private final WheelView wheel;
    private final GradientBar brightnessBar;
    private final GradientBar alphaBar;
    private final View swatch;
    private final TextView hexLabel;

    public ColorOverlay(@NotNull Context ctx, int argb, @NotNull Listener listener) {
        super(ctx);
        this.listener = listener;
        // The unsigned shift and mask take the top byte, so 0x80FF0000 gives 128.
        alpha = (argb >>> 24) & 0xFF;
        // Passing null makes RGBtoHSB allocate a new array. The alpha byte is not part of this
        // conversion.
        float[] hsv = Color.RGBtoHSB(
                (argb >> 16) & 0xFF,
                (argb >> 8) & 0xFF,
                argb & 0xFF,
                null
        );
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];

        setBackground(new ColorDrawable(0xF2090A0F));
        // Marking the overlay clickable makes it take touches, so they do not reach the views
        // underneath.
        setClickable(true);

        int pad = UiKit.dp(ctx, 20f);
        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView title = UiKit.heading(ctx, UiKit.str("narutooverlay.config.color.title"), 18f, UiKit.onSurface(ctx));
        column.addView(title, UiKit.wrap());

        wheel = new WheelView(ctx);
        wheel.setListener((h, s) -> {
            hue = h; saturation = s; refresh();
        });
        // A height of 0 with weight 1 gives the wheel whatever vertical space is left after the
        // captions, bars, footer and buttons.
        LinearLayout.LayoutParams wheelLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1f
        );
        wheelLp.topMargin = UiKit.dp(ctx, 12f);
        column.addView(wheel, wheelLp);

        column.addView(caption("narutooverlay.config.color.brightness"), captionParams());
        brightnessBar = new GradientBar(ctx);
        // The brightness bar runs from full brightness on the left to black on the right, so the
        // fraction is inverted: f = 0.25 gives value 0.75.
        brightnessBar.setListener(f -> { value = 1f - f; refresh(); });
        column.addView(brightnessBar, barParams(18));

        column.addView(caption("narutooverlay.config.color.alpha"), captionParams());
        alphaBar = new GradientBar(ctx);
        // f = 0.5 gives Math.round(127.5) = 128.
        alphaBar.setListener(f -> { alpha = Math.round(f * 255f); refresh(); });
        column.addView(alphaBar, barParams(18));

        LinearLayout footer = UiKit.row(ctx);
        swatch = new View(ctx);
        footer.addView(swatch, new LinearLayout.LayoutParams(
                UiKit.dp(ctx, 26f), UiKit.dp(ctx, 26f)
        ));
        hexLabel = UiKit.text(ctx, "", 12f, UiKit.onSurfaceVariant(ctx));
        LinearLayout.LayoutParams hexLp = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1f
        );
        hexLp.setMargins(UiKit.dp(ctx, 12f), 0, 0, 0);
        footer.addView(hexLabel, hexLp);
        column.addView(footer, UiKit.fill());

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams btnLp = UiKit.fill();
        btnLp.topMargin = UiKit.dp(ctx, 10f);
        column.addView(buttons, btnLp);
        LinearLayout.LayoutParams cancelLp = UiKit.wrap();
        cancelLp.setMargins(0, 0, UiKit.dp(ctx, 8f), 0);
        buttons.addView(UiKit.button(ctx, UiKit.str("narutooverlay.config.color.cancel"), true, v -> dismiss()), cancelLp);
        buttons.addView(UiKit.button(ctx, UiKit.str("narutooverlay.config.color.apply"), false, v -> confirm()), UiKit.wrap());

        // refresh() has to run after every child exists, because it writes to the wheel, both
        // bars, the swatch and the label.
        refresh();
        slideIn();
    }

    /**
     * Starts the overlay 10dp lower and animates it up to its place over 160 ms. The update step
     * sets the offset to offset * (1 - t), so at t = 0.5 the overlay sits 5dp low. post runs the
     * animator at a later point, after construction has finished.
     */
    private void slideIn() {
        float offset = UiKit.dp(getContext(), 10f);
        setTranslationY(offset);
        post(() -> {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(160);
            animator.setInterpolator(MotionEasingUtils.MOTION_EASING_STANDARD_DECELERATE);
            animator.addUpdateListener(anim -> {
                float t = (float) anim.getAnimatedValue();
                setTranslationY(offset * (1f - t));
            });
            animator.addListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(@NotNull Animator anim) {
                    // Sets the translation exactly to zero at the end, so the overlay finishes in
                    // place whatever value the last frame left.
                    setTranslationY(0f);
                }
            });
            animator.start();
        });
    }

    @NotNull
    private TextView caption(@NotNull String key) {
        return UiKit.text(getContext(), UiKit.str(key), 11f, UiKit.onSurfaceVariant(getContext()));
    }

    @NotNull
    private LinearLayout.LayoutParams captionParams() {
        LinearLayout.LayoutParams lp = UiKit.wrap();
        lp.setMargins(0, UiKit.dp(getContext(), 14f), 0, UiKit.dp(getContext(), 4f));
        return lp;
    }

    @NotNull
    private LinearLayout.LayoutParams barParams(int heightDp) {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UiKit.dp(getContext(), heightDp)
        );
    }

    /**
     * HSBtoRGB returns an opaque color, so only its low 24 bits are kept and the picked alpha goes
     * into the top byte. With alpha above 127 the result is a negative int.
     */
    private int currentArgb() {
        int rgb = Color.HSBtoRGB(hue, saturation, value);
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * The current hue and saturation at full brightness. It is the bright end of the brightness
     * bar.
     */
    private int pureColor() {
        int rgb = Color.HSBtoRGB(hue, saturation, 1f);
        return 0xFF000000 | (rgb & 0x00FFFFFF);
    }

    /** Rebuild every visual from the current HSV+alpha state. */
    private void refresh() {
        wheel.setState(hue, saturation, value);

        // The bar runs from the pure color to black, and its fraction is 1 - value. This matches
        // the inversion in the bar's listener, so the cursor stays under the finger.
        brightnessBar.setColors(pureColor(), 0xFF000000);
        brightnessBar.setFraction(1f - value);

        // The alpha bar fades the current RGB from fully transparent to fully opaque. Its fraction
        // is alpha / 255.
        alphaBar.setColors(currentArgb() & 0x00FFFFFF,
                0xFF000000 | (currentArgb() & 0x00FFFFFF));
        alphaBar.setFraction(alpha / 255f);

        int argb = currentArgb();
        swatch.setBackground(coloredRoundRect(argb));
        // Locale.ROOT keeps the digits locale-independent. %08X prints eight upper-case hex digits
        // with alpha first, so 0x80FF0000 shows as #80FF0000.
        hexLabel.setText(String.format(Locale.ROOT, "#%08X", argb));
    }

    @NotNull
    private ShapeDrawable coloredRoundRect(int argb) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setCornerRadius(UiKit.dp(getContext(), 6f));
        drawable.setColor(argb);
        // Math.max keeps the border at least 1 pixel wide even when 1dp rounds down to 0.
        drawable.setStroke(Math.max(1, UiKit.dp(getContext(), 1f)), ColorStateList.modulateColor(0xFFFFFFFF, 0.25f));
        return drawable;
    }

    private void confirm() {
        // The color is read before dismiss() runs, and the listener is only called after the
        // overlay has left its parent.
        int argb = currentArgb();
        dismiss();
        listener.onPick(argb);
    }

    private void dismiss() {
        // The null check turns the call into a no-op when the overlay has already been removed or
        // was never attached.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Hue + saturation wheel. Center = S 0, edge = S 1. */
    private static final class WheelView extends View {

        /**
         * Reports hue and saturation, each in 0..1, for every down or move touch.
         */
        interface Listener { void onPick(float hue, float sat); }

        private final Paint solidPaint = new Paint();
        private final Paint shaderPaint = new Paint();
        /**
         * A cached radial shader that is rebuilt only when the center or radius saved in the next
         * fields changes.
         */
        @Nullable private RadialGradient satShader;

        private float savedCx, savedCy, savedR;

        /**
         * Defaults used until the first setState call.
         */
        private float hue = 0f;
        private float saturation = 0f;
        private float value = 1f;
        @Nullable private Listener listener;

        WheelView(@NotNull Context ctx) {
            super(ctx);
            solidPaint.setAntiAlias(true);
            shaderPaint.setAntiAlias(true);
            setClickable(true);
        }

        void setListener(@Nullable Listener listener) { this.listener = listener; }

        void setState(float h, float s, float v) {
            hue = h; saturation = s; value = v;
            invalidate();
        }

        private float radius() {
            // Half of the view's shorter side, minus the padding. A 200x160 view at a scale of 1
            // gives 80 - 6 = 74.
            return Math.min(getWidth(), getHeight()) / 2f - dp(WHEEL_PADDING);
        }

        private void ensureShaders(float cx, float cy, float r) {
            // Skips the rebuild when the geometry is unchanged.
            if (satShader != null
                    && cx == savedCx && cy == savedCy && r == savedR) return;
            savedCx = cx; savedCy = cy; savedR = r;
            // Opaque white at the center fading to transparent white at the edge desaturates the
            // hue disc toward the middle. Math.max keeps the gradient radius positive.
            satShader = new RadialGradient(
                    cx, cy, Math.max(1f, r),
                    0xFFFFFFFF, 0x00FFFFFF,
                    Shader.TileMode.CLAMP, null
            );
        }

        @Override
        protected void onDraw(@NotNull Canvas canvas) {
            float r = radius();
            // Draws nothing when the view is too small to hold a disc.
            if (r <= 0f) return;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;

            ensureShaders(cx, cy, r);

            // Hue disc as pie wedges.
            float wedge = 360f / HUE_SLICES;
            for (int i = 0; i < HUE_SLICES; i++) {
                int rgb = Color.HSBtoRGB(i / (float) HUE_SLICES, 1f, 1f) & 0x00FFFFFF;
                solidPaint.setColor(0xFF000000 | rgb);
                // Each wedge is drawn 0.5 degrees wider than its share so that neighbouring
                // antialiased wedges overlap and no gaps show between them.
                canvas.drawPie(cx, cy, r,
                        i * wedge, wedge + 0.5f,
                        solidPaint);
            }
            // Saturation shader, then brightness (black) on top.
            shaderPaint.setShader(satShader);
            canvas.drawCircle(cx, cy, r, shaderPaint);
            if (value < 1f) {
                // The black overlay's alpha is (1 - value) * 255, so value 0.4 gives an alpha of
                // 153.
                int overlay = Math.round((1f - value) * 255f) << 24;
                solidPaint.setColor(overlay);
                canvas.drawCircle(cx, cy, r, solidPaint);
            }

            // Indicator at (hue, sat).
            double angle = hue * Math.PI * 2;
            float ix = cx + (float) Math.cos(angle) * saturation * r;
            float iy = cy + (float) Math.sin(angle) * saturation * r;
            // A 7dp black ring under a 5dp white ring keeps the marker visible on light and dark
            // colors alike. The style is set back to FILL at the end because solidPaint is reused
            // for the wedges on the next draw.
            solidPaint.setStyle(Paint.STROKE);
            solidPaint.setStrokeWidth(dp(2f));
            solidPaint.setColor(0xFF000000);
            canvas.drawCircle(ix, iy, dp(7f), solidPaint);
            solidPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(ix, iy, dp(5f), solidPaint);
            solidPaint.setStyle(Paint.FILL);
        }

        @Override
        public boolean onTouchEvent(@NotNull MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    // The radius is kept at least 1 so the division below cannot divide by zero.
                    float r = Math.max(1f, radius());
                    float cx = getWidth() / 2f;
                    float cy = getHeight() / 2f;
                    float dx = ev.getX() - cx;
                    float dy = ev.getY() - cy;
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    // Touches outside the disc are clamped to saturation 1.
                    float s = Math.min(1f, dist / r);
                    float h = hue;
                    // Exactly at the center the angle has no meaning, so the current hue is kept.
                    if (dist > 0.0001f) {
                        float deg = (float) Math.toDegrees(Math.atan2(dy, dx));
                        // atan2 returns -180..180 degrees, which is shifted into 0..360. For dx =
                        // 0 and dy = -10 this gives -90, then 270, so h = 0.75.
                        if (deg < 0f) deg += 360f;
                        h = deg / 360f;
                    }
                    if (listener != null) listener.onPick(h, s);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Consuming up and cancel keeps the gesture inside this view. These events do
                    // not change the color.
                    return true;
            }
            return super.onTouchEvent(ev);
        }
    }

    /** Two-color gradient bar with a draggable fraction cursor. */
    private static final class GradientBar extends View {

        @FunctionalInterface
        interface Listener { void onFraction(float f); }

        private final Paint shaderPaint = new Paint();
        private final Paint linePaint = new Paint();
        /**
         * Default colors and fraction used until setColors and setFraction are called.
         */
        private int start = 0xFF000000;
        private int end = 0xFFFFFFFF;
        private float fraction = 0f;
        @Nullable private Listener listener;

        @Nullable private LinearGradient shader;
        /**
         * The width and colors the cached shader was built with.
         */
        private int savedW, savedS, savedE;

        GradientBar(@NotNull Context ctx) {
            super(ctx);
            shaderPaint.setAntiAlias(true);
            linePaint.setAntiAlias(true);
            setClickable(true);
        }

        void setListener(@Nullable Listener listener) { this.listener = listener; }
        /**
         * Clearing the shader forces ensureShader to rebuild it on the next draw.
         */
        void setColors(int startColor, int endColor) { start = startColor; end = endColor; shader = null; invalidate(); }
        /**
         * The fraction is clamped to 0..1 so the cursor stays inside the bar.
         */
        void setFraction(float f) { fraction = Math.max(0f, Math.min(1f, f)); invalidate(); }

        private void ensureShader(int w) {
            if (shader != null && w == savedW && start == savedS && end == savedE) return;
            savedW = w; savedS = start; savedE = end;
            // The gradient spans the bar's current width. Math.max keeps its end point past zero
            // when the width is 0.
            shader = new LinearGradient(
                    0f, 0f, Math.max(1, w), 0f,
                    start, end,
                    Shader.TileMode.CLAMP, null
            );
        }

        @Override
        protected void onDraw(@NotNull Canvas canvas) {
            int w = getWidth(), h = getHeight();
            if (w <= 0 || h <= 0) return;
            ensureShader(w);
            shaderPaint.setShader(shader);
            canvas.drawRect(0, 0, w, h, shaderPaint);

            // The cursor's x position is the fraction times the width, so 0.5 on a 200px bar draws
            // it at 100.
            float cx = fraction * w;
            linePaint.setStyle(Paint.STROKE);
            linePaint.setStrokeWidth(dp(2f));
            // A 2dp black line under a 1dp white line keeps the cursor visible against either end
            // of the gradient.
            linePaint.setColor(0xFF000000);
            canvas.drawLine(cx, 0, cx, h, linePaint);
            linePaint.setStrokeWidth(dp(1f));
            linePaint.setColor(0xFFFFFFFF);
            canvas.drawLine(cx, 0, cx, h, linePaint);
        }

        @Override
        public boolean onTouchEvent(@NotNull MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    // The x position is divided by a width of at least 1 and then clamped, so a
                    // touch at x = -5 gives 0 and one past the right edge gives 1.
                    float f = Math.max(0f, Math.min(1f, ev.getX() / Math.max(1f, getWidth())));
                    if (listener != null) listener.onFraction(f);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return true;
            }
            return super.onTouchEvent(ev);
        }
    }
}
