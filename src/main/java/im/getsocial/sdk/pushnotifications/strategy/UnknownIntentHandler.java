/*
 * Handler that only logs a warning naming the intent's action, which may be null; the intent is
 * otherwise ignored.
 */
package im.getsocial.sdk.pushnotifications.strategy;

import android.content.Context;
import android.content.Intent;

import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;

public class UnknownIntentHandler extends PushIntentHandler {

    private static final Log _log = GsLog.create(UnknownIntentHandler.class);

    @Override
    public void handle(Context context, Intent intent) {
        _log.warn("Unknown push intent: " + intent.getAction());
    }
}
