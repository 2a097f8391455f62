/*
 * Reports a post, and holds the abstract contracts between the comments view and its controller.
 * onReport shows the loading state through the presenter's view, then hands the post and the
 * reason to the presenter's model. The nested bases extend the shared activity list classes. The
 * view base adds the parent post header and the load-more controls, and the controller base adds
 * liking, deleting and reading the parent post. Its callbacks let the controller report parent
 * changes and removal.
 */
package im.getsocial.sdk.ui.activities.comments;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.ui.activities.internal.ActivityBasePresenter;
import im.getsocial.sdk.ui.activities.internal.ActivityListViewBase;
import im.getsocial.sdk.ui.activities.internal.ActivityPageController;
import im.getsocial.sdk.ui.views.ActivityContainerView;

class PostReporter implements ActivityListViewBase.ReportListener {
  final CommentsPresenter presenter;
  final ActivityPost post;

  PostReporter(CommentsPresenter presenter, ActivityPost post) {
    this.presenter = presenter;
    this.post = post;
  }

  @Override
  public void onReport(ReportingReason reason) {
    // Loading is shown before the report call, and nothing in this method hides it again.
    presenter.getView().showLoading();
    presenter.getModel().reportActivity(post, reason);
  }

  /**
   * Joins the view and controller bases, and must also handle load-more requests and the parent
   * post callbacks.
   */
  public abstract static class CommentsPresenter extends ActivityBasePresenter<CommentsViewBase, CommentsPresenterBase> implements CommentsViewBase.LoadMoreHandler, CommentsPresenterBase.CommentsCallbacks {
    public CommentsPresenter(CommentsViewBase view, CommentsPresenterBase controller) {
      super(view, controller);
    }
  }

  public abstract static class CommentsViewBase extends ActivityListViewBase<CommentsPresenter> {

    public abstract void showPost(ActivityPost post);

    public abstract void setHeaderListener(ActivityContainerView.ActionListener listener);

    public abstract void setLoadMoreVisible(boolean visible);

    public abstract void updateCommentCount();

    interface LoadMoreHandler {
      void loadMore();
    }

  }

  public abstract static class CommentsPresenterBase extends ActivityPageController<CommentsPresenter> {

    public CommentsPresenterBase(int pageSize) {
      super(pageSize);
    }

    public abstract void setLiked(boolean liked);

    public abstract void deletePost(ActivityPost post);

    public abstract ActivityPost getPost();

    interface CommentsCallbacks {
      void onPostChanged(ActivityPost post);

      void onPostRemoved();
    }

  }
}
