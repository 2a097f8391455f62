/*
 * Presents the comments of one parent post: it loads pages of comments, posts and deletes them,
 * likes the parent, and keeps the parent post in step with a shared keyed cache. The cache carries
 * every parent change. This presenter registers as its item listener and writes new parent values
 * into it (an optimistic like, a decremented count, a re-fetch after posting, a removal).
 * onItemChanged then copies each new value into post and tells the callbacks. Server errors go
 * first through handleCommentError, which on code 207 drops the parent from the cache and shows
 * the error, so callers fall back to other handling only when it returns false.
 */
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

final class PostCommentsPresenter extends PostReporter.CommentsPresenterBase implements KeyedListStore.ItemChangeListener {
  /**
   * Package-private so CommentFetchCallback can write the re-fetched parent into it.
   */
  final KeyedListStore<String, ActivityPost> cache;
  private ActivityPost post;
  private boolean postDeleted;

  PostCommentsPresenter(ActivityPost post, KeyedListStore<String, ActivityPost> cache) {
    // 15 is the page size passed up to the page controller.
    super(15);
    this.post = post;
    this.cache = cache;
    // Registers this presenter for changes to the parent post's cache entry, then seeds the list
    // from whatever the cache already holds.
    this.cache.setItemListener(post, this);
    setItems(this.cache.getItems());
  }

  @Override
  public final void onItemChanged(Object oldItem, Object newItem) {
    ActivityPost updatedPost = (ActivityPost) newItem;
    // A null item means the post left the cache. Removal is reported only after deletePost has set
    // postDeleted; a removal from handleCommentError shows its error instead.
    if (updatedPost == null) {
      if (postDeleted) {
        getCallbacks().onPostRemoved();
      }
    } else {
      // The field is replaced, so later queries, likes and rollbacks use the newest value.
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
    GetSocial.getActivities(getPagedQuery(), new Callback<List<ActivityPost>>() {
      @Override
      public void onSuccess(List<ActivityPost> value) {
        // On success the page reaches the page loader before loading is hidden. On failure loading
        // is hidden first, and a 207 error is not shown a second time, because handleCommentError
        // already showed it.
        getPageLoader().onPageLoaded(value);
        getCallbacks().hideLoading();
      }

      @Override
      public void onFailure(GetSocialException exception) {
        getCallbacks().hideLoading();
        if (!handleCommentError(exception)) {
          getCallbacks().showError(exception);
        }
      }
    });
  }

  @Override
  protected final boolean handleLoadError(GetSocialException exception) {
    // Lets the page controller treat a 207 error as handled.
    return handleCommentError(exception);
  }

  @Override
  public final void deleteActivity(ActivityPost post) {
    // Builds a copy of the parent with each listed field carried over and commentsCount lowered by
    // one (for example 5 becomes 4). It writes that copy to the cache so onItemChanged passes it
    // on, and only then deletes the comment itself.
    ActivityPost parentPost = PostCommentsPresenter.this.post;
    cache.replaceItem(ActivityPost.builder()
        .id(parentPost.getId())
        .commentsCount(parentPost.getCommentsCount() - 1)
        .author(parentPost.getAuthor())
        .content(parentPost.getText(), parentPost.getImageUrl(), parentPost.getVideoUrl(), parentPost.getButtonTitle(), parentPost.getButtonAction())
        .stickyStart(parentPost.getStickyStart())
        .stickyEnd(parentPost.getStickyEnd())
        .createdAt(parentPost.getCreatedAt())
        .likedByMe(parentPost.isLikedByMe())
        .likesCount(parentPost.getLikesCount())
        .feedId(parentPost.getFeedId())
        .mentions(parentPost.getMentions())
        .build()
    );
    super.deleteActivity(post);
  }

  @Override
  public final void postComment(ActivityPostContent content) {
    GetSocial.postCommentToActivity(post.getId(), content, new Callback<ActivityPost>() {
      @Override
      public void onSuccess(ActivityPost value) {
        // The parent is re-fetched so its cached value comes from the server, while the new
        // comment is appended locally without reloading the page.
        GetSocial.getActivity(post.getId(), new CommentFetchCallback(PostCommentsPresenter.this));
        getPageLoader().append(Collections.singletonList(value));
        getCallbacks().onCommentPosted();
      }

      @Override
      public void onFailure(GetSocialException exception) {
        // Falls through to showPostError only when neither the 207 check nor the action error
        // handler took the error.
        if (!handleCommentError(exception) && !handleActionError(exception)) {
          getCallbacks().showPostError(exception);
        }
      }
    });
  }

  @Override
  public final void setLiked(final boolean liked) {
    // Keeps the pre-toggle post for the rollback and the optimistic post for the identity check in
    // onFailure.
    final ActivityPost pastPost = post;
    final ActivityPost optimisticPost = ActivityHelper.toggleLike(pastPost);
    cache.replaceItem(optimisticPost);

    GetSocial.likeActivity(pastPost.getId(), liked, new Callback<ActivityPost>() {
      @Override
      public void onSuccess(ActivityPost value) {
        cache.replaceItem(value);
      }

      @Override
      public void onFailure(GetSocialException exception) {
        // Rolls back only while post is still the optimistic object; a newer value that reached
        // post through onItemChanged is left in place.
        if (optimisticPost == post) {
          cache.replaceItem(pastPost);
        }
        if (handleCommentError(exception) || handleActionError(exception)) {
          return;
        }
        getCallbacks().showError(exception);
      }
    });
  }

  @Override
  public final ActivityPost getPost() {
    return post;
  }

  @Override
  public final void deletePost(ActivityPost post) {
    // Calls the superclass deleteActivity directly, skipping this class's override, so no
    // decremented parent copy is written to the cache.
    super.deleteActivity(post);
    // Must be set before removeItem, because onItemChanged checks it when the removal arrives.
    postDeleted = true;
    cache.removeItem(post);
  }

  final boolean handleCommentError(GetSocialException exception) {
    // Only error code 207 is handled here: the parent is dropped from the cache and the error is
    // shown, and true tells callers not to show it again.
    if (exception.getErrorCode() == 207) {
      cache.removeItem(post);
      getCallbacks().showError(exception);
      return true;
    }
    return false;
  }
}
