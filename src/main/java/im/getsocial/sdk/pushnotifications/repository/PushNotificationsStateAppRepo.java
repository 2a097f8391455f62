/*
 * Keeps app-scoped push notification state: whether registration has happened, a listener and a
 * default listener, and at most one pending notification that stays readable for five seconds
 * after it is saved. Reading the pending notification through getAndRemovePendingPushNotification
 * empties the slot, so each saved notification is handed out at most once, and after expiry the
 * read yields null.
 */
package im.getsocial.sdk.pushnotifications.repository;

import im.getsocial.sdk.core.component.Repository;
import im.getsocial.sdk.core.component.RepositoryScope;
import im.getsocial.sdk.pushnotifications.NotificationActionListener;
import im.getsocial.sdk.pushnotifications.entity.PendingPushNotification;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class PushNotificationsStateAppRepo implements Repository {

    /**
     * Lifetime of a saved pending notification: five seconds, held as 5000 milliseconds.
     */
    private static final long PUSH_NOTIFICATION_EXPIRATION = TimeUnit.SECONDS.toMillis(5);
    /**
     * Starts unregistered until updateState changes it.
     */
    private State _currentState = State.NOT_REGISTERED;
    private NotificationActionListener _listener;
    private NotificationActionListener _defaultListener;
    private ExpirableEntity<PendingPushNotification> _pendingPushNotification;

    public boolean isRegistered() {
        return _currentState == State.REGISTERED;
    }

    public void updateState(State state) {
        _currentState = state;
    }

    @Nullable
    public PendingPushNotification getAndRemovePendingPushNotification() {
        if (_pendingPushNotification == null) {
            return null;
        } else {
            PendingPushNotification pendingPushNotification = _pendingPushNotification.getValue();
            // The slot is cleared even when the value had expired and null is returned.
            _pendingPushNotification = null;
            return pendingPushNotification;
        }
    }

    public void savePendingPushNotificationWithExpiration(@Nullable PendingPushNotification pendingPushNotification) {
        if (pendingPushNotification == null) {
            // Passing null drops any notification still waiting.
            _pendingPushNotification = null;
        } else {
            _pendingPushNotification = new ExpirableEntity<>(pendingPushNotification, PUSH_NOTIFICATION_EXPIRATION);
        }
    }

    public void setListener(NotificationActionListener listener) {
        _listener = listener;
    }

    public void setDefaultListener(NotificationActionListener defaultListener) {
        _defaultListener = defaultListener;
    }

    @Nullable
    public NotificationActionListener getListener() {
        return _listener;
    }

    @Nullable
    public NotificationActionListener getDefaultListener() {
        return _defaultListener;
    }

    @Override
    public RepositoryScope getScope() {
        return RepositoryScope.APP;
    }

    public enum State {
        REGISTERED,
        NOT_REGISTERED
    }

    private static class ExpirableEntity<T> {
        private final T value;
        private final long expiration;

        ExpirableEntity(T value, long expirationTimeMs) {
            this.value = value;
            // The deadline is fixed at construction: saved at time 1000 ms with the 5000 ms
            // window, it expires after 6000 ms.
            expiration = currentTime() + expirationTimeMs;
        }

        private long currentTime() {
            return new Date().getTime();
        }

        @Nullable
        public T getValue() {
            return isExpired() ? null : value;
        }

        private boolean isExpired() {
            // The strict comparison keeps the value readable at the exact deadline millisecond.
            return expiration < currentTime();
        }
    }
}
