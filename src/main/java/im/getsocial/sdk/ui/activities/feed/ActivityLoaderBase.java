/*
 * Ties the post list to one feed. Every query it builds asks for that feed's posts, and text sent
 * from the input bar is posted to that same feed.
 */
package im.getsocial.sdk.ui.activities.feed;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivitiesQuery;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ActivityPostContent;

import java.util.Collections;

/**
 * The posts of one feed; what the input bar sends is posted to it.
 */
public abstract class ActivityLoaderBase extends ActivityHelper.ActivityListBase
{
    private final String _feedId;

    public ActivityLoaderBase(final String feedId, final ActivitiesConfig activitiesConfig)
    {
        // Passes 25 to the superclass constructor.
        super(25);
        _feedId = feedId;
    }

    @Override
    protected final ActivitiesQuery createQuery()
    {
        return ActivitiesQuery.postsForFeed(_feedId);
    }

    @Override
    public final void postComment(final ActivityPostContent content)
    {
        GetSocial.postActivityToFeed(_feedId, content, new Callback<ActivityPost>()
        {
            @Override
            public void onSuccess(final ActivityPost post)
            {
                // The new post is prepended through the page loader, so it shows at the top of the
                // list before onCommentPosted clears the input.
                getPageLoader().append(Collections.singletonList(post));
                getCallbacks().onCommentPosted();
            }

            @Override
            public void onFailure(final GetSocialException exception)
            {
                // showPostError re-enables the input bar that onSubmit disabled, leaving the typed
                // text in place.
                getCallbacks().showPostError(exception);
            }
        });
    }
}
