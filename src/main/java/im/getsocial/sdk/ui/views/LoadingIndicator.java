/*
 * Adds an indeterminate ProgressBar to a container and removes it again, tagging it with the class
 * object so find can locate it. show does nothing when the container already has one.
 */
package im.getsocial.sdk.ui.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centred spinner over a container; one at most per container.
 */
public final class LoadingIndicator {

    private LoadingIndicator() {
    }

    public static void show(ViewGroup container) {
        if (find(container) == null) {
            final ProgressBar progressBar = new ProgressBar(container.getContext());
            progressBar.setIndeterminate(true);
            // find compares against this tag by identity, so the indicator is found without
            // keeping a reference to it.
            progressBar.setTag(LoadingIndicator.class);
            container.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public static void hide(ViewGroup container) {
        container.removeView(find(container));
    }

    private static View find(ViewGroup container) {
        // Only direct children count, so an indicator inside a child container is left alone.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag() == LoadingIndicator.class) {
                return container.getChildAt(i);
            }
        }
        return null;
    }
}
