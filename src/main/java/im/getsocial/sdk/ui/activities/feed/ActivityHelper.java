/*
 * Groups the feed's base types with shared static helpers. Three nested abstract classes fix the
 * generic view, page-controller and presenter types to each other, so the feed presenter and list
 * view can refer to one another by concrete names. An instance of the outer class binds one
 * presenter to one post and serves as the report dialog's listener. The static helpers keep a
 * single process-wide slot for the active CancelableTask, copy a post with its like flipped, and
 * set backgrounds, sizes and margins on Android views.
 */
package im.getsocial.sdk.ui.activities.feed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.HasMargins;
import im.getsocial.sdk.ui.activities.internal.ActivityBasePresenter;
import im.getsocial.sdk.ui.activities.internal.ActivityListViewBase;
import im.getsocial.sdk.ui.activities.internal.ActivityPageController;
import im.getsocial.sdk.ui.util.CancelableTask;

public class ActivityHelper
        implements ActivityListViewBase.ReportListener
{
    public abstract static class ActivityView
            extends ActivityListViewBase<ActivityPresenter>
    {
        /**
         * The feed presenter implements this, and the pull-down header calls onRefresh on it.
         */
        interface Refreshable
        {
            void onRefresh ();
        }

        public abstract void refreshPosts ();
        public abstract void showEmptyState ();
        public abstract void hideEmptyState ();
    }

    public abstract static class ActivityListBase
            extends ActivityPageController<ActivityPresenter>
    {
        public ActivityListBase (final int pageSize)
        {
            super(pageSize);
        }
    }

    public abstract static class ActivityPresenter
            extends ActivityBasePresenter<ActivityView, ActivityListBase>
            implements ActivityView.Refreshable
    {
        public ActivityPresenter (final ActivityView output, final ActivityListBase dataSource)
        {
            super(output, dataSource);
        }
    }

    /**
     * One slot shared by all callers. It holds the last started task until releaseTask is called
     * with that same task.
     */
    private static CancelableTask activeTask;

    final ActivitiesPresenter presenter;
    final ActivityPost post;

    ActivityHelper (final ActivitiesPresenter presenter, final ActivityPost post)
    {
        this.presenter = presenter;
        this.post = post;
    }

    @Override
    public void onReport (final ReportingReason reason)
    {
        // The loading view is shown before the report request goes to the model. This helper does
        // nothing further with the outcome.
        presenter.getView().showLoading();
        presenter.getModel().reportActivity(post, reason);
    }

    public static ActivityPost toggleLike (final ActivityPost origin)
    {
        // The like count moves with the flag. A liked post with 5 likes becomes unliked with 4,
        // and an unliked post with 5 becomes liked with 6. Every other field is copied from origin
        // unchanged.
        final boolean liked = !origin.isLikedByMe();
        return ActivityPost.builder()
                .id(origin.getId())
                .commentsCount(origin.getCommentsCount())
                .author(origin.getAuthor())
                .content(origin.getText(), origin.getImageUrl(), origin.getVideoUrl(), origin.getButtonTitle(),
                        origin.getButtonAction())
                .stickyStart(origin.getStickyStart())
                .stickyEnd(origin.getStickyEnd())
                .createdAt(origin.getCreatedAt())
                .likedByMe(liked)
                .likesCount(origin.getLikesCount() + (liked ? 1 : -1))
                .feedId(origin.getFeedId())
                .mentions(origin.getMentions())
                .build();
    }

    public static void releaseTask (final CancelableTask task)
    {
        // The comparison is by identity. A task that finishes late clears the slot only if no
        // newer task has replaced it, so releasing a stale task leaves the newer one in place.
        if (activeTask == task) {
            activeTask = null;
        }
    }

    /**
     * Starts a {@link CancelableTask} and cancels the {@link CancelableTask} that
     * was started prior if it is still running. We allow only one task at a time.
     * @param task to start
     */
    public static void startTask (final CancelableTask task)
    {
        // With no active task, the new one just starts. Otherwise the previous task is cancelled
        // if it is still running, then replaced and started, so the latest call always wins.
        if (activeTask == null) {
            activeTask = task;
            activeTask.start();
        } else {
            // cancel the active task first
            synchronized (activeTask) {
                if (activeTask.isRunning()) {
                    activeTask.cancel();
                }

                activeTask = task;
                activeTask.start();
            }
        }
    }

    public static void setBackground (final View view, final Drawable drawable)
    {
        // setBackground exists only from API 16, so older devices use the deprecated method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void setSize (final View view, final int width, final int height)
    {
        // The view must already have layout params, for example from being added to a parent.
        // Width and height are in pixels or are LayoutParams constants.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setMargins (final View view, final HasMargins margins)
    {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            // Each HasMargins value goes through UiConfig.toPixels first, so margins are given in
            // the config's units rather than raw pixels.
            final UiConfig config = UiConfig.getInstance();
            params.setMargins(
                    config.toPixels(margins.getMarginLeft()),
                    config.toPixels(margins.getMarginTop()),
                    config.toPixels(margins.getMarginRight()),
                    config.toPixels(margins.getMarginBottom()));
        } else {
            // This is also thrown when the view has no layout params yet, because instanceof is
            // false for null.
            throw new RuntimeException("View must have a parent using MarginLayoutParams : " + view);
        }
    }

    // Only the top and bottom margins are applied; left and right are reset to 0.
    public static void setVerticalMargins (final View view, final int left, final int top, final int right, final int bottom)
    {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            // Unlike setMargins, top and bottom are applied as given, with no toPixels conversion.
            params.setMargins(0, top, 0, bottom);
        } else {
            throw new RuntimeException("View must have a parent using MarginLayoutParams : " + view);
        }
    }
}
