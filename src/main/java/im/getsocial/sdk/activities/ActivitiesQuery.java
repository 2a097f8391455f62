/*
 * A mutable request description read by GetSocial.getActivities. Exactly one of feed and parentId
 * is set, chosen by the factory used. Limit and olderThan can be changed afterwards by chained
 * calls.
 */
package im.getsocial.sdk.activities;

import javax.annotation.Nullable;

/**
 * The posts of a feed or the comments of a post, newest first, a page at a time.
 */
public final class ActivitiesQuery {

    /**
     * Used when withLimit is never called; the value is sent as is, with no bounds check.
     */
    private static final int DEFAULT_LIMIT = 20;

    @Nullable
    private final String _feed;
    @Nullable
    private final String _parentId;
    private int _limit = DEFAULT_LIMIT;
    @Nullable
    private String _olderThan;

    private ActivitiesQuery(@Nullable final String feed, @Nullable final String parentId) {
        _feed = feed;
        _parentId = parentId;
    }

    public static ActivitiesQuery postsForFeed(final String feed) {
        return new ActivitiesQuery(feed, null);
    }

    public static ActivitiesQuery commentsToPost(final String activityId) {
        return new ActivitiesQuery(null, activityId);
    }

    /**
     * Mutates this instance and returns it, so reusing one query for the next page keeps the limit
     * already set.
     */
    public ActivitiesQuery withLimit(final int limit) {
        _limit = limit;
        return this;
    }

    /**
     * Only activities created before the given one: the next page after it.
     */
    public ActivitiesQuery olderThan(@Nullable final String activityId) {
        // Passing null clears the cursor, and the body then omits "olderThan", asking for the
        // newest page again.
        _olderThan = activityId;
        return this;
    }

    @Nullable
    public String getFeed() {
        return _feed;
    }

    @Nullable
    public String getParentId() {
        return _parentId;
    }

    public int getLimit() {
        return _limit;
    }

    @Nullable
    public String getOlderThan() {
        return _olderThan;
    }
}
