/*
 * Test helpers that find views by what a person sees: they collect the TextViews in a view tree,
 * skipping any subtree that is not VISIBLE. texts lists those texts, find returns the first one
 * whose trimmed text equals the given text, and click climbs from that view to the first ancestor
 * with a click listener.
 */
package com.alvaria.simplylauncher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds views by their text, as a person reads the screen. */
public final class TestViews {
    private TestViews() {
    }

    /**
     * The texts are returned untrimmed and in depth-first order, while find compares them after
     * trimming.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView textView : textViews(view, new ArrayList<TextView>())) {
            out.add(textView.getText().toString());
        }
        return out;
    }

    /** The first shown TextView whose text equals the given one, or null. */
    public static TextView find(View root, String text) {
        for (TextView textView : textViews(root, new ArrayList<TextView>())) {
            // Trimming lets labels padded with spaces match. The comparison is exact otherwise, so
            // case must match.
            if (textView.getText().toString().trim().equals(text)) {
                return textView;
            }
        }
        return null;
    }

    /** Clicks the view with that text, or the nearest clickable parent that holds it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
        }
        // If no ancestor has a listener, the climb stops at the top of the tree, and performClick
        // there does nothing useful.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static List<TextView> textViews(View view, List<TextView> out) {
        // Both INVISIBLE and GONE views are skipped along with their children, so closed popups
        // never match.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
