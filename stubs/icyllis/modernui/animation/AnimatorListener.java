// Stand-in for Modern UI's AnimatorListener: only the end callback; no start, cancel or repeat callbacks.
package icyllis.modernui.animation;

public interface AnimatorListener {

    default void onAnimationEnd(Animator animation) {
    }
}
