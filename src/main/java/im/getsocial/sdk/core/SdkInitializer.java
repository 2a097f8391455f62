/*
 * Performs the SDK's one-time startup and its sign-in with the backend. init flips a flag and
 * queues ensureSignedIn on the shared Scheduler. ensureSignedIn reads or creates the stored
 * credentials, posts them to "signIn", records the user and session in UserManagementUserRepo,
 * then dispatches any push notification saved while signed out. isInitialized is simply whether
 * that repo holds a private user, so both GetSocial and GetSocialAccessHelper depend on this class
 * having run.
 */
package im.getsocial.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import im.getsocial.sdk.core.communication.HttpClient;
import im.getsocial.sdk.core.communication.ReplyMapper;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;
import im.getsocial.sdk.core.network.Reachability;
import im.getsocial.sdk.core.util.Check;
import im.getsocial.sdk.functional.VoidFunc;
import im.getsocial.sdk.functional.reactive.Scheduler;
import im.getsocial.sdk.pushnotifications.entity.PendingPushNotification;
import im.getsocial.sdk.pushnotifications.repository.PushNotificationsStateAppRepo;
import im.getsocial.sdk.pushnotifications.usecase.PushNotificationDispatcher;
import im.getsocial.sdk.usermanagement.repository.UserManagementUserRepo;

import org.json.JSONObject;

/**
 * Signs the device in with the backend. The first run creates the device's user and keeps its
 * credentials; later runs sign in with them.
 */
public class SdkInitializer {

    private static final Log _log = GsLog.create(SdkInitializer.class);
    /**
     * Name of the private SharedPreferences file holding the credentials; changing it makes
     * existing installs sign up as new users.
     */
    private static final String PREFERENCES = "im.getsocial.sdk";
    private static final String USER_ID = "userId";
    private static final String PASSWORD = "password";

    @Inject
    Context _context;
    @Inject
    Reachability _reachability;
    @Inject
    HttpClient _httpClient;
    @Inject
    UserManagementUserRepo _userRepo;
    @Inject
    Scheduler _scheduler;
    @Inject
    PushNotificationsStateAppRepo _pushNotificationsStateAppRepo;

    /**
     * Volatile so ensureSignedIn can read the flag from the scheduler thread after init set it on
     * another thread.
     */
    private volatile boolean _initRequested;

    /**
     * Returns at once after the first call; later calls neither restart monitoring nor queue
     * another sign-in.
     */
    public synchronized void init() {
        if (_initRequested) {
            return;
        }
        _initRequested = true;
        _reachability.startMonitoring();
        _scheduler.perform(new VoidFunc() {
            @Override
            public void callVoid() {
                try {
                    ensureSignedIn();
                } catch (final Exception e) {
                    // A failed sign-in is only logged; the user stays signed out until
                    // ensureSignedIn succeeds on a later attempt.
                    _log.warn("Sign in failed, next call tries again: " + e.getMessage());
                }
            }
        });
    }

    public boolean isInitialized() {
        return _userRepo.getPrivateUser() != null;
    }

    /**
     * Runs on the scheduler, behind the sign-in that init queued.
     */
    public synchronized void ensureSignedIn() {
        // Throws when init was never called, so the flag must be set before any sign-in attempt.
        Check.State.is(_initRequested, "GetSocial.init() has not been called");
        if (isInitialized()) {
            return;
        }
        final SharedPreferences preferences = _context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Null on the first run; the body then omits both credentials, because HttpClient.body
        // drops null values.
        final String userId = preferences.getString(USER_ID, null);
        final JSONObject reply = _httpClient.request("signIn",
                HttpClient.body(USER_ID, userId, PASSWORD, preferences.getString(PASSWORD, null)));
        final JSONObject user = reply.optJSONObject("user");
        // Only the first run stores credentials, taking the id from the user object and the
        // password from the reply itself; later runs reuse them.
        if (userId == null) {
            preferences.edit().putString(USER_ID, user.optString("id")).putString(PASSWORD, reply.optString(PASSWORD)).apply();
        }
        // Setting the session here lets every later HttpClient request send it as the
        // Authorization header.
        _userRepo.setSignedIn(ReplyMapper.toPublicUser(user), reply.optString("session"));
        _log.debug("Signed in as " + user.optString("id"));
        // Checked only after the user is stored, so the dispatcher sees a signed-in SDK.
        final PendingPushNotification pendingPushNotification = _pushNotificationsStateAppRepo.getAndRemovePendingPushNotification();
        if (pendingPushNotification != null) {
            new PushNotificationDispatcher().dispatch(pendingPushNotification);
        }
    }
}
