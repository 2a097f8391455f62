/*
 * Exposes the SDK's static API and turns each call into a backend operation. A public method packs
 * its arguments into a JSON body with HttpClient.body and names an operation path such as
 * "activities/list". It also picks a mapper that turns the JSON reply into the model. The shared
 * request helper passes that work to the injected ExecutionPolicy, along with actions that forward
 * the mapped value or the exception to the app's Callback. Every call builds its own Components
 * holder, so the class keeps no state of its own between calls.
 */
package im.getsocial.sdk;

import im.getsocial.sdk.activities.ActivitiesQuery;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ActivityPostContent;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.core.SdkInitializer;
import im.getsocial.sdk.core.communication.HttpClient;
import im.getsocial.sdk.core.communication.ReplyMapper;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.core.executionpolicy.ExecutionPolicy;
import im.getsocial.sdk.core.executionpolicy.adapters.AddAuthIdentityFailureAdapter;
import im.getsocial.sdk.functional.Func;
import im.getsocial.sdk.functional.Func1;
import im.getsocial.sdk.functional.reactive.Action1;
import im.getsocial.sdk.pushnotifications.NotificationActionListener;
import im.getsocial.sdk.pushnotifications.repository.PushNotificationsStateAppRepo;
import im.getsocial.sdk.usermanagement.AddAuthIdentityCallback;
import im.getsocial.sdk.usermanagement.AuthIdentity;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's calls. Each runs off the main thread, after the SDK has signed in, and answers its
 * callback on the main thread.
 */
public final class GetSocial {

    /**
     * Shared, stateless mappers reused by every request; ACTIVITY maps a whole reply object, so it
     * suits operations that answer with a single post.
     */
    private static final Func1<JSONObject, ActivityPost> ACTIVITY = new Func1<JSONObject, ActivityPost>() {
        @Override
        public ActivityPost call(final JSONObject reply) {
            return ReplyMapper.toActivityPost(reply);
        }
    };
    private static final Func1<JSONObject, PublicUser> PUBLIC_USER = new Func1<JSONObject, PublicUser>() {
        @Override
        public PublicUser call(final JSONObject user) {
            return ReplyMapper.toPublicUser(user);
        }
    };
    private static final Func1<JSONObject, UserReference> USER_REFERENCE = new Func1<JSONObject, UserReference>() {
        @Override
        public UserReference call(final JSONObject user) {
            return ReplyMapper.toUserReference(user);
        }
    };
    /**
     * For operations whose reply carries nothing the caller needs; the success callback always
     * receives null.
     */
    private static final Func1<JSONObject, Void> NOTHING = new Func1<JSONObject, Void>() {
        @Override
        public Void call(final JSONObject reply) {
            return null;
        }
    };

    private GetSocial() {
    }

    /**
     * Delegates to SdkInitializer.init, which ignores every call after the first, so calling this
     * repeatedly is harmless.
     */
    public static void init() {
        new Components()._sdkInitializer.init();
    }

    /**
     * Sets the app's listener for the actions of opened push notifications.
     */
    public static void setNotificationActionListener(final NotificationActionListener listener) {
        new Components()._pushNotificationsStateAppRepo.setListener(listener);
    }

    public static void getActivity(final String activityId, final Callback<ActivityPost> callback) {
        request("activities/get", HttpClient.body("id", activityId), ACTIVITY, callback);
    }

    public static void getActivities(final ActivitiesQuery query, final Callback<List<ActivityPost>> callback) {
        // HttpClient.body drops null values, so a query built with postsForFeed sends no
        // "parentId", and one without olderThan sends no "olderThan" key.
        request("activities/list", HttpClient.body("feed", query.getFeed(), "parentId", query.getParentId(),
                "limit", query.getLimit(), "olderThan", query.getOlderThan()), list("activities", ACTIVITY), callback);
    }

    public static void postActivityToFeed(final String feed, final ActivityPostContent content, final Callback<ActivityPost> callback) {
        request("activities/post", HttpClient.body("feed", feed, "text", content.getText()), ACTIVITY, callback);
    }

    public static void postCommentToActivity(final String activityId, final ActivityPostContent content, final Callback<ActivityPost> callback) {
        // Uses the same operation as postActivityToFeed; the backend tells a comment from a post
        // by "parentId" being sent instead of "feed".
        request("activities/post", HttpClient.body("parentId", activityId, "text", content.getText()), ACTIVITY, callback);
    }

    public static void likeActivity(final String activityId, final boolean liked, final Callback<ActivityPost> callback) {
        request("activities/like", HttpClient.body("id", activityId, "liked", liked), ACTIVITY, callback);
    }

    public static void getActivityLikers(final String activityId, final Callback<List<PublicUser>> callback) {
        request("activities/likers", HttpClient.body("id", activityId), list("users", PUBLIC_USER), callback);
    }

    /**
     * Deletes a post or a comment of the signed-in user.
     */
    public static void deleteActivity(final String activityId, final Callback<Void> callback) {
        request("activities/delete", HttpClient.body("id", activityId), NOTHING, callback);
    }

    public static void reportActivity(final String activityId, final ReportingReason reason, final Callback<Void> callback) {
        // Sends the enum constant's name, so REPORT with SPAM sends "reason":"SPAM"; renaming a
        // constant changes what the backend receives.
        request("activities/report", HttpClient.body("id", activityId, "reason", reason.name()), NOTHING, callback);
    }

    public static void findUsers(final UsersQuery query, final Callback<List<UserReference>> callback) {
        request("users/find", HttpClient.body("query", query.getQuery(), "limit", query.getLimit()),
                list("users", USER_REFERENCE), callback);
    }

    /**
     * Builds a mapper for replies that hold an array under key, applying mapper to each element in
     * order.
     */
    private static <T> Func1<JSONObject, List<T>> list(final String key, final Func1<JSONObject, T> mapper) {
        return new Func1<JSONObject, List<T>>() {
            @Override
            public List<T> call(final JSONObject reply) {
                // A missing key or a non-array value gives null here, and the loop guard then
                // yields an empty list rather than failing.
                final JSONArray items = reply.optJSONArray(key);
                final List<T> result = new ArrayList<>();
                for (int i = 0; items != null && i < items.length(); i++) {
                    // An element that is not a JSON object reaches the item mapper as null.
                    result.add(mapper.call(items.optJSONObject(i)));
                }
                return result;
            }
        };
    }

    /**
     * Both the HTTP call and the mapping run inside the work handed to the policy, so an exception
     * thrown while mapping follows the same path as a request failure instead of escaping from the
     * success action.
     */
    private static <T> void request(final String operation, final JSONObject body, final Func1<JSONObject, T> mapper,
                                    final Callback<T> callback) {
        // The same Components instance is captured by the work closure, so the HTTP client used is
        // the one injected here.
        final Components components = new Components();
        components._executionPolicy.execute(new Func<T>() {
            @Override
            public T call() {
                return mapper.call(components._httpClient.request(operation, body));
            }
        }, new Action1<T>() {
            @Override
            public void call(final T result) {
                callback.onSuccess(result);
            }
        }, new ExecutionPolicy.FailureCallback() {
            @Override
            public void onFailure(final GetSocialException exception) {
                callback.onFailure(exception);
            }
        });
    }

    public static final class User {

        private User() {
        }

        public static void getFriendsReferences(final Callback<List<UserReference>> callback) {
            // No arguments are needed; the server identifies whose friends to list through the
            // session header that HttpClient adds.
            request("users/friends", HttpClient.body(), list("users", USER_REFERENCE), callback);
        }

        /**
         * Unlike the other calls, this bypasses request and the Callback type. The reply is
         * ignored, and success is reported through AddAuthIdentityCallback.onComplete.
         */
        public static void addAuthIdentity(final AuthIdentity identity, final AddAuthIdentityCallback callback) {
            final Components components = new Components();
            components._executionPolicy.execute(new Func<JSONObject>() {
                @Override
                public JSONObject call() {
                    return components._httpClient.request("users/addAuthIdentity", HttpClient.body(
                            "providerId", identity.getProviderId(), "providerUserId", identity.getProviderUserId(),
                            "accessToken", identity.getAccessToken()));
                }
            }, new Action1<JSONObject>() {
                @Override
                public void call(final JSONObject reply) {
                    // The callback may be null here, so success is then silently dropped; failures
                    // go through AddAuthIdentityFailureAdapter.
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }, new AddAuthIdentityFailureAdapter(callback));
        }
    }

    private static final class Components {
        @Inject
        SdkInitializer _sdkInitializer;
        @Inject
        ExecutionPolicy _executionPolicy;
        @Inject
        HttpClient _httpClient;
        @Inject
        PushNotificationsStateAppRepo _pushNotificationsStateAppRepo;

        Components() {
            InjectorClass.inject(this);
        }
    }
}
