/*
 * Binds each post to a row view and turns that row's taps into calls on the list listener, so
 * presenters never touch row views. Rows are recycled, and configureView lets a subclass adjust
 * each row before it is bound.
 */
package im.getsocial.sdk.ui.activities.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.ui.views.ActivityContainerView;

import java.util.List;

/**
 * Shows each post in an {@link ActivityContainerView} and sends its taps to the list listener.
 */
public class ActivityListAdapter extends ArrayAdapter<ActivityPost>
{
    private final ActivityListViewBase.ActivityListViewListener _listener;
    private final Localization _localization;

    public ActivityListAdapter(Context context, List<ActivityPost> posts, ActivityListViewBase.ActivityListViewListener listener, Localization localization)
    {
        // Resource id 0 is never inflated, because getView is overridden and builds its rows
        // itself.
        super(context, 0, posts);
        _listener = listener;
        _localization = localization;
    }

    protected void configureView(ActivityContainerView view)
    {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is; the cast relies on this list holding only
        // ActivityContainerView rows, which only this adapter creates.
        final ActivityContainerView view = convertView == null ? new ActivityContainerView(getContext()) : (ActivityContainerView) convertView;
        final ActivityPost post = getItem(position);
        // configureView runs before bind for every row, new or recycled, so a subclass's change is
        // applied again each time.
        configureView(view);
        view.bind(post, _localization);
        // The listeners are replaced on each bind, so a recycled row never fires for the post it
        // showed before.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _listener.onItemClicked(post);
            }
        });
        view.setActionListener(new ActivityContainerView.ActionListener()
        {
            @Override
            public void onPostLikeClicked()
            {
                _listener.onItemLikeClicked(post);
            }

            @Override
            public void onPostMenuClicked()
            {
                _listener.onItemMenuClicked(post);
            }

            @Override
            public void onPostAuthorClicked()
            {
                // An author tap passes only the author of the post bound to this row.
                _listener.onItemAuthorClicked(post.getAuthor());
            }

            @Override
            public void onPostActionButtonClicked()
            {
                _listener.onItemActionButtonClicked(post);
            }

            // A long press opens the same menu as the menu button.
            @Override
            public void onPostLongPressed()
            {
                _listener.onItemMenuClicked(post);
            }

            @Override
            public void onPostLikesClicked()
            {
                // A tap on the likes goes through the listener's default, which shows the likers.
                _listener.onItemLikesClicked(post);
            }

            @Override
            public void onPostMentionClicked(String userId)
            {
                _listener.onItemMentionClicked(userId);
            }

            @Override
            public void onPostCommentsClicked()
            {
                _listener.onItemCommentsClicked(post);
            }
        });
        return view;
    }
}
