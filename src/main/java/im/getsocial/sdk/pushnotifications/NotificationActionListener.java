/*
 * The boolean result decides whether the app or the default listener handles an action.
 */
package im.getsocial.sdk.pushnotifications;

public interface NotificationActionListener {

    /**
     * Called on the main thread; returning false lets the default listener handle the action.
     */
    boolean onActionReceived(NotificationAction action);
}
