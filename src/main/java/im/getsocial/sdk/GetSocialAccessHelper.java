package im.getsocial.sdk;

import android.app.Application;

/**
 * The SDK's own activity lifecycle callbacks.
 */
public final class GetSocialAccessHelper {

    private GetSocialAccessHelper() {
    }

    public static void registerLifecycleCallbacks(final Application application) {
    }
}
