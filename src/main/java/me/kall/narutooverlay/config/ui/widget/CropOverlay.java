/*
 * Shows an image full-screen with a draggable, resizable crop window of a fixed aspect ratio, and
 * reports the chosen region in source-image pixels. The constructor stacks a title, a hint, the
 * crop surface and a right-aligned row of cancel and confirm buttons in a padded vertical card.
 * The crop surface fits the image inside its bounds and keeps the crop window in screen
 * coordinates within that area. Confirm converts the window back to image pixels through crop()
 * and passes the four values to onCrop. Cancel calls onCancel.
 */
package me.kall.narutooverlay.config.ui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.RectF;
import icyllis.modernui.graphics.drawable.ColorDrawable;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.MotionEvent;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.Button;
import icyllis.modernui.widget.FrameLayout;
import icyllis.modernui.widget.LinearLayout;
import icyllis.modernui.widget.TextView;

import org.jetbrains.annotations.NotNull;

public final class CropOverlay extends FrameLayout {

    /**
     * Both methods are called from the button click handlers. Nothing here removes the overlay, so
     * the listener decides what happens to it next.
     */
    public interface Listener {
        /** Crop rectangle in source-image pixels. */
        void onCrop(int x, int y, int width, int height);

        void onCancel();
    }

    public CropOverlay(@NotNull Context ctx, @NotNull Image image, int imgW, int imgH,
                       float aspect, @NotNull Listener listener) {
        super(ctx);
        setBackground(new ColorDrawable(0xF2090A0F));
        // Clickable so that taps on the dimmed backdrop are consumed by the overlay instead of
        // reaching whatever lies beneath it.
        setClickable(true);

        int pad = UiKit.dp(ctx, 20);
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView title = UiKit.heading(ctx, UiKit.str("narutooverlay.config.background.crop.title"), 18,
                UiKit.onSurface(ctx));
        card.addView(title, UiKit.wrap());

        TextView hint = UiKit.text(ctx, UiKit.str("narutooverlay.config.background.crop.hint"), 12,
                UiKit.onSurfaceVariant(ctx));
        LinearLayout.LayoutParams hintLp = UiKit.fill();
        hintLp.topMargin = UiKit.dp(ctx, 4);
        card.addView(hint, hintLp);

        CropView cropView = new CropView(ctx, image, imgW, imgH, aspect);
        // A height of 0 with weight 1 gives the crop surface whatever vertical space the title,
        // hint and button row leave over.
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        imgLp.topMargin = UiKit.dp(ctx, 12);
        card.addView(cropView, imgLp);

        LinearLayout actions = new LinearLayout(ctx);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams actionsLp = UiKit.fill();
        actionsLp.topMargin = UiKit.dp(ctx, 12);
        card.addView(actions, actionsLp);

        Button cancel = UiKit.button(ctx, UiKit.str("narutooverlay.config.background.cancel"), true,
                v -> listener.onCancel());
        LinearLayout.LayoutParams cancelLp = UiKit.wrap();
        cancelLp.setMargins(0, 0, UiKit.dp(ctx, 8), 0);
        actions.addView(cancel, cancelLp);

        Button confirm = UiKit.button(ctx, UiKit.str("narutooverlay.config.background.confirm"), false, v -> {
            // The rectangle is read at click time, so it reflects the last completed drag.
            int[] c = cropView.crop();
            listener.onCrop(c[0], c[1], c[2], c[3]);
        });
        actions.addView(confirm, UiKit.wrap());
    }

    /**
     * The drawing/interaction surface: draws the image and a draggable crop window.
     */
    private static final class CropView extends View {
        /**
         * Chosen on press by hitTest. MODE_MOVE translates the window, each corner mode resizes
         * about the opposite corner, and MODE_NONE ignores the gesture.
         */
        private static final int MODE_NONE = 0;
        private static final int MODE_MOVE = 1;
        private static final int MODE_TOP_LEFT = 2;
        private static final int MODE_TOP_RIGHT = 3;
        private static final int MODE_BOTTOM_LEFT = 4;
        private static final int MODE_BOTTOM_RIGHT = 5;

        private final Image image;
        private final int imgW;
        private final int imgH;
        private final float aspect;

        /** Display rect of the image on screen. */
        private final RectF display = new RectF();
        /** Crop window, in screen coordinates, always inside display. */
        private final RectF crop = new RectF();

        private final Paint p = new Paint();

        private int mode = MODE_NONE;
        /**
         * Pointer position and crop edges captured on ACTION_DOWN. Moves and resizes are computed
         * from this snapshot rather than added up per event, so clamping in one event never
         * carries into the next.
         */
        private float downX, downY, downLeft, downTop, downRight, downBottom;

        CropView(@NotNull Context ctx, @NotNull Image image, int imgW, int imgH, float aspect) {
            super(ctx);
            this.image = image;
            // Kept at least 1 so the divisions in updateLayout and crop() never divide by zero.
            // Aspect falls back to 16:9 when zero or negative.
            this.imgW = Math.max(1, imgW);
            this.imgH = Math.max(1, imgH);
            this.aspect = aspect > 0 ? aspect : 16f / 9f;
            p.setAntiAlias(true);
            setClickable(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Every size change rebuilds the display rect and recentres the crop window, so any
            // adjustment the user made is discarded.
            updateLayout(w, h);
        }

        private void updateLayout(int width, int height) {
            int pad = dp(8);
            float availW = Math.max(1, width - pad * 2);
            float availH = Math.max(1, height - pad * 2);
            // Uniform fit inside the padded area. Example: a 400x300 view with an 8 px pad and a
            // 1920x1080 image gives scale min(384/1920, 284/1080) = 0.2, so the image is shown at
            // 384x216.
            float scale = Math.min(availW / imgW, availH / imgH);
            float dw = imgW * scale;
            float dh = imgH * scale;
            // Centring uses the full view size; the padding only limits the scale. The example
            // above places the image at left 8, top 42.
            float left = (width - dw) / 2f;
            float top = (height - dh) / 2f;
            display.set(left, top, left + dw, top + dh);
            resetCrop();
        }

        /** Largest crop of the target aspect that fits the display area. */
        private void resetCrop() {
            float dw = display.width();
            float dh = display.height();
            // Try full display width first, then shrink to full height if too tall. Example: a
            // 384x216 display with aspect 1 gives ch 384 > 216, so the window becomes 216x216 and
            // is offset 84 px from display.left.
            float cw = dw;
            float ch = cw / aspect;
            if (ch > dh) {
                ch = dh;
                cw = ch * aspect;
            }
            float left = display.left + (dw - cw) / 2f;
            float top = display.top + (dh - ch) / 2f;
            crop.set(left, top, left + cw, top + ch);
        }

        @Override
        protected void onDraw(@NotNull Canvas canvas) {
            if (display.isEmpty()) {
                // Covers a draw that happens before onSizeChanged has produced a display rect. If
                // the view is still empty, nothing is drawn.
                updateLayout(getWidth(), getHeight());
            }
            if (display.isEmpty()) {
                return;
            }

            // The source image.
            p.setStyle(Paint.FILL);
            p.setColor(0xFFFFFFFF);
            canvas.drawImage(image, 0, 0, imgW, imgH, display.left, display.top, display.right, display.bottom, p);

            // Dim everything outside the crop window (four bands).
            p.setColor(0xB4000000);
            // Top and bottom bands span the full width, while the side bands cover only the crop's
            // vertical range, so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), crop.top, p);
            canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), p);
            canvas.drawRect(0, crop.top, crop.left, crop.bottom, p);
            canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, p);

            // Rule-of-thirds guides.
            p.setStyle(Paint.STROKE);
            p.setStrokeWidth(Math.max(1, dp(1)));
            p.setColor(0x55FFFFFF);
            float thirdW = crop.width() / 3f;
            float thirdH = crop.height() / 3f;
            for (int i = 1; i < 3; i++) {
                float gx = crop.left + thirdW * i;
                float gy = crop.top + thirdH * i;
                canvas.drawLine(gx, crop.top, gx, crop.bottom, p);
                canvas.drawLine(crop.left, gy, crop.right, gy, p);
            }

            // Crop frame.
            p.setStyle(Paint.STROKE);
            p.setStrokeWidth(Math.max(1, dp(1)));
            p.setColor(0xFFFFFFFF);
            canvas.drawRect(crop.left, crop.top, crop.right, crop.bottom, p);

            // Corner handles.
            p.setStyle(Paint.FILL);
            // Each handle is a 2*hs square centred on a corner.
            float hs = dp(5);
            handle(canvas, crop.left, crop.top, hs);
            handle(canvas, crop.right, crop.top, hs);
            handle(canvas, crop.left, crop.bottom, hs);
            handle(canvas, crop.right, crop.bottom, hs);
        }

        private void handle(@NotNull Canvas canvas, float cx, float cy, float hs) {
            canvas.drawRect(cx - hs, cy - hs, cx + hs, cy + hs, p);
        }

        @Override
        public boolean onTouchEvent(@NotNull MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN -> {
                    downX = x;
                    downY = y;
                    mode = hitTest(x, y);
                    downLeft = crop.left;
                    downTop = crop.top;
                    downRight = crop.right;
                    downBottom = crop.bottom;
                    // Presses outside the window and its corner zones return false, leaving the
                    // gesture unclaimed.
                    return mode != MODE_NONE;
                }
                case MotionEvent.ACTION_MOVE -> {
                    if (mode == MODE_NONE) {
                        return false;
                    }
                    if (mode == MODE_MOVE) {
                        // Offsets are measured from the press point and applied to the snapshot,
                        // so the window follows the pointer exactly.
                        moveBy(x - downX, y - downY);
                    } else {
                        // The absolute pointer position is passed; resize measures it against the
                        // fixed corner.
                        resize(x, y);
                    }
                    invalidate();
                    return true;
                }
                case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Ending the gesture clears the mode so stray moves are ignored until the next
                    // press.
                    mode = MODE_NONE;
                    return true;
                }
                default -> {
                    return super.onTouchEvent(event);
                }
            }
        }

        private int hitTest(float x, float y) {
            // Corners are tested before the interior and in the order TL, TR, BL, BR, so a press
            // near a corner resizes rather than moves, and the first matching corner wins.
            float grab = dp(18);
            if (near(x, y, crop.left, crop.top, grab)) {
                return MODE_TOP_LEFT;
            }
            if (near(x, y, crop.right, crop.top, grab)) {
                return MODE_TOP_RIGHT;
            }
            if (near(x, y, crop.left, crop.bottom, grab)) {
                return MODE_BOTTOM_LEFT;
            }
            if (near(x, y, crop.right, crop.bottom, grab)) {
                return MODE_BOTTOM_RIGHT;
            }
            // Edges are inclusive, so a press exactly on the frame counts as a move.
            if (x >= crop.left && x <= crop.right && y >= crop.top && y <= crop.bottom) {
                return MODE_MOVE;
            }
            return MODE_NONE;
        }

        private static boolean near(float x, float y, float cx, float cy, float grab) {
            return Math.abs(x - cx) <= grab && Math.abs(y - cy) <= grab;
        }

        private void moveBy(float dx, float dy) {
            float w = downRight - downLeft;
            float h = downBottom - downTop;
            // Width and height from the snapshot stay fixed. The upper bound display.right - w
            // stops the right edge at the display, and likewise for the bottom.
            float l = clamp(downLeft + dx, display.left, display.right - w);
            float t = clamp(downTop + dy, display.top, display.bottom - h);
            crop.set(l, t, l + w, t + h);
        }

        private void resize(float x, float y) {
            float minW = Math.max(dp(48), 8);
            // The corner opposite the one being dragged stays fixed.
            boolean anchorRight = (mode == MODE_TOP_LEFT || mode == MODE_BOTTOM_LEFT);
            boolean anchorBottom = (mode == MODE_TOP_LEFT || mode == MODE_TOP_RIGHT);
            // Anchor coordinates come from the press snapshot, not from the live crop rect.
            float ax = anchorRight ? downRight : downLeft;
            float ay = anchorBottom ? downBottom : downTop;

            // Room between the anchor and the display edge in the drag direction.
            float maxW = anchorRight ? ax - display.left : display.right - ax;
            float maxH = anchorBottom ? ay - display.top : display.bottom - ay;

            // This is negative when the pointer crosses over the anchor. The clamp raises it to
            // minW, so the window never flips.
            float w = anchorRight ? ax - x : x - ax;
            w = clamp(w, minW, maxW);
            float h = w / aspect;
            // Keep the aspect: if the height implied by the width exceeds the room, cap the height
            // and shrink the width to match. Example: aspect 2, w 300, maxH 100 gives h 150, which
            // becomes h 100 and w 200.
            if (h > maxH) {
                h = maxH;
                w = h * aspect;
            }
            // Place the window so the anchored corner stays where it was at press time.
            float l = anchorRight ? ax - w : ax;
            float t = anchorBottom ? ay - h : ay;
            crop.set(l, t, l + w, t + h);
        }

        /**
         * @return {@code [x, y, width, height]} in source-image pixels.
         */
        int @NotNull [] crop() {
            if (display.isEmpty()) {
                // Before any layout the whole image is reported.
                return new int[] {0, 0, imgW, imgH};
            }
            // Screen-to-image factor per axis. Example: a 384 px wide display for a 1920 px image
            // gives scaleX 5, so a crop 84 px from display.left maps to x 420.
            float scaleX = imgW / display.width();
            float scaleY = imgH / display.height();
            int x = Math.round((crop.left - display.left) * scaleX);
            int y = Math.round((crop.top - display.top) * scaleY);
            int w = Math.round(crop.width() * scaleX);
            int h = Math.round(crop.height() * scaleY);
            // Rounding can push values past the image. These clamps keep x and y inside the image
            // and make the width and height at least 1 without running past the right or bottom
            // edge.
            x = clamp(x, 0, imgW - 1);
            y = clamp(y, 0, imgH - 1);
            w = clamp(w, 1, imgW - x);
            h = clamp(h, 1, imgH - y);
            return new int[] {x, y, w, h};
        }

        private static float clamp(float v, float lo, float hi) {
            return Math.max(lo, Math.min(v, hi));
        }

        private static int clamp(int v, int lo, int hi) {
            return Math.max(lo, Math.min(v, hi));
        }
    }
}
