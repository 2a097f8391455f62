/*
 * Notification action that opens a profile; it adds no members.
 */
package im.getsocial.sdk.pushnotifications;

public final class OpenProfileAction extends NotificationAction {
}
