/*
 * Turns the actions attached to a pending push notification into NotificationAction objects. Each
 * action type code is mapped to an action instance, given that action's parameters, and collected
 * into an unmodifiable list, and codes with no mapping are dropped.
 */
package im.getsocial.sdk.pushnotifications;

import im.getsocial.sdk.pushnotifications.entity.PendingPushNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public final class NotificationActions {
    @Nullable
    static NotificationAction createAction(int actionKey) {
        NotificationAction notificationAction = null;
        // Only codes 1 and 2 are mapped, and any other key returns null, which buildActions skips.
        switch (actionKey) {
            case 1:
            notificationAction = new OpenProfileAction();
            break;
            case 2:
            notificationAction = new OpenActivityAction();
            break;
        }
        return notificationAction;
    }

    public static List<NotificationAction> buildActions(PendingPushNotification notification) {
        final List<PendingPushNotification.Action> actions = notification.getActions();
        List<NotificationAction> notificationActions = new ArrayList<>();
        for (PendingPushNotification.Action action : actions) {
            NotificationAction notificationAction = NotificationActions.createAction(action.getActionType());
            if (notificationAction != null) {
                // The result of withParams is the instance that is kept, so it replaces the bare
                // action.
                notificationAction = notificationAction.withParams(action.getParams());
                notificationActions.add(notificationAction);
            }
        }
        // The list is read-only and is empty when no action code is recognized.
        return Collections.unmodifiableList(notificationActions);
    }
}
