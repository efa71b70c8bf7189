// Stand-in for Modern UI's Toast: prints the text to stdout; no popup, queue or timing.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;

public final class Toast {

    public static final int LENGTH_SHORT = 0;

    private static volatile String lastText;

    private final CharSequence text;

    private Toast(CharSequence text) {
        this.text = text;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(text);
    }

    public void show() {
        lastText = String.valueOf(text);
        System.out.println("[Toast] " + lastText);
    }

    // Host: the text of the last toast shown (null before any).
    public static String lastText() {
        return lastText;
    }
}
