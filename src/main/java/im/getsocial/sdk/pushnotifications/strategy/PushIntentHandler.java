/*
 * Picks a push intent handler by the intent's action string and creates a new instance on each
 * call. Null or unrecognised actions get an UnknownIntentHandler, so the factory never returns
 * null.
 */
package im.getsocial.sdk.pushnotifications.strategy;

import android.content.Context;
import android.content.Intent;

import javax.annotation.Nullable;

public abstract class PushIntentHandler {

    public static PushIntentHandler forAction(@Nullable String action) {
        // Switching on a null string would throw, so null is caught before the switch.
        if (action == null) {
            return new UnknownIntentHandler();
        }
        switch (action) {
            case "im.getsocial.sdk.intent.RECEIVE":
                return new GetSocialReceiveHandler();
            case "com.google.android.c2dm.intent.RECEIVE":
                return new GcmReceiveHandler();
            case "com.google.android.c2dm.intent.REGISTRATION":
                return new GcmRegistrationHandler();
            default:
                return new UnknownIntentHandler();
        }
    }

    public abstract void handle(Context context, Intent intent);
}
