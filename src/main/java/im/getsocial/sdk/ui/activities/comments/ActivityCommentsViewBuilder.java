package im.getsocial.sdk.ui.activities.comments;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.activities.internal.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.activities.store.KeyedListStore;
import im.getsocial.sdk.ui.window.WindowContentMvp;

/**
 * Builds the comments view for one post. The store passed as listener is handed unchanged to
 * PostCommentsPresenter.
 */
public final class ActivityCommentsViewBuilder extends AbstractActivitiesViewBuilder<ActivityCommentsViewBuilder>
{

    private final KeyedListStore<String, ActivityPost> listener;
    private final ActivityPost post;

    public static ActivityCommentsViewBuilder create(ActivityPost post, KeyedListStore<String, ActivityPost> listener)
    {
        return new ActivityCommentsViewBuilder(post, listener);
    }

    private ActivityCommentsViewBuilder(ActivityPost post, KeyedListStore<String, ActivityPost> listener)
    {
        this.post = post;
        this.listener = listener;
    }

    @Override
    protected WindowContentMvp.Presenter buildMvp()
    {
        // _readOnly is read at build time, not in create, so setReadOnly called after create still
        // applies.
        CommentsView view = new CommentsView(_readOnly);
        PostCommentsPresenter postCommentsPresenter = new PostCommentsPresenter(post, listener);
        return new CommentsPresenter(view, postCommentsPresenter);
    }
}
