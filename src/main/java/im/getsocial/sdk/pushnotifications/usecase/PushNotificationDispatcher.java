/*
 * Delivers the actions of a pending push notification to listeners on the UI thread, only when the
 * notification is addressed to the signed-in user. dispatch builds a reactive chain in which
 * ForUserFilter swaps a notification for null when it is for someone else or no user is present.
 * ActionsFromNotificationFunc expands the notification into its recognized actions, and each
 * action is posted to the UI thread handler. The chain is subscribed and observed on the injected
 * scheduler, and the injected fields are filled in the constructor, before dispatch can use them.
 */
package im.getsocial.sdk.pushnotifications.usecase;

import im.getsocial.sdk.core.UiThreadHandler;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.core.usecase.UseCase;
import im.getsocial.sdk.functional.Func1;
import im.getsocial.sdk.functional.VoidFunc1;
import im.getsocial.sdk.functional.reactive.Observable;
import im.getsocial.sdk.functional.reactive.Scheduler;
import im.getsocial.sdk.pushnotifications.NotificationAction;
import im.getsocial.sdk.pushnotifications.NotificationActionListener;
import im.getsocial.sdk.pushnotifications.NotificationActions;
import im.getsocial.sdk.pushnotifications.entity.PendingPushNotification;
import im.getsocial.sdk.pushnotifications.repository.PushNotificationsStateAppRepo;
import im.getsocial.sdk.usermanagement.repository.UserManagementUserRepo;

import java.util.List;

import javax.annotation.Nullable;

public final class PushNotificationDispatcher implements UseCase {
    @Inject
    PushNotificationsStateAppRepo _pushNotificationsStateAppRepo;
    @Inject
    Scheduler _scheduler;
    @Inject
    UiThreadHandler _uiThreadHandler;
    @Inject
    UserManagementUserRepo _userManagementUserRepo;

    public PushNotificationDispatcher() {
        InjectorClass.inject(this);
    }

    public void dispatch(PendingPushNotification pendingPushNotification) {
        // A filtered-out notification moves down the chain as a null item rather than ending it,
        // and the last step ignores null.
        Observable.just(pendingPushNotification).map(new ForUserFilter(this._userManagementUserRepo)).flatMap(new ActionsFromNotificationFunc()).map(new VoidFunc1() {
            @Override
            public void callVoid(@Nullable Object o) {
                deliverAction((NotificationAction) o);
            }

            public void deliverAction(@Nullable final NotificationAction notificationAction) {
                // Null arrives here only from a filtered notification, and in that case nothing is
                // posted.
                if (notificationAction != null) {
                    _uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Listeners are read when the runnable runs on the UI thread, not when
                            // dispatch is called, so a listener set in between is the one used.
                            NotificationActionListener appListener = _pushNotificationsStateAppRepo.getListener();
                            NotificationActionListener defaultListener = _pushNotificationsStateAppRepo.getDefaultListener();
                            // The app listener goes first. The default listener runs only when
                            // no app listener is set or it returns false.
                            boolean handled = appListener != null && appListener.onActionReceived(notificationAction);
                            if (!handled && defaultListener != null) {
                                defaultListener.onActionReceived(notificationAction);
                            }
                        }
                    });
                }
            }
        }).subscribeOn(this._scheduler).observeOn(this._scheduler).subscribe();
    }

    /**
     * Passes the notification through unchanged or replaces it with null, never throwing on a
     * missing user.
     */
    private static class ForUserFilter implements Func1 {
        private final UserManagementUserRepo userRepo;

        ForUserFilter(UserManagementUserRepo userRepo) {
            this.userRepo = userRepo;
        }

        @Override
        public Object call(@Nullable Object o) {
            return filterForUser((PendingPushNotification) o);
        }

        public PendingPushNotification filterForUser(@Nullable PendingPushNotification pendingPushNotification) {
            // Checks for a signed-in user first, then a non-null notification, then whether the
            // notification targets that user's id.
            boolean isForRegisteredUser = this.userRepo.getPrivateUser() != null && pendingPushNotification != null && pendingPushNotification.isForUser(this.userRepo.getPrivateUser().getId());
            if (!isForRegisteredUser) {
                pendingPushNotification = null;
            }
            return pendingPushNotification;
        }
    }

    /**
     * Maps one notification to an Observable of its actions for use with flatMap.
     */
    private static class ActionsFromNotificationFunc implements Func1 {
        private ActionsFromNotificationFunc() {
        }

        @Override
        public Object call(@Nullable Object o) {
            return toActions((PendingPushNotification) o);
        }

        public Observable<NotificationAction> toActions(@Nullable PendingPushNotification pendingPushNotification) {
            Observable<NotificationAction> notificationActionObs;

            if (pendingPushNotification == null) {
                // A single null item lets the next step run once for a filtered notification, and
                // deliverAction then drops it.
                notificationActionObs = Observable.just(null);
            } else {
                List<NotificationAction> actions = NotificationActions.buildActions(pendingPushNotification);
                // The actions are emitted from an array in the order buildActions returned them,
                // so listeners see them in notification order.
                notificationActionObs = Observable.from(actions.toArray(new NotificationAction[actions.size()]));
            }
            return notificationActionObs;
        }
    }
}
