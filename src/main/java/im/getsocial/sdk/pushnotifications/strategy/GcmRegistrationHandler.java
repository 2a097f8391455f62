/*
 * Handles a registration broadcast: an error extra is only logged; otherwise the registration_id
 * is posted to push/register through ExecutionPolicy, and a successful reply marks the push state
 * REGISTERED. The reply body itself is never inspected.
 */
package im.getsocial.sdk.pushnotifications.strategy;

import android.content.Context;
import android.content.Intent;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.core.communication.HttpClient;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.core.executionpolicy.ExecutionPolicy;
import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;
import im.getsocial.sdk.functional.Func;
import im.getsocial.sdk.functional.reactive.Action1;
import im.getsocial.sdk.pushnotifications.repository.PushNotificationsStateAppRepo;

import org.json.JSONObject;

/**
 * Sends the registration id to the backend; the device counts as registered once it is stored.
 */
public class GcmRegistrationHandler extends PushIntentHandler {

    private static final Log _log = GsLog.create(GcmRegistrationHandler.class);
    @Inject
    ExecutionPolicy _executionPolicy;
    @Inject
    HttpClient _httpClient;
    @Inject
    PushNotificationsStateAppRepo _pushNotificationsStateAppRepo;

    public GcmRegistrationHandler() {
        // Must complete before handle runs, because handle uses all three injected fields.
        InjectorClass.inject(this);
    }

    @Override
    public void handle(Context context, Intent intent) {
        String error = intent.getStringExtra("error");
        // An error extra ends handling here: nothing is sent and the stored state stays as it was.
        if (error != null) {
            _log.warn("Push registration failed: " + error);
            return;
        }
        // Read before the task is scheduled and captured by it; a missing extra leaves it null
        // when the request body is built.
        final String registrationId = intent.getStringExtra("registration_id");
        _executionPolicy.execute(new Func<JSONObject>() {
            @Override
            public JSONObject call() {
                // Runs on the scheduler's background thread after the sign-in check, so the
                // network call does not block the broadcast callback.
                return _httpClient.request("push/register", HttpClient.body("token", registrationId));
            }
        }, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject reply) {
                // Posted to the main thread, and only after a successful reply, so a failed
                // request leaves the state unchanged.
                _pushNotificationsStateAppRepo.updateState(PushNotificationsStateAppRepo.State.REGISTERED);
            }
        }, new ExecutionPolicy.FailureCallback() {
            @Override
            public void onFailure(GetSocialException exception) {
                _log.warn("Push registration failed: " + exception.getMessage());
            }
        });
    }
}
