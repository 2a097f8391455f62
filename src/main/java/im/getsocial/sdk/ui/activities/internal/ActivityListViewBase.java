/*
 * Abstract view for a list of posts with an input bar. The presenter drives it through the
 * abstract methods, and the nested listener carries row taps back to the presenter. The presenter
 * field is set by ActivityBasePresenter's constructor, not by this class.
 */
package im.getsocial.sdk.ui.activities.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.ui.activities.mentions.UserSuggestion;
import im.getsocial.sdk.ui.mentions.MentionEditor;
import im.getsocial.sdk.ui.window.WindowView;
import im.getsocial.sdk.usermanagement.PublicUser;

import java.util.List;

/**
 * The view of a list of posts or comments with an input bar and mention suggestions.
 */
public abstract class ActivityListViewBase<P extends ActivityBasePresenter> extends WindowView
{
    /**
     * Package-level, and null until a presenter is constructed with this view.
     */
    P _presenter;

    public P getPresenter()
    {
        return _presenter;
    }

    public abstract void setListener(ActivityListViewListener listener);

    public abstract void showPosts(List<ActivityPost> posts);

    public abstract void clearInput();

    public abstract void setInputEnabled(boolean enabled);

    public abstract void showReportDialog(ReportListener listener);

    public abstract void showConfirmDialog(String title, ConfirmListener listener);

    public abstract void showMentionSuggestions(List<UserSuggestion> suggestions);

    public abstract void hideMentionSuggestions();

    public abstract void showMentionSuggestionsLoading();

    public abstract void hideMentionSuggestionsLoading();

    public abstract MentionEditor<UserSuggestion> createMentionEditor();

    /**
     * reloadComments and stopRefreshing do nothing here, and subclasses that need them override
     * them.
     */
    public void reloadComments()
    {
    }

    public void stopRefreshing()
    {
    }

    public void scrollToBottom()
    {
        // Searches the content view tree depth first and scrolls the first ListView it finds to
        // its last row.
        final ListView listView = findListView(getContentView());
        // A null result, when the tree holds no ListView, skips the scroll.
        if (listView != null)
        {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    private static ListView findListView(View view)
    {
        if (view instanceof ListView)
        {
            return (ListView) view;
        }
        // The loop condition checks for a ViewGroup on every pass, so a plain View ends the search
        // at once; the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            final ListView found = findListView(((ViewGroup) view).getChildAt(i));
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * What a row of the list reports.
     */
    public abstract static class ActivityListViewListener
    {
        /**
         * Set by ActivityBasePresenter's constructor right after createListListener returns; the
         * default methods below need it.
         */
        ActivityBasePresenter<?, ?> _presenter;

        public abstract void onItemLikeClicked(ActivityPost post);

        public abstract void onItemMenuClicked(ActivityPost post);

        public abstract void onItemCommentsClicked(ActivityPost post);

        public abstract void onItemAuthorClicked(PublicUser user);

        public abstract void onItemClicked(ActivityPost post);

        public abstract void onItemMentionClicked(String userId);

        /**
         * Likes and action-button taps have defaults that go to the presenter; the other six taps
         * must be handled by each subclass.
         */
        public void onItemLikesClicked(ActivityPost post)
        {
            _presenter.showLikers(post);
        }

        public void onItemActionButtonClicked(ActivityPost post)
        {
            _presenter.handleActionButton(post);
        }

        /**
         * Share, delete and edit do nothing by default.
         */
        public void onShare(ActivityPost post)
        {
        }

        public void onDelete(ActivityPost post)
        {
        }

        public void onEdit(ActivityPost post)
        {
        }
    }

    public interface ReportListener
    {
        void onReport(ReportingReason reason);
    }

    public interface ConfirmListener
    {
        void onConfirm();
    }
}
