/*
 * Parses an opened notification's payload into a user guid and an ordered list of typed actions,
 * each with a string-to-string params map. All parsing happens in the constructor, so a malformed
 * payload makes construction fail, and the lists are only read afterwards.
 */
package im.getsocial.sdk.pushnotifications.entity;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An opened notification: its user and its actions, read from the payload's JSON array of
 * {"type": int, "params": {name: value}}.
 */
public class PendingPushNotification {
    private static final String KEY_TYPE = "type";
    private static final String KEY_PARAMS = "params";
    private final String _userGuid;
    private final List<Action> _actions = new ArrayList<>();

    @SneakyThrows
    public PendingPushNotification(PushNotificationPayload payload) {
        _userGuid = payload.getUserGuid();
        // Missing actions become an empty array, which gives a notification with no actions.
        JSONArray actions = new JSONArray(payload.getActions() == null ? "[]" : payload.getActions());
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            // optJSONObject tolerates a params entry that is missing or not an object; the map
            // then stays empty.
            JSONObject params = action.optJSONObject(KEY_PARAMS);
            Map<String, String> paramsMap = new HashMap<>();
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    paramsMap.put(key, params.getString(key));
                }
            }
            // getInt throws when type is missing, and SneakyThrows lets that JSONException leave
            // the constructor undeclared. Example: [{"type":1,"params":{"activity_id":"42"}}]
            // gives one Action of type 1 with activity_id mapped to 42.
            _actions.add(new Action(action.getInt(KEY_TYPE), paramsMap));
        }
    }

    public List<Action> getActions() {
        return _actions;
    }

    public boolean isForUser(String userId) {
        // Compares from the argument's side, so a null stored guid yields false, while a null
        // userId throws.
        return userId.equals(_userGuid);
    }

    public static class Action {
        private final int _actionType;
        private final Map<String, String> _params;

        Action(int actionType, Map<String, String> params) {
            _actionType = actionType;
            _params = params;
        }

        public int getActionType() {
            return _actionType;
        }

        public Map<String, String> getParams() {
            return _params;
        }
    }
}
