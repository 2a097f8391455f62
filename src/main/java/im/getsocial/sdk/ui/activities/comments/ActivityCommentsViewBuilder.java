/*
 * Builds the comments window for one post by pairing a CommentsView with a CommentsPresenter. That
 * presenter's model is a PostCommentsPresenter made from the same post and store.
 */
package im.getsocial.sdk.ui.activities.comments;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.activities.internal.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.activities.store.KeyedListStore;
import im.getsocial.sdk.ui.window.WindowContentMvp;

/**
 * Builds the comments view for one post. The store is handed unchanged to
 * PostCommentsPresenter.
 */
public final class ActivityCommentsViewBuilder extends AbstractActivitiesViewBuilder<ActivityCommentsViewBuilder>
{

    private final KeyedListStore<String, ActivityPost> store;
    private final ActivityPost post;

    public static ActivityCommentsViewBuilder create(ActivityPost post, KeyedListStore<String, ActivityPost> store)
    {
        return new ActivityCommentsViewBuilder(post, store);
    }

    private ActivityCommentsViewBuilder(ActivityPost post, KeyedListStore<String, ActivityPost> store)
    {
        this.post = post;
        this.store = store;
    }

    @Override
    protected WindowContentMvp.Presenter buildMvp()
    {
        // _readOnly comes from the base builder, so setReadOnly must be called before show for the
        // view to pick it up.
        CommentsView view = new CommentsView(_readOnly);
        PostCommentsPresenter postCommentsPresenter = new PostCommentsPresenter(post, store);
        return new CommentsPresenter(view, postCommentsPresenter);
    }
}
