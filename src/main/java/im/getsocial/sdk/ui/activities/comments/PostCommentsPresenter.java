package im.getsocial.sdk.ui.activities.comments;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivitiesQuery;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ActivityPostContent;
import im.getsocial.sdk.ui.activities.feed.ActivityHelper;
import im.getsocial.sdk.ui.activities.store.KeyedListStore;

import java.util.Collections;
import java.util.List;

/**
 * Comments controller for a single post. The post lives in the shared cache, and every change to
 * it goes through cache.replaceItem, so all listeners, this one included, see the same version.
 */
final class PostCommentsPresenter extends PostReporter.CommentsPresenterBase implements KeyedListStore.ItemChangeListener {
  final KeyedListStore<String, ActivityPost> cache;
  private ActivityPost post;
  private boolean postEdited;

  PostCommentsPresenter(ActivityPost post, KeyedListStore<String, ActivityPost> cache) {
    super(15);
    this.post = post;
    this.cache = cache;
    // Registered before reading items so later changes to this post reach onItemChanged.
    this.cache.setItemListener(post, this);
    setItems(this.cache.getItems());
  }

  @Override
  public final void onItemChanged(Object key, Object item) {
    ActivityPost updatedPost = (ActivityPost) item;
    // A null item means the post left the cache. Removal is reported only after updatePost has set
    // postEdited; a removal from handleCommentError shows its error instead.
    if (updatedPost == null) {
      if (postEdited) {
        getCallbacks().onPostRemoved();
      }
    } else {
      // Later requests use this newest version of the post.
      post = updatedPost;
      getCallbacks().onPostChanged(post);
    }
  }

  @Override
  protected final ActivitiesQuery createQuery() {
    return ActivitiesQuery.commentsToPost(post.getId());
  }

  @Override
  public final void load() {
    final PostCommentsPresenter presenter = this;
    GetSocial.getActivities(getPagedQuery(), new Callback<List<ActivityPost>>() {
      @Override
      public void onSuccess(List<ActivityPost> value) {
        presenter.getPageLoader().onPageLoaded(value);
        getCallbacks().hideLoading();
      }

      @Override
      public void onFailure(GetSocialException exception) {
        getCallbacks().hideLoading();
        // When handleCommentError returns true it has already shown the error.
        if (!handleCommentError(exception)) {
          getCallbacks().showError(exception);
        }
      }
    });
  }

  @Override
  protected final boolean handleLoadError(GetSocialException throwable) {
    return handleCommentError(throwable);
  }

  @Override
  public final void deleteActivity(ActivityPost post) {
    // Pushes a copy of the parent post with one fewer comment into the cache before the base
    // removes the comment, for example 5 becomes 4. Any field not copied here is lost from the
    // cached post.
    ActivityPost updatedPost = PostCommentsPresenter.this.post;
    cache.replaceItem(ActivityPost.builder()
        .id(updatedPost.getId())
        .commentsCount(updatedPost.getCommentsCount() - 1)
        .author(updatedPost.getAuthor())
        .content(updatedPost.getText(), updatedPost.getImageUrl(), updatedPost.getVideoUrl(), updatedPost.getButtonTitle(), updatedPost.getButtonAction())
        .stickyStart(updatedPost.getStickyStart())
        .stickyEnd(updatedPost.getStickyEnd())
        .createdAt(updatedPost.getCreatedAt())
        .likedByMe(updatedPost.isLikedByMe())
        .likesCount(updatedPost.getLikesCount())
        .feedId(updatedPost.getFeedId())
        .mentions(updatedPost.getMentions())
        .build()
    );
    super.deleteActivity(post);
  }

  @Override
  public final void postComment(ActivityPostContent content) {
    final PostCommentsPresenter presenter = this;
    GetSocial.postCommentToActivity(post.getId(), content, new Callback<ActivityPost>() {
      @Override
      public void onSuccess(ActivityPost value) {
        ActivityPost newPost = value;
        // Refetches the parent post so its counts come from the server, while the new comment is
        // appended locally without a reload.
        GetSocial.getActivity(post.getId(), new CommentFetchCallback(presenter));
        presenter.getPageLoader().append(Collections.singletonList(newPost));
        getCallbacks().onCommentPosted();
      }

      @Override
      public void onFailure(GetSocialException exception) {
        if (!handleCommentError(exception) && !handleActionError(exception)) {
          getCallbacks().showPostError(exception);
        }
      }
    });
  }

  @Override
  public final void setLiked(final boolean liked) {
    final ActivityPost pastPost = post;
    final ActivityPost optimisticPost = ActivityHelper.toggleLike(pastPost);
    // Optimistic update: the cache shows the toggled like at once, and the server result replaces
    // it on success.
    cache.replaceItem(optimisticPost);

    GetSocial.likeActivity(pastPost.getId(), liked, new Callback<ActivityPost>() {
      @Override
      public void onSuccess(ActivityPost value) {
        cache.replaceItem(value);
      }

      @Override
      public void onFailure(GetSocialException exception) {
        // Identity check: roll back only if no newer version of the post arrived after the
        // optimistic one.
        if (optimisticPost == post) {
          cache.replaceItem(pastPost);
        }
        if (handleCommentError(exception) || handleActionError(exception)) {
          return;
        }
        getCallbacks().showError((Throwable) exception);
      }
    });
  }

  @Override
  public final ActivityPost getPost() {
    return post;
  }

  @Override
  public final void updatePost(ActivityPost post) {
    super.deleteActivity(post);
    // Set before removeItem so a listener call during the removal already sees it.
    postEdited = true;
    cache.removeItem(post);
  }

  final boolean handleCommentError(GetSocialException exception) {
    // On error code 207, drops the post from the cache and shows the error. Returning true tells
    // callers to skip their own handling.
    if (exception.getErrorCode() == 207) {
      cache.removeItem(post);
      getCallbacks().showError((Throwable) exception);
      return true;
    }
    return false;
  }
}
