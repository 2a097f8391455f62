package im.getsocial.sdk.ui.activities.feed;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;

import java.util.List;

public final class ActivityListLoader extends ActivityLoaderBase
{
    public ActivityListLoader(final String feedId, final ActivitiesConfig activitiesConfig)
    {
        super(feedId, activitiesConfig);
    }

    @Override
    public final void load()
    {
        // Success hands the page to the page loader before signalling that the request finished.
        // Failure signals finished first and then passes on the error, so onLoadFinished runs on
        // both paths.
        GetSocial.getActivities(getPagedQuery(), new Callback<List<ActivityPost>>()
        {
           @Override
            public final void onSuccess(final List<ActivityPost> result)
            {
                getPageLoader().onPageLoaded(result);
                getCallbacks().onLoadFinished();
            }
            @Override
            public final void onFailure (final GetSocialException exception) {
                getCallbacks().onLoadFinished();
                getCallbacks().onLoadFailed(exception);
            }
        });
    }
}
