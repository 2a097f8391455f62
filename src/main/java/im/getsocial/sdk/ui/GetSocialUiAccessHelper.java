/*
 * Hooks the UI into the app at startup. It registers UiWindow's lifecycle callbacks and installs a
 * default push-notification listener that opens the activity details view for an
 * OpenActivityAction.
 */
package im.getsocial.sdk.ui;

import android.app.Application;

import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.pushnotifications.NotificationAction;
import im.getsocial.sdk.pushnotifications.NotificationActionListener;
import im.getsocial.sdk.pushnotifications.OpenActivityAction;
import im.getsocial.sdk.pushnotifications.repository.PushNotificationsStateAppRepo;
import im.getsocial.sdk.ui.activities.ActivityDetailsViewBuilder;
import im.getsocial.sdk.ui.window.UiWindow;

/**
 * Called by name from AutoInitSdkContentProvider, so the core does not depend on the UI.
 */
public final class GetSocialUiAccessHelper
{
    @Inject
    PushNotificationsStateAppRepo _pushNotificationsStateAppRepo;

    private GetSocialUiAccessHelper()
    {
        // The instance exists only to receive the injected repository, so the private constructor
        // injects it at once.
        InjectorClass.inject(this);
    }

    public static void registerLifecycleCallbacks(Application application)
    {
        application.registerActivityLifecycleCallbacks(UiWindow.LIFECYCLE);
        // A throwaway instance is made just to reach the injected repository and is not kept
        // afterwards.
        new GetSocialUiAccessHelper()._pushNotificationsStateAppRepo.setDefaultListener(new NotificationActionListener()
        {
            @Override
            public boolean onActionReceived(NotificationAction action)
            {
                // An opened activity shows in the UI; other actions are left to the app.
                if (action instanceof OpenActivityAction)
                {
                    // The activity id is read from the action's params, and the boolean from
                    // show() becomes the listener's result.
                    return ActivityDetailsViewBuilder.create(action.getParams().get(OpenActivityAction.KEY_ACTIVITY_ID)).show();
                }
                return false;
            }
        });
    }
}
