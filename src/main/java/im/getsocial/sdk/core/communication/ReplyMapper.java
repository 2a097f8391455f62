/*
 * Maps backend JSON onto PublicUser, UserReference and ActivityPost with org.json's opt accessors,
 * so missing fields never throw. They become "", 0 or false, or null where a null default is
 * passed. Only nested objects that are absent can fail, because the mapped object itself is then
 * null.
 */
package im.getsocial.sdk.core.communication;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.Mention;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the backend's JSON replies into the SDK's model.
 */
public final class ReplyMapper {

    private ReplyMapper() {
    }

    /**
     * avatarUrl keeps null when missing, while id and displayName become empty strings.
     */
    public static PublicUser toPublicUser(final JSONObject user) {
        return new PublicUser(user.optString("id"), user.optString("displayName"), user.optString("avatarUrl", null),
                user.optBoolean("isApp"), user.optBoolean("verified"));
    }

    public static UserReference toUserReference(final JSONObject user) {
        return new UserReference(user.optString("id"), user.optString("displayName"), user.optString("avatarUrl", null));
    }

    public static ActivityPost toActivityPost(final JSONObject activity) {
        final List<Mention> mentions = new ArrayList<>();
        final JSONArray mentionsJson = activity.optJSONArray("mentions");
        // A missing "mentions" array yields an empty, mutable list, which then replaces the
        // builder's default empty list.
        for (int i = 0; mentionsJson != null && i < mentionsJson.length(); i++) {
            final JSONObject mention = mentionsJson.optJSONObject(i);
            // "start" and "end" map to the Mention's start and end indices, 0 when absent.
            mentions.add(new Mention(mention.optString("userId"), mention.optInt("start"), mention.optInt("end")));
        }
        return ActivityPost.builder()
                .id(activity.optString("id"))
                .commentsCount(activity.optInt("commentsCount"))
                .author(toPublicUser(activity.optJSONObject("author")))
                .content(activity.optString("text"), activity.optString("imageUrl", null), activity.optString("videoUrl", null),
                        activity.optString("buttonTitle", null), activity.optString("buttonAction", null))
                .stickyStart(activity.optLong("stickyStart"))
                .stickyEnd(activity.optLong("stickyEnd"))
                .createdAt(activity.optLong("createdAt"))
                .likedByMe(activity.optBoolean("likedByMe"))
                .likesCount(activity.optInt("likesCount"))
                .feedId(activity.optString("feedId", null))
                .mentions(mentions)
                .build();
    }
}
