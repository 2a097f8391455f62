/*
 * Receive handler variant that builds the payload from the whole extras Bundle instead of the
 * notification string extra.
 */
package im.getsocial.sdk.pushnotifications.strategy;

import android.content.Intent;

import im.getsocial.sdk.pushnotifications.entity.PushNotificationPayload;

public class GcmReceiveHandler extends GetSocialReceiveHandler {

    @Override
    PushNotificationPayload payload(Intent intent) {
        return new PushNotificationPayload(intent.getExtras());
    }
}
