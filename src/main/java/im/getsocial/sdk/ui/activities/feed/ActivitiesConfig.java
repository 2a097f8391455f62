package im.getsocial.sdk.ui.activities.feed;

/**
 * Settings of a feed's loader; the defaults serve every feed.
 */
public final class ActivitiesConfig
{
}
