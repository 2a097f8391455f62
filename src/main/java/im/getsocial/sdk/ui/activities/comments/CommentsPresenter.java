/*
 * Presenter of the comments window. The post is shown as a header, with its comments in a list
 * below. Header touches go to PostActionsListener and list touches to CommentActionsListener, and
 * both hand off to inherited helpers on this presenter. Like actions and posting are first passed
 * to _actionListener with a Pending, and the model is changed only if proceed is called. Model
 * callbacks such as onPostsLoaded, onCommentPosted and onPostRemoved update the view or close the
 * window.
 */
package im.getsocial.sdk.ui.activities.comments;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.activities.internal.ActivityListViewBase;
import im.getsocial.sdk.ui.views.ActivityContainerView;
import im.getsocial.sdk.usermanagement.PublicUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CommentsPresenter extends PostReporter.CommentsPresenter
{

    CommentsPresenter(PostReporter.CommentsViewBase view, PostReporter.CommentsPresenterBase postCommentsPresenter)
    {
        super(view, postCommentsPresenter);
    }

    @Override
    public final String getTitle()
    {
        return _localization.strings().CommentsTitle;
    }

    @Override
    public final String getViewId()
    {
        return "comments";
    }

    @Override
    protected final ActivityListViewBase.ActivityListViewListener createListListener()
    {
        return new CommentActionsListener();
    }

    /**
     * The report dialog gets a PostReporter bound to this presenter and the chosen post.
     */
    @Override
    protected final void reportPost(final ActivityPost post)
    {
        getView().showReportDialog(new PostReporter(this, post));
    }

    /**
     * The header post is told apart from a comment by reference identity with the model's post, so
     * only that exact instance gets the activity message. Deletion happens only inside onConfirm,
     * after the user agrees.
     */
    @Override
    protected final void confirmDelete(final ActivityPost post)
    {
        String message;
        if (post == currentPost())
        {
            message = _localization.strings().DeleteActivity;
        }
        else
        {
            message = _localization.strings().DeleteComment;
        }
        getView().showConfirmDialog(message, new ActivityListViewBase.ConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                // currentPost is read again at confirm time, because the model's post can be
                // replaced while the dialog is open.
                if (post == currentPost())
                {
                    getModel().deletePost(post);
                }
                else
                {
                    getModel().deleteActivity(post);
                }
            }
        });
    }

    /**
     * The base start runs first, then the header is filled and wired to its listener.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        getView().showPost(currentPost());
        getView().setHeaderListener(new PostActionsListener());
    }

    /**
     * The pending action is handed to the action listener, which decides whether posting goes
     * ahead.
     */
    @Override
    protected void requestPost(UiAction.Pending pending)
    {
        _actionListener.onUiAction(UiAction.POST_COMMENT, pending);
    }

    @Override
    public void loadMore()
    {
        getModel().loadNextPage();
    }

    @Override
    public void onRefresh()
    {
        getModel().refresh();
    }

    @Override
    public void onPostChanged(ActivityPost post)
    {
        getView().showPost(post);
    }

    /**
     * Losing the post leaves nothing to comment on, so the window closes.
     */
    @Override
    public void onPostRemoved()
    {
        close();
    }

    /**
     * Called after a successful post: input is cleared, the list scrolls to the newest comment and
     * the count refreshes.
     */
    @Override
    public void onCommentPosted()
    {
        getView().hideLoading();
        getView().clearInput();
        getView().scrollToBottom();
        getView().updateCommentCount();
    }

    /**
     * Always reads from the model, so callers see the latest post after onPostChanged.
     */
    private ActivityPost currentPost()
    {
        return getModel().getPost();
    }

    @Override
    public void onCommentDeleted()
    {
        getView().reloadComments();
        getView().updateCommentCount();
    }

    @Override
    public void onCommentsChanged()
    {

    }

    /**
     * The list is copied before reversing, so the caller's list is not changed. Load more stays
     * visible while fewer comments are shown than the post's count. For example, 20 shown of 35
     * keeps it visible, and 35 of 35 hides it.
     */
    @Override
    public void onPostsLoaded(final List<ActivityPost> posts)
    {
        List<ActivityPost> comments = new ArrayList<ActivityPost>(posts);
        Collections.reverse(comments);
        getView().showPosts(comments);
        final boolean hasMoreComments = comments.size() < currentPost().getCommentsCount();
        getView().setLoadMoreVisible(hasMoreComments);
    }

    @Override
    public void onLoadFailed(GetSocialException e)
    {
        showError(e);
    }

    /**
     * Handles touches on the header post; each action targets the model's current post.
     */
    final class PostActionsListener extends ActivityContainerView.ActionListener
    {

        @Override
        public final void onPostLikeClicked()
        {
            CommentsPresenter.this._actionListener.onUiAction(UiAction.LIKE_ACTIVITY, new UiAction.Pending()
            {
                @Override
                public void proceed()
                {
                    // The new like state is the inverse of the state read when proceed runs, not
                    // when the button was pressed.
                    getModel().setLiked(!currentPost().isLikedByMe());
                }
            });
        }

        @Override
        public final void onPostMenuClicked()
        {
            CommentsPresenter.this.showPostActions(CommentsPresenter.this.currentPost());
        }

        @Override
        public final void onPostAuthorClicked()
        {
            CommentsPresenter.this.openUserProfile(CommentsPresenter.this.currentPost().getAuthor());
        }

        @Override
        public final void onPostActionButtonClicked()
        {
            CommentsPresenter.this.handleActionButton(CommentsPresenter.this.currentPost());
        }

        @Override
        public final void onPostLongPressed()
        {
            CommentsPresenter.this.showPostActions(CommentsPresenter.this.currentPost());
        }

        @Override
        public final void onPostLikesClicked()
        {
            CommentsPresenter.this.showLikers(CommentsPresenter.this.currentPost());
        }

        @Override
        public final void onPostMentionClicked(String userId)
        {
            CommentsPresenter.this.openMention(userId);
        }
    }

    /**
     * Handles touches on comment rows; each action targets the tapped comment.
     */
    final class CommentActionsListener extends ActivityListViewBase.ActivityListViewListener
    {

        @Override
        public final void onItemLikeClicked(final ActivityPost post)
        {
            CommentsPresenter.this._actionListener.onUiAction(UiAction.LIKE_COMMENT, new UiAction.Pending()
            {
                @Override
                public void proceed()
                {
                    // The like state toggles from the comment's own isLikedByMe at proceed time.
                    getModel().likePost(post, !post.isLikedByMe());
                }
            });
        }

        @Override
        public final void onItemMenuClicked(ActivityPost post)
        {
            CommentsPresenter.this.showPostActions(post);
        }

        @Override
        public final void onItemCommentsClicked(ActivityPost post)
        {
            CommentsPresenter.this.openComments(post);
        }

        @Override
        public final void onItemAuthorClicked(PublicUser user)
        {
            CommentsPresenter.this.openUserProfile(user);
        }

        @Override
        public final void onItemLikesClicked(ActivityPost activityPost)
        {
            CommentsPresenter.this.showLikers(activityPost);
        }

        @Override
        public final void onItemClicked(ActivityPost post)
        {
            CommentsPresenter.this.openPost(post);
        }

        @Override
        public void onItemMentionClicked(String userId)
        {
            CommentsPresenter.this.openMention(userId);
        }
    }

}
