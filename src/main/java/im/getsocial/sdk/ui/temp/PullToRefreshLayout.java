/*
 * Decides once per gesture which header, if any, is being pulled. That happens after a move beyond
 * the touch slop: the top header when the list cannot scroll further up, the bottom one when it
 * cannot scroll further down. From then on the layout intercepts the gesture and sets the header's
 * height to half the drag distance. On lift or cancel, the header decides whether to run its
 * action. The headers and the footer are children of this vertical layout, not of the list.
 */
package im.getsocial.sdk.ui.temp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import javax.annotation.Nullable;

/**
 * A list with a header above and one below it. Pulling the list down past its top shows the top
 * header and pulling it up past its bottom the bottom one; letting go far enough runs the header's
 * action. A footer view stays below the list.
 */
public class PullToRefreshLayout extends LinearLayout {

    private final ListView listView;
    @Nullable
    private final PullHeaderView top;
    @Nullable
    private final PullHeaderView bottom;
    /**
     * Distance in pixels a finger must move before the gesture counts as a pull.
     */
    private final int touchSlop;
    /**
     * The header the current gesture pulls; it is null until one is picked and again after the
     * gesture ends.
     */
    @Nullable
    private PullHeaderView pulled;
    /**
     * Y of the gesture's ACTION_DOWN in this layout's coordinates; all drag distances are measured
     * from it.
     */
    private float startY;
    private ListAdapter adapter;
    private int itemCount;

    public PullToRefreshLayout(Context context, @Nullable PullHeaderView top, @Nullable PullHeaderView bottom) {
        super(context);
        setOrientation(VERTICAL);
        this.top = top;
        this.bottom = bottom;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listView = new ListView(context);
        if (top != null) {
            addView(top);
        }
        // A weight of 1 with a height of 0 gives the list all the height the headers and footer
        // leave free.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F));
        if (bottom != null) {
            addView(bottom);
        }
    }

    public final void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public final void setDivider(@Nullable Drawable divider) {
        listView.setDivider(divider);
    }

    public final void addHeaderView(View view) {
        // Goes into the list and scrolls with it, unlike the pull headers.
        listView.addHeaderView(view);
    }

    public final void setFooterView(View view) {
        // Added after the bottom header, so it sits below that header and outside the list.
        addView(view);
    }

    public final void refresh() {
        // Only BaseAdapter has notifyDataSetChanged; with other adapters only the visible rows are
        // redrawn.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        listView.invalidateViews();
    }

    /**
     * The number of items loaded so far.
     */
    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public final void startRefreshing() {
        if (top != null) {
            // Only the top header shows refreshing, by holding at threshold height with its
            // progress bar.
            top.setRefreshing(true);
        }
    }

    public final void stopRefreshing() {
        if (top != null) {
            top.setRefreshing(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each ACTION_DOWN starts a new gesture and forgets the previous header.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pulled = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulled == null) {
            // Until a header is picked, the list keeps receiving events and scrolls normally.
            pulled = pulledHeader(event.getY() - startY);
        }
        // Returning true takes the rest of the gesture from the list, and it then arrives in
        // onTouchEvent.
        return pulled != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measured from the previous startY; ACTION_DOWN does not use it.
        final float dy = event.getY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulled = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulled == null) {
                    pulled = pulledHeader(dy);
                }
                if (pulled != null) {
                    // Half the drag becomes the header's height, clamped at 0 when the finger
                    // moves back past the start. Example: a 300px drag down on the top header
                    // gives 150. For the bottom header the sign is flipped, so a 300px drag up
                    // also gives 150.
                    pulled.setPullDistance((int) Math.max(0, (pulled == top ? dy : -dy) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulled != null) {
                    // Only ACTION_UP may run the action, while a cancel just collapses the header.
                    pulled.release(event.getActionMasked() == MotionEvent.ACTION_UP);
                    pulled = null;
                }
                break;
        }
        // Claims every event, so the rest of the gesture keeps coming here even when no header was
        // picked.
        return true;
    }

    /**
     * The top header for a drag down while the list shows its first row, the bottom one for a drag
     * up while it shows its last; null otherwise.
     */
    @Nullable
    private PullHeaderView pulledHeader(float dy) {
        // canScrollVertically(-1) being false means the list is at its top, and the drag must also
        // exceed the slop. Example: with a slop of 24, a 30px drag down at the top picks top,
        // which is null when there is no top header.
        if (dy > touchSlop && !listView.canScrollVertically(-1)) {
            return top;
        }
        if (dy < -touchSlop && !listView.canScrollVertically(1)) {
            // Likewise, a drag up beyond the slop while the list cannot scroll further down picks
            // the bottom header, which may also be null.
            return bottom;
        }
        return null;
    }
}
