package com.zenredor.util.widgets;

import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import dk.taltaren.utils.Logger;

/**
 * Shows a short message in a bar along the bottom of the screen, like a snackbar (the design
 * support library is not part of the app). The bar goes into the nearest FrameLayout at or above
 * the given view and removes itself after a while; with no FrameLayout a toast is shown instead.
 */
public class SnackbarHelper {

    public static final String LOG_TAG = SnackbarHelper.class.getSimpleName();

    /**
     * How long a bar stays, in ms (as a long snackbar).
     */
    private static final long DURATION = 2750;

    private SnackbarHelper() {
    }

    public static void show(View view, String message) {
        showTagged(view, message, LOG_TAG);
    }

    /**
     * The tag names the caller in the log line written for the message.
     */
    public static void showTagged(View view, String message, String tag) {
        Logger.debug(tag, message);
        if (view == null || TextUtils.isEmpty(message)) return;

        final FrameLayout parent = findFrame(view);
        if (parent == null) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
            return;
        }

        final TextView bar = new TextView(view.getContext());
        int padding = (int) (16 * view.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(Color.parseColor("#323232"));
        bar.setTextColor(Color.WHITE);
        bar.setText(message);
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(bar);
            }
        }, DURATION);
    }

    /**
     * The title is shown; the detail (e.g. an exception message) is added below it when present.
     */
    public static void showError(View view, String title, String detail) {
        showTagged(view, TextUtils.isEmpty(detail) ? title : title + "\n" + detail, LOG_TAG);
    }

    private static FrameLayout findFrame(View view) {
        View current = view;
        while (current != null) {
            // Scroll views are FrameLayouts too, but take one child only.
            if (current instanceof FrameLayout && !(current instanceof ScrollView)
                    && !(current instanceof HorizontalScrollView) && !(current instanceof NestedScrollView))
                return (FrameLayout) current;
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return null;
    }
}
