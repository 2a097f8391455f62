/*
 * Builds the feed screen from a list view, a loader for the given feed id and a presenter. The
 * read-only flag is read only at build time, so changing it later does not affect a screen that is
 * already built.
 */
package im.getsocial.sdk.ui.activities;

import im.getsocial.sdk.ui.activities.feed.ActivitiesConfig;
import im.getsocial.sdk.ui.activities.feed.ActivitiesPresenter;
import im.getsocial.sdk.ui.activities.feed.ActivityListLoader;
import im.getsocial.sdk.ui.activities.feed.ActivityListView;
import im.getsocial.sdk.ui.activities.internal.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.window.WindowContentMvp;

/**
 * Opens the posts of one feed, newest first.
 */
public final class ActivityFeedViewBuilder extends AbstractActivitiesViewBuilder<ActivityFeedViewBuilder>
{
    private final String _feedId;

    private ActivityFeedViewBuilder(String feedId)
    {
        _feedId = feedId;
    }

    public static ActivityFeedViewBuilder create(String feedId)
    {
        return new ActivityFeedViewBuilder(feedId);
    }

    @Override
    protected WindowContentMvp.Presenter buildMvp()
    {
        // The third argument is true unless setReadOnly(true) was called; ActivityListView gets
        // false, and every build creates a fresh default ActivitiesConfig.
        return new ActivitiesPresenter(new ActivityListView(false), new ActivityListLoader(_feedId, new ActivitiesConfig()), !_readOnly);
    }
}
