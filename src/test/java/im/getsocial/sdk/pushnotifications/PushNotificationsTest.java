/*
 * Drives push handling through real broadcasts on a Robolectric application. Payloads arrive in
 * two forms: one JSON string under the SDK's own RECEIVE action, or separate bundle extras under
 * the c2dm actions. Shown notifications are read back from the shadow NotificationManager. Opening
 * a notification is simulated by launching an activity with that notification's saved content
 * intent. Every action delivered to a listener is logged as a string in _delivered, so one list
 * comparison checks which listener saw which action, in what order. setUp registers a launcher
 * activity, and tearDown stops any backend a test started.
 */
package im.getsocial.sdk.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import backend.StandInBackend;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.SdkHost;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.pushnotifications.entity.PushNotificationPayload;
import im.getsocial.sdk.pushnotifications.repository.PushNotificationsStateAppRepo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * The SDK's own receive action, whose payload is a single JSON string under the "notification"
     * extra.
     */
    private static final String RECEIVE = "im.getsocial.sdk.intent.RECEIVE";
    private final Application _app = RuntimeEnvironment.getApplication();
    private final NotificationManager _notifications = _app.getSystemService(NotificationManager.class);
    private final List<String> _delivered = new ArrayList<>();
    private StandInBackend _backend;

    /**
     * Pulls PushNotificationsStateAppRepo from the injector, so tests can read the registration
     * state and set the default listener.
     */
    static final class Probe {
        @Inject
        PushNotificationsStateAppRepo _pushRepo;

        Probe() {
            InjectorClass.inject(this);
        }
    }

    @Before
    public void setUp() {
        // Registers Activity to answer MAIN with the LAUNCHER category, so a lookup of the app's
        // launcher intent resolves to it.
        final ComponentName launcher = new ComponentName(_app, Activity.class);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(_app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(_app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @After
    public void tearDown() {
        if (_backend != null) {
            _backend.stop();
        }
    }

    /**
     * The guid fills the notification id, the message suffix and the id param of action types 1
     * and 2, and a type 7 action carries no params. For example, payload("n1", "u1") shows the
     * message "Hi n1".
     */
    private static String payload(final String guid, final String uid) {
        return "{\"g_nid\":\"" + guid + "\",\"message\":\"Hi " + guid + "\",\"uid\":\"" + uid + "\",\"a\":[{\"type\":1,"
                + "\"params\":{\"id\":\"" + guid + "\"}},{\"type\":2,\"params\":{\"id\":\"" + guid + "\"}},{\"type\":7}]}";
    }

    /**
     * Receivers run on the main looper, so it is idled after each broadcast before anything is
     * checked.
     */
    private void broadcast(final Intent intent) {
        _app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> messages() {
        final List<String> messages = new ArrayList<>();
        for (final Notification notification : shadowOf(_notifications).getAllNotifications()) {
            messages.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return messages;
    }

    /**
     * Clears earlier notifications so that index 0 is the one just received, then launches an
     * Activity with its content intent.
     */
    private void open(final String payload) {
        _notifications.cancelAll();
        broadcast(new Intent(RECEIVE).putExtra("notification", payload));
        final Intent tap = shadowOf(shadowOf(_notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The tap intent is written to a Parcel and read back, so the activity sees its extras
        // only as they survive parceling.
        final Parcel parcel = Parcel.obtain();
        tap.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Robolectric.buildActivity(Activity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
    }

    /**
     * Checks that delivery happens on the main thread, logs "listener ActionClass params" and
     * returns true only for OpenProfileAction. In the tests below, an action reaches the default
     * listener only after the app listener returned false for it.
     */
    private boolean record(final String listener, final NotificationAction action) {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        _delivered.add(listener + " " + action.getClass().getSimpleName() + " " + action.getParams());
        return action instanceof OpenProfileAction;
    }

    private static String me() {
        return SdkHost.signedInUserId();
    }

    @Test
    public void receivedNotificationsShowTheirMessageUnlessAFieldIsMissing() throws Exception {
        // The JSON form is shown with the message "Hi n1".
        broadcast(new Intent(RECEIVE).putExtra("notification", payload("n1", "u1")));
        final Bundle extras = new Bundle();
        extras.putString("g_nid", "n2");
        extras.putString("message", "Hello");
        extras.putString("uid", "u1");
        // The same three fields as separate extras under the c2dm receive action also produce a
        // notification.
        broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras));
        // Removing any one of g_nid, message or uid from either form shows nothing, so only the
        // first two messages are posted.
        for (final String field : List.of("g_nid", "message", "uid")) {
            final JSONObject json = new JSONObject(payload("n3", "u1"));
            json.remove(field);
            broadcast(new Intent(RECEIVE).putExtra("notification", json.toString()));
            final Bundle partial = new Bundle(extras);
            partial.remove(field);
            broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(partial));
        }
        assertEquals(List.of("Hi n1", "Hello"), messages());
    }

    @Test
    public void registrationStoresTheTokenForTheUser() throws Exception {
        _backend = SdkHost.startBackend(true);
        SdkHost.startActivity();
        final Probe probe = new Probe();
        // A registration that carries an error extra leaves the repo unregistered.
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertFalse(probe._pushRepo.isRegistered());
        // A registration_id is sent to the backend, which stores it under the signed-in user's id.
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
        SdkHost.waitFor(probe._pushRepo::isRegistered);
        assertEquals(Map.of(me(), "token-1"), _backend.pushTokens());
    }

    @Test
    public void openedActionsOfTheSignedInUserGoToTheAppThenTheDefaultListener() throws Exception {
        _backend = SdkHost.startBackend(true);
        SdkHost.startActivity();
        final String me = me();
        GetSocial.setNotificationActionListener(action -> record("app", action));
        new Probe()._pushRepo.setDefaultListener(action -> record("default", action));
        // A payload addressed to a different uid is opened but delivers nothing. Only n2,
        // addressed to the signed-in user, produces entries.
        open(payload("n1", "someone-else"));
        open(payload("n2", me));
        // Three entries are expected. The app listener gets both actions, and only
        // OpenActivityAction, for which it returned false, then reaches the default listener.
        SdkHost.waitFor(() -> _delivered.size() == 3);
        assertEquals(List.of("app OpenProfileAction {id=n2}", "app OpenActivityAction {id=n2}",
                "default OpenActivityAction {id=n2}"), _delivered);
    }

    @Test
    public void aNotificationOpenedBeforeInitIsDeliveredOnceSignedIn() throws Exception {
        _backend = SdkHost.startBackend(false);
        GetSocial.setNotificationActionListener(action -> record("app", action));
        // u1: the user the fresh stand-in creates at the first sign-in
        open(payload("n1", "u1"));
        // The notification opened before init is held and delivered only now, once the signed-in
        // user matches its uid.
        GetSocial.init();
        SdkHost.waitFor(() -> _delivered.size() == 2);
        assertEquals(List.of("app OpenProfileAction {id=n1}", "app OpenActivityAction {id=n1}"), _delivered);
    }

    @Test
    public void aNotificationOlderThanFiveSecondsIsDropped() throws Exception {
        _backend = SdkHost.startBackend(false);
        GetSocial.setNotificationActionListener(action -> record("app", action));
        // "old" is opened before init and then left waiting 5.5 seconds, past the five-second
        // limit named by the test.
        open(payload("old", "u1"));
        Thread.sleep(5500);
        GetSocial.init();
        // Only "new", opened after init, is delivered. "old" produces nothing even though its uid
        // matches.
        open(payload("new", me()));
        SdkHost.waitFor(() -> _delivered.size() == 2);
        assertEquals(List.of("app OpenProfileAction {id=new}", "app OpenActivityAction {id=new}"), _delivered);
    }

    @Test
    public void thePayloadSurvivesParcelJsonAndIntentRoundTrips() {
        final Bundle extras = new Bundle();
        extras.putString("g_nid", "n1");
        extras.putString("message", "Hi");
        extras.putString("uid", "u1");
        extras.putString("a", "[{\"type\":1}]");
        // Round trip from Bundle to Parcel to payload, then to a JSON string, a payload, an Intent
        // and a payload again. All four fields must come out unchanged.
        final Parcel parcel = Parcel.obtain();
        new PushNotificationPayload(extras).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final Intent intent = new Intent();
        new PushNotificationPayload(PushNotificationPayload.CREATOR.createFromParcel(parcel).toJsonString()).saveToIntent(intent);
        // getAndRemoveFromIntent takes the payload out of the intent, so a second call on the same
        // intent returns null.
        final PushNotificationPayload back = PushNotificationPayload.getAndRemoveFromIntent(intent);
        assertEquals(List.of("n1", "Hi", "u1", "[{\"type\":1}]"),
                List.of(back.getGuid(), back.getMessage(), back.getUserGuid(), back.getActions()));
        assertNull(PushNotificationPayload.getAndRemoveFromIntent(intent));
    }
}
