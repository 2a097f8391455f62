/*
 * Holds the identifier, message, user identifier and raw actions JSON of a push notification,
 * built from a JSON string or an Android Bundle and carried inside an Intent as a Parcelable. The
 * first three fields are required by both sources, while the actions array is optional and kept as
 * JSON text, null when absent. The parcel is written and read in one fixed field order, and
 * toJsonString rebuilds the JSON shape that the string constructor accepts.
 */
package im.getsocial.sdk.pushnotifications.entity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationPayload implements Parcelable {
    private static final String KEY_ACTIONS = "a";
    private static final String KEY_GUID = "g_nid";
    private static final String KEY_MESSAGE = "message";
    /**
     * The Intent extra key is this class's fully qualified name.
     */
    public static final String KEY_PUSH_NOTIFICATION_PAYLOAD = PushNotificationPayload.class.getName();
    private static final String KEY_USER_GUID = "uid";
    public static final Creator<PushNotificationPayload> CREATOR = new ClassLoaderCreator<PushNotificationPayload>() {
        public final PushNotificationPayload createFromParcel(Parcel parcel) {
            return new PushNotificationPayload(parcel);
        }

        // The class loader is ignored because every field is a plain string.
        public final PushNotificationPayload createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new PushNotificationPayload(parcel);
        }

        public final PushNotificationPayload[] newArray(int i) {
            return new PushNotificationPayload[i];
        }
    };
    private final String _actions;
    private final String _guid;
    private final String _message;
    private final String _userGuid;

    public static PushNotificationPayload getAndRemoveFromIntent(Intent intent) {
        // Removing the extra after reading it means a second call on the same Intent finds nothing
        // and returns null.
        PushNotificationPayload p = intent.getParcelableExtra(KEY_PUSH_NOTIFICATION_PAYLOAD);
        intent.removeExtra(KEY_PUSH_NOTIFICATION_PAYLOAD);
        return p;
    }

    public void saveToIntent(Intent intent) {
        intent.putExtra(KEY_PUSH_NOTIFICATION_PAYLOAD, this);
    }

    /**
     * SneakyThrows lets a JSONException from malformed text escape unchecked, and a missing
     * required key throws IllegalArgumentException.
     */
    @SneakyThrows
    public PushNotificationPayload(String notification) {
        JSONObject jsonObject = new JSONObject(notification);
        this._guid = getOrThrow(jsonObject, KEY_GUID);
        this._message = getOrThrow(jsonObject, KEY_MESSAGE);
        this._userGuid = getOrThrow(jsonObject, KEY_USER_GUID);
        // The array is stored as its JSON text, and if "a" is present but not an array,
        // getJSONArray throws.
        this._actions = jsonObject.has(KEY_ACTIONS) ? jsonObject.getJSONArray(KEY_ACTIONS).toString() : null;
    }

    public PushNotificationPayload(Bundle extras) {
        this._guid = getOrThrow(extras, KEY_GUID);
        this._message = getOrThrow(extras, KEY_MESSAGE);
        this._userGuid = getOrThrow(extras, KEY_USER_GUID);
        // In a Bundle the actions are expected as a string already, and an absent key gives null.
        this._actions = extras.getString(KEY_ACTIONS);
    }

    /**
     * Must read fields in the same order that writeToParcel writes them: guid, message, user guid,
     * actions.
     */
    PushNotificationPayload(Parcel parcel) {
        this._guid = parcel.readString();
        this._message = parcel.readString();
        this._userGuid = parcel.readString();
        this._actions = parcel.readString();
    }

    @SneakyThrows
    private String getOrThrow(JSONObject notification, String key) {
        if (!notification.has(key)) {
            throw new IllegalArgumentException("Notification should contain " + key + " field");
        }
        return notification.getString(key);
    }

    private String getOrThrow(Bundle notification, String key) {
        // A key that is present but holds a non-string value yields null rather than an exception.
        if (notification.containsKey(key)) {
            return notification.getString(key);
        }
        throw new IllegalArgumentException("Notification should contain " + key + " field");
    }

    public String getGuid() {
        return this._guid;
    }

    public String getMessage() {
        return this._message;
    }

    public String getUserGuid() {
        return this._userGuid;
    }

    public String getActions() {
        return this._actions;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this._guid);
        parcel.writeString(this._message);
        parcel.writeString(this._userGuid);
        parcel.writeString(this._actions);
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_GUID, this._guid);
            object.put(KEY_MESSAGE, this._message);
            object.put(KEY_USER_GUID, this._userGuid);
            if (this._actions != null) {
                // The actions text is parsed back into an array so it nests as JSON instead of as
                // a quoted string.
                object.put(KEY_ACTIONS, new JSONArray(this._actions));
            }
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
