/*
 * Handles the result of GetSocial.getActivity, which the details placeholder presenter starts. On
 * success it hides loading and may show a feed view, then always shows a comments view. Both new
 * builders get the read-only flag, listeners and title from the details builder. The feed, when
 * shown, replaces the placeholder and is only added to the stack. When there is no feed, the
 * comments view replaces the placeholder instead. On failure it hides loading, then either shows
 * the error or closes the view.
 */
package im.getsocial.sdk.ui.activities;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.core.util.TextUtils;
import im.getsocial.sdk.ui.GetSocialUi;
import im.getsocial.sdk.ui.ViewBuilderAccessHelper;
import im.getsocial.sdk.ui.activities.comments.ActivityCommentsViewBuilder;
import im.getsocial.sdk.ui.activities.internal.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.activities.store.KeyedListStore;

import java.util.Collections;

/**
 * Opens the feed (when enabled) and the comments view once the activity is loaded.
 */
final class ActivityLoadCallback implements Callback<ActivityPost>
{
    /**
     * The placeholder presenter; its builder supplies every setting copied into the new builders.
     */
    private ActivityDetailsViewBuilder.DetailsPresenter presenter;

    ActivityLoadCallback(ActivityDetailsViewBuilder.DetailsPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(ActivityPost post)
    {
        presenter.getView().hideLoading();

        // Both the flag and a non-blank feed id are needed, so an id of only spaces counts as no
        // feed.
        boolean feedShown = presenter.getBuilder()._showFeed && !TextUtils.isEmptyTrimmed(post.getFeedId());
        if (feedShown)
        {
            final ActivityFeedViewBuilder feedBuilder = ActivityFeedViewBuilder.create(post.getFeedId());
            applyListeners(feedBuilder);
            // Replacing the placeholder with the feed and only stacking it leaves the comments
            // view, shown next, on top of the feed.
            ViewBuilderAccessHelper.setReplaceCurrentPresenter(feedBuilder, true);
            ViewBuilderAccessHelper.setAddToStackOnly(feedBuilder, true);
            feedBuilder.show();
        }
        // Store keyed by post id, seeded with the loaded post so the comments view starts with it.
        KeyedListStore<String, ActivityPost> listStore = new KeyedListStore<String, ActivityPost>()
        {
            @Override
            protected String getKey(ActivityPost value)
            {
                return value.getId();
            }
        };
        listStore.prependItems(Collections.singletonList(post));
        final ActivityCommentsViewBuilder commentsBuilder = ActivityCommentsViewBuilder.create(post, listStore);
        applyListeners(commentsBuilder);
        // With a feed, comments are pushed over it; without one, comments must take the
        // placeholder's place.
        if (!feedShown)
        {
            ViewBuilderAccessHelper.setReplaceCurrentPresenter(commentsBuilder, true);
        }
        commentsBuilder.show();
    }

    /**
     * Error code 207 is shown to the user, any other failure closes the view.
     */
    @Override
    public final void onFailure(GetSocialException exception)
    {
        presenter.getView().hideLoading();
        if (exception.getErrorCode() == 207)
        {
            presenter.showError(exception);
        }
        else
        {
            GetSocialUi.closeView();
        }
    }

    /**
     * The recursive bound keeps each setter's return type as T, so the chain compiles against the
     * concrete builder.
     */
    private <T extends AbstractActivitiesViewBuilder<T>> void applyListeners(AbstractActivitiesViewBuilder<T> builder)
    {
        builder.setReadOnly(presenter.getBuilder()._readOnly)
                .setUiActionListener(presenter.getActionListener())
                .setMentionClickListener(presenter.getBuilder().createSafeMentionClickListener())
                .setButtonActionListener(presenter.getBuilder().createSafeActionButtonListener())
                .setAvatarClickListener(presenter.getBuilder().createSafeAvatarClickListener())
                .setWindowTitle(presenter.getBuilder()._customWindowTitle);
    }
}
