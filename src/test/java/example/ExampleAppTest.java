package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInBackend;
import im.getsocial.sdk.AutoInitSdkContentProvider;
import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivitiesQuery;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ActivityPostContent;
import im.getsocial.sdk.core.communication.HttpClient;
import im.getsocial.sdk.ui.GetSocialUi;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.activities.ActivityDetailsViewBuilder;
import im.getsocial.sdk.ui.activities.ActivityFeedViewBuilder;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example app: Android's part played by Robolectric, the backend by its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAppTest {

    private Object _reply;

    @Test
    public void run() throws Exception {
        final StandInBackend backend = StandInBackend.start();
        backend.addUser("ann", "Ann Lee", null);
        backend.addUser("bob", "Bob Anders", null);
        final String welcome = backend.addPost("world", "ann", "Welcome to the world feed", null, null, null, null);
        backend.addComment(welcome, "bob", "Glad to be here");
        backend.addPost("world", "bob", "A picture", "http://127.0.0.1/picture.png", null, null, null);

        final Application application = RuntimeEnvironment.getApplication();
        final ApplicationInfo info = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString(HttpClient.SERVER_URL_KEY, backend.url());
        // As Android does at start-up: the provider is attached to the Application itself.
        new AutoInitSdkContentProvider().attachInfo(application, new ProviderInfo());
        Robolectric.buildActivity(Activity.class).setup();

        final List<ActivityPost> feed = call(callback -> GetSocial.getActivities(ActivitiesQuery.postsForFeed("world"), callback));
        for (final ActivityPost post : feed) {
            System.out.println("post " + post.getAuthor().getDisplayName() + ": " + post.getText()
                    + " (" + post.getCommentsCount() + " comments, " + post.getLikesCount() + " likes)");
        }
        final ActivityPost comment = call(callback -> GetSocial.postCommentToActivity(welcome, ActivityPostContent.withText("Hello!"), callback));
        System.out.println("posted comment: " + comment.getText());
        for (final ActivityPost post : this.<List<ActivityPost>>call(callback -> GetSocial.getActivities(ActivitiesQuery.commentsToPost(welcome), callback))) {
            System.out.println("comment " + post.getAuthor().getDisplayName() + ": " + post.getText());
        }
        final ActivityPost liked = call(callback -> GetSocial.likeActivity(welcome, true, callback));
        System.out.println("liked: " + liked.getLikesCount() + " likes, liked by me " + liked.isLikedByMe());
        for (final UserReference user : this.<List<UserReference>>call(callback -> GetSocial.findUsers(UsersQuery.usersByDisplayName("an"), callback))) {
            System.out.println("found user: " + user.getDisplayName());
        }
        backend.addFriends(comment.getAuthor().getId(), "bob");
        for (final UserReference friend : this.<List<UserReference>>call(GetSocial.User::getFriendsReferences)) {
            System.out.println("friend: " + friend.getDisplayName());
        }

        ActivityFeedViewBuilder.create("world").setWindowTitle("World").show();
        final ListView feedList = shown(ListView.class, 2);
        printRows("feed", feedList);
        // A tap on a post's comment count opens its comments over the feed.
        feedList.getAdapter().getView(1, null, feedList).findViewById(R.id.text_view_comments).performClick();
        printRows("comments", shown(ListView.class, 3));
        GetSocialUi.closeView();

        ActivityDetailsViewBuilder.create(welcome).show();
        printRows("details", shown(ListView.class, 3));
        GetSocialUi.closeView();
        backend.stop();
    }

    private static void printRows(final String screen, final ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View item = list.getAdapter().getView(i, null, list);
            if (item.findViewById(R.id.text_view_author) != null) {
                System.out.println(screen + " row: " + text(item, R.id.text_view_author) + ": " + text(item, R.id.text_view_text)
                        + " (" + text(item, R.id.text_view_likes) + ", " + text(item, R.id.text_view_comments) + ")");
            }
        }
    }

    private static String text(final View row, final int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The list shown in the SDK's window, once it holds the given number of items.
     */
    private static ListView shown(final Class<ListView> type, final int items) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            final ListView view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
            if (view != null && view.isShown() && view.getAdapter().getCount() == items) {
                return view;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing shown");
    }

    private static <T extends View> T find(final View view, final Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private interface Call<T> {
        void run(Callback<T> callback);
    }

    @SuppressWarnings("unchecked")
    private <T> T call(final Call<T> call) throws InterruptedException {
        _reply = null;
        call.run(new Callback<T>() {
            @Override
            public void onSuccess(final T result) {
                _reply = result;
            }

            @Override
            public void onFailure(final GetSocialException exception) {
                _reply = exception;
            }
        });
        while (_reply == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (_reply instanceof GetSocialException) {
            throw (GetSocialException) _reply;
        }
        return (T) _reply;
    }
}
