// Stand-in for Modern UI's StateSet: only the wild-card state spec.
package icyllis.modernui.util;

public class StateSet {

    // An empty spec: it matches every state set.
    public static final int[] WILD_CARD = new int[0];

    private StateSet() {
    }
}
