/*
 * attach finds the first child of the window's content frame and registers a global layout
 * listener on it. On each layout pass the listener measures the visible display frame. When the
 * height has changed, it writes that height into the child's FrameLayout params and requests a new
 * layout.
 */
package im.getsocial.sdk.ui.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Keeps the height of the window's content view equal to the visible display height.
 */
public final class KeyboardHeightWatcher
{

    private final View contentView;
    private int lastVisibleHeight;
    private final FrameLayout.LayoutParams contentLayoutParams;

    public static void attach(Window window)
    {
        new KeyboardHeightWatcher(window.getDecorView().findViewById(android.R.id.content));
    }

    private KeyboardHeightWatcher(View content)
    {
        // Assumes the content view is a ViewGroup with a child whose params are
        // FrameLayout.LayoutParams; otherwise a cast fails.
        contentView = ((ViewGroup) content).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                // For example, a frame with top 48 and bottom 1200 gives 1152.
                int visibleHeight = r.bottom - r.top;
                // lastVisibleHeight starts at 0, so the first pass always resizes. After that, an
                // unchanged height skips requestLayout, which would otherwise trigger another
                // layout pass.
                if (visibleHeight != lastVisibleHeight)
                {
                    contentLayoutParams.height = visibleHeight;
                    contentView.requestLayout();
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
        // Set after registration; the listener reads it only on later layout passes.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
}
