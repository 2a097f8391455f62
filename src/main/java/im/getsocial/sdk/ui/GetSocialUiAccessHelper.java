package im.getsocial.sdk.ui;

import android.app.Application;

import im.getsocial.sdk.ui.window.UiWindow;

/**
 * Called by name from AutoInitSdkContentProvider, so the core does not depend on the UI.
 */
public final class GetSocialUiAccessHelper
{
    private GetSocialUiAccessHelper()
    {
    }

    public static void registerLifecycleCallbacks(Application application)
    {
        application.registerActivityLifecycleCallbacks(UiWindow.LIFECYCLE);
    }
}
