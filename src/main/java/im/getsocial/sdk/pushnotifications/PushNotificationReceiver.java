/*
 * Broadcast entry point: each intent, with its context, goes to whichever PushIntentHandler
 * forAction returns for the intent's action.
 */
package im.getsocial.sdk.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.getsocial.sdk.pushnotifications.strategy.PushIntentHandler;

public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushIntentHandler.forAction(intent.getAction()).handle(context, intent);
    }
}
