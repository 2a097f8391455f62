/*
 * Base type for notification actions; params stay null until the package-private withParams sets
 * them, and withParams returns this for chaining.
 */
package im.getsocial.sdk.pushnotifications;

import java.util.Map;

/**
 * An action of an opened push notification, with the params the notification gave it.
 */
public abstract class NotificationAction {
    private Map<String, String> _params;

    NotificationAction withParams(Map<String, String> params) {
        _params = params;
        return this;
    }

    public Map<String, String> getParams() {
        return _params;
    }
}
