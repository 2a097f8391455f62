/*
 * Builds a comments view for the post on the source presenter's store, gives it the listeners of
 * the given presenter, and then shows it.
 */
package im.getsocial.sdk.ui.internal;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.activities.comments.ActivityCommentsViewBuilder;
import im.getsocial.sdk.ui.activities.internal.ActivityBasePresenter;
import im.getsocial.sdk.ui.activities.internal.ActivityCommentsPresenter;

/**
 * Opens a post's comments over the screen that shows the post, sharing its list so that changes
 * show in both.
 */
public final class ActivityNavigator
{
    private ActivityNavigator()
    {
    }

    public static void openComments(ActivityBasePresenter<?, ?> presenter, ActivityPost post, ActivityCommentsPresenter source, boolean allowComments)
    {
        // The view is read-only when comments are not allowed. The two presenters may differ,
        // because one lends its store and the other its listeners, and sharing the store is what
        // keeps both screens in step.
        ActivityCommentsViewBuilder.create(post, source.getStore())
                .setReadOnly(!allowComments)
                .setUiActionListener(presenter.getActionListener())
                .setMentionClickListener(presenter.getMentionClickListener())
                .setButtonActionListener(presenter.getActionButtonListener())
                .setAvatarClickListener(presenter.getAvatarClickListener())
                .show();
    }
}
