package im.getsocial.sdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import im.getsocial.sdk.core.log.Log;
import im.getsocial.sdk.core.log.LogHelper;

public final class DebugModeHelper {

    private DebugModeHelper() {
    }

    /**
     * A debuggable app logs everything down to debug messages.
     */
    public static void setDebugMode(final Application application) {
        if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            LogHelper.setLogLevel(Log.Level.DEBUG);
        }
    }
}
