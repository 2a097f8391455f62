package im.getsocial.sdk.pushnotifications;

public final class OpenActivityAction extends NotificationAction {
}
