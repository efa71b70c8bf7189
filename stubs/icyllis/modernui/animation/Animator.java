// Stand-in for Modern UI's Animator: holds listeners; no sets, delays, pause or reverse.
package icyllis.modernui.animation;

import java.util.ArrayList;
import java.util.List;

public abstract class Animator {

    final List<AnimatorListener> listeners = new ArrayList<>();

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }
}
