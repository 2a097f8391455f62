/*
 * Handles a re-fetch of the parent post: on success the fetched post replaces its entry in the
 * presenter's shared cache, and on failure the error goes to the presenter's comment error check.
 */
package im.getsocial.sdk.ui.activities.comments;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;

final class CommentFetchCallback implements Callback<ActivityPost> {
  private PostCommentsPresenter presenter;

  CommentFetchCallback(PostCommentsPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(ActivityPost post) {
    presenter.cache.replaceItem(post);
  }

  @Override
  public void onFailure(GetSocialException exception) {
    presenter.handleCommentError(exception);
  }
}
