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
        // Depth-first, each parent before its children, which matches on-screen reading order for
        // the finders below.
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) views.addAll(all(group.getChildAt(i)));
        }
        return views;
    }

    /** The first text view showing exactly this text. */
    public static TextView text(View root, String text) {
        // contentEquals is used because getText returns a CharSequence. A miss fails the test with
        // the text it was looking for.
        return all(root).stream().filter(v -> v instanceof TextView t && text.contentEquals(t.getText()))
                .map(TextView.class::cast).findFirst().orElseThrow(() -> new AssertionError("no \"" + text + "\""));
    }

    /** Titles of the Cards page's cards whose chevron shows them expanded. */
    public static List<String> expandedCards(View root) {
        // A "-" chevron marks an expanded card. The title is the first child of the chevron's
        // parent's second child, so this breaks if that header layout changes.
        return all(root).stream().filter(v -> v instanceof TextView t && "-".contentEquals(t.getText()))
                .map(v -> ((ViewGroup) ((ViewGroup) v.getParent()).getChildAt(1)).getChildAt(0))
                .map(title -> ((TextView) title).getText().toString()).toList();
    }

    /** The control of this type a person reads the text beside: in the text's row, else the next box out. */
    public static <T extends View> T near(View root, String text, Class<T> type) {
        // Searches the whole subtree of each enclosing box, from the innermost outward, so the
        // closest box holding a match wins.
        for (View box = text(root, text); box.getParent() instanceof View parent; box = parent) {
            var found = all(parent).stream().filter(type::isInstance).map(type::cast).findFirst();
            if (found.isPresent()) return found.get();
        }
        throw new AssertionError("no " + type.getSimpleName() + " near \"" + text + "\"");
    }

    /** The view after the one showing this text, in the same parent. */
    public static View after(View root, String text) {
        View view = text(root, text);
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) == view) return parent.getChildAt(i + 1);
        }
        throw new AssertionError(text);
    }

    /** A person's click on this text: it lands on the text or the nearest clickable view holding it, if enabled. */
    public static void click(View root, String text) {
        View view = text(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        if (!view.isEnabled()) throw new AssertionError("\"" + text + "\" is greyed out");
        view.performClick();
    }

    /** The box of the Cards page's card with this title. */
    public static View card(View root, String title) {
        View view = text(root, title);
        // The card box sits three parents above its title, which ties this to the card layout.
        for (int up = 0; up < 3; up++) view = (View) view.getParent();
        return view;
    }
}
