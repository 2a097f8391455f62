/*
 * Runs the activity feed screen. View events and list-item taps are relayed to the model (refresh,
 * next page, like, delete, report), and the model's load callbacks are turned into view updates:
 * posts, the empty state, a connection-lost placeholder and the refresh spinner. Posting, liking
 * and opening comments are first handed to the host's action listener as pending actions, and they
 * run only when the host calls proceed. While the screen is started or resumed, a background timer
 * refreshes the feed every 30 seconds. The timer is cancelled on stop or pause, and its executor
 * is shut down when the presenter is detached.
 */
package im.getsocial.sdk.ui.activities.feed;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.activities.internal.ActivityListViewBase;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.internal.ActivityNavigator;
import im.getsocial.sdk.usermanagement.PublicUser;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ActivitiesPresenter extends ActivityHelper.ActivityPresenter
{
    /**
     * Read only when an item's comments are opened, where it is passed on to the comments screen.
     */
    final boolean allowComments;
    /**
     * This single thread runs only the periodic refresh. After onDetached shuts it down, it
     * accepts no new tasks.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle of the periodic refresh that is scheduled now, or null when none is. Start and stop
     * both go through it.
     */
    private ScheduledFuture<?> refreshTask;

    public ActivitiesPresenter (final ActivityHelper.ActivityView output, final ActivityHelper.ActivityListBase dataSource, final boolean allowComments)
    {
        super(output, dataSource);
        this.allowComments = allowComments;
    }

    @Override
    public final String getTitle()
    {
        return _localization.strings().ActivityTitle;
    }

    @Override
    public final String getViewId()
    {
        return "activities";
    }

    @Override
    protected final void requestPost (final UiAction.Pending p)
    {
        // The post is not created here. The host gets the pending action and continues the flow by
        // calling proceed.
        _actionListener.onUiAction(UiAction.POST_ACTIVITY, p);
    }

    @Override
    protected final ActivityListViewBase.ActivityListViewListener createListListener()
    {
        return new ActivityItemListener();
    }

    @Override
    protected final void reportPost (final ActivityPost p)
    {
        // Each report uses a new ActivityHelper tied to this post, so the reason picked in the
        // dialog is reported for this post.
        getView().showReportDialog(new ActivityHelper(this, p));
    }

    @Override
    protected final void confirmDelete (final ActivityPost post)
    {
        // Deletion happens only if the user picks the dialog's single item. Cancel leaves the post
        // untouched.
        getView().showConfirmDialog(_localization.strings().DeleteActivity, new ActivityListViewBase.ConfirmListener()
        {
            @Override
            public final void onConfirm()
            {
                getModel().deleteActivity(post);
            }
        });
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        startAutoRefresh();
    }

    @Override
    protected final void onStop()
    {
        // Stop and pause both cancel the timer. Start and resume schedule a new one, whose first
        // run is again 30 s away.
        stopAutoRefresh();
    }

    @Override
    public final void onRefresh()
    {
        getModel().refresh();
    }

    @Override
    public final void loadMore()
    {
        getModel().loadNextPage();
    }

    @Override
    public final void onPause()
    {
        stopAutoRefresh();
    }

    @Override
    public final void onResume()
    {
        startAutoRefresh();
    }

    @Override
    public final void onLoadStarted()
    {
        getView().refreshPosts();
    }

    @Override
    public final void onLoadFinished()
    {
        getView().stopRefreshing();
    }

    @Override
    public final void onPostsLoaded (final List<ActivityPost> result)
    {
        // On a non-empty page, both the connection-lost placeholder and the empty state are
        // removed. On an empty page, only the empty state is shown. The view always receives the
        // list.
        if (!result.isEmpty()) {
            getView().hidePlaceholder();
            getView().hideEmptyState();
        } else {
            getView().showEmptyState();
        }

        getView().showPosts(result);
    }

    @Override
    public final void onLoadFailed (final GetSocialException exception)
    {
        handleError(exception);

        // The placeholder appears only when the store holds no items. If a refresh fails over a
        // feed that is already loaded, the posts stay visible and only the error is handled.
        if (getModel().getStore().getItems().isEmpty()) {
            getView().showPlaceholder(_localization.strings().ConnectionLostTitle, _localization.strings().ConnectionLostMessage,
                    UiConfig.getInstance().getConfig().getUiElements().getNoNetworkPlaceholder().getBgImageFileName());
        }
    }

    @Override
    public final void onDetached()
    {
        getView().hideKeyboard();
        getView().clearInput();
        getView().detachViews();
        // shutdownNow also interrupts a refresh that is running. After this the executor rejects
        // new schedules, so auto-refresh must not be started again on a detached presenter.
        scheduler.shutdownNow();
    }

    private void startAutoRefresh()
    {
        // The first run is after 30 s, then every 30 s (30, 60, 90 s...). A second start without a
        // stop cancels the earlier task first, so only one runs.
        stopAutoRefresh();
        refreshTask = scheduler.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public final void run()
            {
                // This runs on the scheduler's own thread, not on the thread that started the
                // timer.
                getModel().refresh();
            }
        }, 30, 30, TimeUnit.SECONDS);
    }

    private void stopAutoRefresh()
    {
        if (refreshTask != null) {
            // With true, a refresh that is in progress is interrupted as well.
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    final class ActivityItemListener extends ActivityListViewBase.ActivityListViewListener
    {
        @Override
        public final void onItemLikeClicked (final ActivityPost post)
        {
            // The like goes through _actionListener so the host can let it proceed or hold it.
            // When it proceeds, it sends the opposite of the post's current liked state.
            _actionListener.onUiAction(UiAction.LIKE_ACTIVITY, new UiAction.Pending()
            {
                @Override
                public final void proceed()
                {
                    getModel().likePost(post, !post.isLikedByMe());
                }
            });
        }

        @Override
        public final void onShare (final ActivityPost post)
        {
            sharePost(post);
        }

        @Override
        public final void onItemMenuClicked (final ActivityPost post)
        {
            // Menu taps are ignored while the view is inactive, so no action dialog opens over an
            // inactive screen.
            if (!getView().isActive()) {
                return;
            }

            showPostActions(post);
        }

        @Override
        public final void onItemClicked (final ActivityPost post)
        {
            openPost(post);
        }

        @Override
        public final void onItemCommentsClicked (final ActivityPost post)
        {
            if (!getView().isActive()) {
                return;
            }

            // Opening comments goes through the host, as liking does. On proceed, the comments
            // screen gets this presenter, the post, this presenter's model and the allowComments
            // flag.
            _actionListener.onUiAction(UiAction.OPEN_COMMENTS, new UiAction.Pending()
            {
                @Override
                public final void proceed()
                {
                    ActivityNavigator.openComments(ActivitiesPresenter.this, post,
                            getModel(), allowComments);
                }
            });
        }

        @Override
        public final void onItemAuthorClicked (final PublicUser user)
        {
            openUserProfile(user);
        }

        @Override
        public final void onDelete (final ActivityPost post)
        {
            requestDelete(post);
        }

        @Override
        public final void onEdit (final ActivityPost post)
        {
            editPost(post);
        }

        @Override
        public final void onItemMentionClicked (final String userId)
        {
            openMention(userId);
        }
    }
}
