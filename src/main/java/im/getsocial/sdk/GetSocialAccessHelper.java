/*
 * Watches activity starts for a push notification carried in the launching intent and routes it to
 * either immediate dispatch or storage. The choice depends on whether the SDK has signed in. That
 * check runs on the shared Scheduler, so it cannot interleave with the sign-in work that
 * SdkInitializer queues on the same scheduler.
 */
package im.getsocial.sdk;

import android.app.Activity;
import android.app.Application;

import im.getsocial.sdk.core.SdkInitializer;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.functional.VoidFunc;
import im.getsocial.sdk.functional.reactive.Scheduler;
import im.getsocial.sdk.pushnotifications.entity.PendingPushNotification;
import im.getsocial.sdk.pushnotifications.entity.PushNotificationPayload;
import im.getsocial.sdk.pushnotifications.repository.PushNotificationsStateAppRepo;
import im.getsocial.sdk.pushnotifications.usecase.PushNotificationDispatcher;
import im.getsocial.sdk.util.ActivityLifecycleCallbacksImpl;

/**
 * The SDK's own activity lifecycle callbacks.
 */
public final class GetSocialAccessHelper {

    private GetSocialAccessHelper() {
    }

    /**
     * Must be called once per Application; each call registers another callbacks object, and every
     * registered one reacts to each started activity.
     */
    public static void registerLifecycleCallbacks(final Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityStarted(final Activity activity) {
                // Removing the payload from the intent means a later start of the same activity,
                // for example after returning from the background, does not open the notification
                // again.
                final PushNotificationPayload payload = PushNotificationPayload.getAndRemoveFromIntent(activity.getIntent());
                if (payload != null) {
                    open(new PendingPushNotification(payload));
                }
            }
        });
    }

    /**
     * Runs on the scheduler, so that it comes before or after the sign-in, which dispatches a saved
     * notification.
     */
    private static void open(final PendingPushNotification notification) {
        final Components components = new Components();
        components._scheduler.perform(new VoidFunc() {
            @Override
            public void callVoid() {
                // When not yet signed in, the notification is stored with an expiration;
                // ensureSignedIn later takes it out and dispatches it after sign-in completes.
                if (components._sdkInitializer.isInitialized()) {
                    new PushNotificationDispatcher().dispatch(notification);
                } else {
                    components._pushNotificationsStateAppRepo.savePendingPushNotificationWithExpiration(notification);
                }
            }
        });
    }

    private static final class Components {
        @Inject
        SdkInitializer _sdkInitializer;
        @Inject
        PushNotificationsStateAppRepo _pushNotificationsStateAppRepo;
        @Inject
        Scheduler _scheduler;

        Components() {
            InjectorClass.inject(this);
        }
    }
}
