/*
 * The layout sets this header's height to the pull distance in pixels. The text switches to the
 * release text once that height reaches threshold, and release uses the height to decide whether
 * to run the action. While refreshing, the header stays at threshold height and shows a progress
 * bar instead of the text.
 */
package im.getsocial.sdk.ui.temp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header a PullToRefreshLayout shows while its list is pulled past an end. It grows with the
 * pull, tells when letting go will act, and runs its action on such a release.
 */
public class PullHeaderView extends LinearLayout {

    private final String pullText;
    private final String releaseText;
    private final Runnable onRelease;
    private final TextView textView;
    private final ProgressBar progressBar;
    /**
     * 64dp in pixels, for example 192 on a density-3 screen; it is package-private so the layout
     * can use it.
     */
    final int threshold;

    public PullHeaderView(Context context, String pullText, String releaseText, Runnable onRelease) {
        super(context);
        this.pullText = pullText;
        this.releaseText = releaseText;
        this.onRelease = onRelease;
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        textView = new TextView(context);
        addView(textView);
        // Starts collapsed. setPullDistance below changes only the height of these params, so they
        // must be set before it is called.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setPullDistance(0);
    }

    final void setPullDistance(int px) {
        // Example: with a threshold of 192, a pull of 150 shows the pull text and a pull of 200
        // shows the release text.
        textView.setText(px >= threshold ? releaseText : pullText);
        getLayoutParams().height = px;
        requestLayout();
    }

    final void setRefreshing(boolean refreshing) {
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
        textView.setVisibility(refreshing ? GONE : VISIBLE);
        setPullDistance(refreshing ? threshold : 0);
    }

    final void release(boolean run) {
        // Read before collapsing, because setPullDistance(0) resets the height this depends on.
        final boolean passed = getLayoutParams().height >= threshold;
        setPullDistance(0);
        // A cancel passes run as false, so the header collapses without acting.
        if (run && passed) {
            onRelease.run();
        }
    }
}
