package me.kall.narutooverlay;

import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Looks things up in a view tree the way a person reads the screen. */
public final class Views {
    private Views() {
    }

    /** Every view under the root, the root first. */
    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) views.addAll(all(group.getChildAt(i)));
        }
        return views;
    }

    /** The first text view showing exactly this text. */
    public static TextView text(View root, String text) {
        return all(root).stream().filter(v -> v instanceof TextView t && text.contentEquals(t.getText()))
                .map(TextView.class::cast).findFirst().orElseThrow(() -> new AssertionError("no \"" + text + "\""));
    }

    /** Titles of the Cards page's cards whose chevron shows them expanded. */
    public static List<String> expandedCards(View root) {
        return all(root).stream().filter(v -> v instanceof TextView t && "-".contentEquals(t.getText()))
                .map(v -> ((ViewGroup) ((ViewGroup) v.getParent()).getChildAt(1)).getChildAt(0))
                .map(title -> ((TextView) title).getText().toString()).toList();
    }
}
