package im.getsocial.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import backend.StandInBackend;
import im.getsocial.sdk.SdkHost.Result;
import im.getsocial.sdk.activities.ActivitiesQuery;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ActivityPostContent;
import im.getsocial.sdk.activities.Mention;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.core.thrifty.UserAgentProvider;
import im.getsocial.sdk.usermanagement.AddAuthIdentityCallback;
import im.getsocial.sdk.usermanagement.AuthIdentity;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetSocialTest {

    private StandInBackend _backend;
    private String _first;
    private String _second;

    @Before
    public void setUp() throws Exception {
        _backend = SdkHost.startBackend(true);
        _backend.addUser("ann", "Ann Lee", "http://127.0.0.1/ann.png");
        _backend.addUser("bob", "Bob Anders", null);
        _first = _backend.addPost("world", "ann", "first", null, null, null, null);
        _second = _backend.addPost("world", "bob", "second", "http://127.0.0.1/a.png", null, "Open", "open-app");
        _backend.addComment(_second, "ann", "nice");
        _backend.like(_second, "ann");
        SdkHost.startActivity();
    }

    @After
    public void tearDown() {
        _backend.stop();
    }

    private static <T> T await(final Result<T> result) {
        return result.get();
    }

    static final class Probe {
        @Inject
        UserAgentProvider _userAgentProvider;

        Probe() {
            InjectorClass.inject(this);
        }
    }

    private static String me() {
        return SdkHost.signedInUserId();
    }

    @Test
    public void firstActivitySignsInOnceWithTheUserAgent() {
        final String me = me();
        SdkHost.startActivity();
        GetSocial.init();
        final Result<List<ActivityPost>> feed = new Result<>();
        GetSocial.getActivities(ActivitiesQuery.postsForFeed("world"), feed);
        assertEquals(2, await(feed).size());
        assertEquals(me, me());
        final String userAgent = new Probe()._userAgentProvider.getUserAgent();
        assertEquals(List.of(userAgent, userAgent), _backend.userAgents());
    }

    @Test
    public void feedsAreListedNewestFirstAPageAtATime() {
        final Result<List<ActivityPost>> page = new Result<>();
        GetSocial.getActivities(ActivitiesQuery.postsForFeed("world").withLimit(1), page);
        final ActivityPost newest = await(page).get(0);
        assertEquals(List.of(_second, "second", "Bob Anders", "http://127.0.0.1/a.png", "Open", "open-app", "world"),
                List.of(newest.getId(), newest.getText(), newest.getAuthor().getDisplayName(), newest.getImageUrl(),
                        newest.getButtonTitle(), newest.getButtonAction(), newest.getFeedId()));
        assertEquals(List.of(1, 1, false), List.of(newest.getCommentsCount(), newest.getLikesCount(), newest.isLikedByMe()));
        final Result<List<ActivityPost>> next = new Result<>();
        GetSocial.getActivities(ActivitiesQuery.postsForFeed("world").withLimit(1).olderThan(_second), next);
        assertEquals(_first, await(next).get(0).getId());
    }

    @Test
    public void commentsLikesAndMentionsAreComputedByTheBackend() {
        final Result<ActivityPost> comment = new Result<>();
        GetSocial.postCommentToActivity(_second, ActivityPostContent.withText("hi " + Mention.format("ann") + "!"), comment);
        final ActivityPost posted = await(comment);
        assertEquals("hi Ann Lee!", posted.getText());
        final Mention mention = posted.getMentions().get(0);
        assertEquals(List.of("ann", 3, 10), List.of(mention.getUserId(), mention.getStartIndex(), mention.getEndIndex()));
        assertNull(posted.getFeedId());

        final Result<List<ActivityPost>> comments = new Result<>();
        GetSocial.getActivities(ActivitiesQuery.commentsToPost(_second), comments);
        assertEquals(List.of("hi Ann Lee!", "nice"), texts(await(comments)));

        final Result<ActivityPost> liked = new Result<>();
        GetSocial.likeActivity(_second, true, liked);
        assertEquals(List.of(2, true, 2), List.of(await(liked).getLikesCount(), await(liked).isLikedByMe(), await(liked).getCommentsCount()));
        final Result<List<PublicUser>> likers = new Result<>();
        GetSocial.getActivityLikers(_second, likers);
        assertEquals(List.of("ann", me()), ids(await(likers)));
        final Result<ActivityPost> unliked = new Result<>();
        GetSocial.likeActivity(_second, false, unliked);
        assertEquals(List.of(1, false), List.of(await(unliked).getLikesCount(), await(unliked).isLikedByMe()));
    }

    @Test
    public void deletingAndReportingActivities() {
        final Result<ActivityPost> mine = new Result<>();
        GetSocial.postActivityToFeed("world", ActivityPostContent.withText("mine"), mine);
        final String id = await(mine).getId();
        final Result<Void> report = new Result<>();
        GetSocial.reportActivity(_first, ReportingReason.SPAM, report);
        await(report);
        assertEquals(List.of(_first + ":SPAM:" + me()), _backend.reports());

        final Result<Void> notMine = new Result<>();
        GetSocial.deleteActivity(_first, notMine);
        assertEquals(403, notMine.error().getErrorCode());
        final Result<Void> deleted = new Result<>();
        GetSocial.deleteActivity(id, deleted);
        await(deleted);
        final Result<ActivityPost> gone = new Result<>();
        GetSocial.getActivity(id, gone);
        assertEquals(207, gone.error().getErrorCode());
    }

    @Test
    public void usersAreFoundByAnyWordAndFriendsListed() {
        _backend.addFriends(me(), "bob");
        final Result<List<UserReference>> found = new Result<>();
        GetSocial.findUsers(UsersQuery.usersByDisplayName("an").withLimit(5), found);
        assertEquals(List.of("Ann Lee", "Bob Anders"), names(await(found)));
        final Result<List<UserReference>> friends = new Result<>();
        GetSocial.User.getFriendsReferences(friends);
        assertEquals(List.of("Bob Anders"), names(await(friends)));
    }

    @Test
    public void authIdentityFailsThroughTheAdapterWhenHeldByAnotherUser() {
        final List<Object> outcomes = new ArrayList<>();
        final AddAuthIdentityCallback callback = new AddAuthIdentityCallback() {
            @Override
            public void onComplete() {
                outcomes.add("complete");
            }

            @Override
            public void onFailure(final GetSocialException exception) {
                outcomes.add(exception.getErrorCode());
            }
        };
        _backend.addAuthIdentity("bob", "app", "bob-login");
        GetSocial.User.addAuthIdentity(AuthIdentity.createCustomIdentity("app", "quiet-login", "token"), null);
        GetSocial.User.addAuthIdentity(AuthIdentity.createCustomIdentity("app", "my-login", "token"), callback);
        SdkHost.waitFor(() -> outcomes.size() == 1);
        GetSocial.User.addAuthIdentity(AuthIdentity.createCustomIdentity("app", "bob-login", "token"), callback);
        SdkHost.waitFor(() -> outcomes.size() == 2);
        assertEquals(List.of("complete", 409), outcomes);
        assertEquals(me(), _backend.identities().get("app/quiet-login"));
    }

    @Test
    public void failuresReachTheCallback() {
        me();
        final ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        setNetwork(connectivity, null);
        final Result<ActivityPost> offline = new Result<>();
        GetSocial.getActivity(_first, offline);
        assertEquals(702, offline.error().getErrorCode());

        setNetwork(connectivity, network);
        _backend.stop();
        final Result<ActivityPost> down = new Result<>();
        GetSocial.getActivity(_first, down);
        assertEquals(1, down.error().getErrorCode());
    }

    @Test
    public void nothingInitsByItselfWhenAutoInitIsOff() throws Exception {
        _backend.stop();
        _backend = SdkHost.startBackend(false);
        SdkHost.startActivity();
        final Result<ActivityPost> beforeInit = new Result<>();
        GetSocial.getActivity("any", beforeInit);
        assertFalse(beforeInit.error() instanceof im.getsocial.sdk.core.communication.exception.GetSocialApiException);
        assertTrue(_backend.userAgents().isEmpty());
    }

    private static void setNetwork(final ConnectivityManager connectivity, final NetworkInfo network) {
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(final List<ActivityPost> posts) {
        final List<String> texts = new ArrayList<>();
        for (final ActivityPost post : posts) {
            texts.add(post.getText());
        }
        return texts;
    }

    private static List<String> ids(final List<PublicUser> users) {
        final List<String> ids = new ArrayList<>();
        for (final PublicUser user : users) {
            ids.add(user.getId());
        }
        return ids;
    }

    private static List<String> names(final List<UserReference> users) {
        final List<String> names = new ArrayList<>();
        for (final UserReference user : users) {
            names.add(user.getDisplayName());
        }
        return names;
    }
}
