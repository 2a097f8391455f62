/*
 * Notification action that opens an activity, found through its activity_id param.
 */
package im.getsocial.sdk.pushnotifications;

public final class OpenActivityAction extends NotificationAction {
    /**
     * The param that holds the id of the activity to open.
     */
    public static final String KEY_ACTIVITY_ID = "activity_id";
}
