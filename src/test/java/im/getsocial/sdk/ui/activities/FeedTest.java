/*
 * These Robolectric tests cover the activity feed window. They check its rows, its listeners, its
 * timed refresh and paging, placeholder texts, and video rows against a local backend seeded with
 * a post by ann and a newer post by bob that has an action button. The static helpers find, rows,
 * text, type, suggestions and chooseInLatestDialog walk the dialog's view tree and are shared with
 * the comments and details tests. Tests wait on SdkHost.waitFor for asynchronous backend replies,
 * and idle the main looper when only posted UI work must run.
 */
package im.getsocial.sdk.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import backend.StandInBackend;
import im.getsocial.sdk.SdkHost;
import im.getsocial.sdk.ui.GetSocialUi;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.UiActionListener;
import im.getsocial.sdk.ui.ViewStateListener;
import im.getsocial.sdk.ui.activities.feed.ActivitiesPresenter;
import im.getsocial.sdk.ui.activities.mentions.MentionsView;
import im.getsocial.sdk.ui.views.ActivityContainerView;
import im.getsocial.sdk.ui.views.VideoPlayerView;
import im.getsocial.sdk.ui.window.UiWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private StandInBackend _backend;
    /**
     * Listener callbacks record strings here in order, so a test can assert on both which
     * callbacks ran and their sequence.
     */
    private final List<String> _events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        _backend = SdkHost.startBackend(true);
        _backend.addUser("ann", "Ann Lee", null);
        _backend.addUser("bob", "Bob Anders", null);
        _backend.addPost("world", "ann", "first post", null, null, null, null);
        _backend.addPost("world", "bob", "second post", null, null, "Open", "open-app");
        SdkHost.startActivity();
    }

    @After
    public void tearDown() {
        GetSocialUi.closeView();
        _backend.stop();
    }

    /**
     * Depth-first search that lists the root before its descendants. It includes the root itself
     * when it matches, so find(row, X.class) can return the row.
     */
    static <T extends View> List<T> find(final View root, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * The rows of the shown list, each bound as the list would lay it out.
     */
    static List<ActivityContainerView> rows(final Dialog dialog) {
        final List<ActivityContainerView> rows = new ArrayList<>();
        for (final ListView list : find(dialog.getWindow().getDecorView(), ListView.class)) {
            // Only shown lists count. Passing a null convertView makes the adapter bind fresh row
            // views from its current data on every call, so tests call rows again after a change
            // instead of reusing an earlier list.
            for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
                rows.addAll(find(list.getAdapter().getView(i, null, list), ActivityContainerView.class));
            }
        }
        return rows;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(final View row, final int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Formats each row as "author: text | likes | comments", for example "Bob Anders: second post
     * | 0 likes | 0 comments".
     */
    static List<String> texts(final Dialog dialog) {
        final List<String> texts = new ArrayList<>();
        for (final ActivityContainerView row : rows(dialog)) {
            texts.add(text(row, R.id.text_view_author) + ": " + text(row, R.id.text_view_text) + " | "
                    + text(row, R.id.text_view_likes) + " | " + text(row, R.id.text_view_comments));
        }
        return texts;
    }

    static EditText type(final Dialog dialog, final String text) {
        // Uses the first EditText in the dialog, which is the post or comment input, and idles the
        // looper so work posted in reaction to the edit runs before returning.
        final EditText input = find(dialog.getWindow().getDecorView(), EditText.class).get(0);
        input.setText("");
        input.getText().append(text);
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    static ListView suggestions(final Dialog dialog) {
        // The mentions view is added only once suggestions are triggered, so this waits for it
        // before reading its list.
        SdkHost.waitFor(() -> !find(dialog.getWindow().getDecorView(), MentionsView.class).isEmpty());
        return find(dialog.getWindow().getDecorView(), MentionsView.class).get(0).findViewById(R.id.list_view_suggestions);
    }

    static void chooseInLatestDialog(final int item) {
        // Clicks an item of the most recent alert dialog by index, as used for row menus.
        final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(alert).clickOnItem(item);
    }

    private Dialog open(final ActivityFeedViewBuilder builder, final int rows) {
        // show must return true, and the wait requires the exact row count. With 0 rows it returns
        // as soon as the dialog exists.
        assertTrue(builder.show());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        SdkHost.waitFor(() -> rows(dialog).size() == rows);
        return dialog;
    }

    @Test
    public void feedOpensWithItsPostsNewestFirstAndCloses() {
        final Dialog dialog = open(ActivityFeedViewBuilder.create("world").setWindowTitle("World").setViewStateListener(new ViewStateListener() {
            @Override
            public void onOpen() {
                _events.add("open");
            }

            @Override
            public void onClose() {
                _events.add("close");
            }
        }), 2);
        // Rows are newest first, so bob's "second post" comes before ann's "first post".
        assertEquals(List.of("Bob Anders: second post | 0 likes | 0 comments", "Ann Lee: first post | 0 likes | 0 comments"), texts(dialog));
        assertTrue(find(dialog.getWindow().getDecorView(), TextView.class).stream().anyMatch(view -> "World".contentEquals(view.getText())));
        GetSocialUi.closeView();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("open", "close"), _events);
    }

    @Test
    public void theTimedRefreshFromAnotherThreadShowsNewPosts() throws Exception {
        final Dialog dialog = open(ActivityFeedViewBuilder.create("world"), 2);
        _backend.addPost("world", "ann", "third post", null, null, null, null);
        // Reads UiWindow's static _current window and then its _shown presenter through
        // reflection, to reach the refresh that a timer would run.
        final Object presenter = field(UiWindow.class, field(UiWindow.class, null, "_current"), "_shown");
        // Running refresh on another thread and joining it checks that an off-main refresh still
        // updates the list, with the new post as row 0.
        final Thread timer = new Thread(() -> ((ActivitiesPresenter) presenter).getModel().refresh());
        timer.start();
        timer.join();
        SdkHost.waitFor(() -> rows(dialog).size() == 3);
        assertEquals("third post", text(rows(dialog).get(0), R.id.text_view_text));
    }

    @Test
    public void aResumeAfterTheStartKeepsOneTimedRefreshAndClosingEndsItsThread() throws Exception {
        // The host activity is only created here, so the start and resume after the feed opens act
        // on a window that is already showing.
        final org.robolectric.android.controller.ActivityController<android.app.Activity> host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create();
        open(ActivityFeedViewBuilder.create("world"), 2);
        final Object presenter = field(UiWindow.class, field(UiWindow.class, null, "_current"), "_shown");
        // Per the assertions, resuming cancels the refresh task scheduled at open, and closing
        // shuts down the presenter's scheduler.
        final java.util.concurrent.Future<?> started = (java.util.concurrent.Future<?>) field(ActivitiesPresenter.class, presenter, "refreshTask");
        host.start().resume();
        assertTrue(started.isCancelled());
        GetSocialUi.closeView();
        assertTrue(((java.util.concurrent.ExecutorService) field(ActivitiesPresenter.class, presenter, "scheduler")).isShutdown());
    }

    /**
     * Reads a declared, possibly private field. owner is null for a static field.
     */
    private static Object field(final Class<?> type, final Object owner, final String name) throws Exception {
        final java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void postingGoesThroughTheActionListenerAndCarriesMentions() {
        // The listener holds each pending action, so nothing is posted until proceed is called.
        final List<UiAction.Pending> held = new ArrayList<>();
        final Dialog dialog = open(ActivityFeedViewBuilder.create("world").setUiActionListener(new UiActionListener() {
            @Override
            public void onUiAction(final UiAction action, final UiAction.Pending pending) {
                _events.add(action.name());
                held.add(pending);
            }
        }), 2);
        final EditText input = type(dialog, "hi @bo");
        final ListView suggestions = suggestions(dialog);
        // "@bo" matches only Bob Anders. Choosing him replaces the query with his display name.
        assertEquals(1, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 0, 0);
        assertEquals("hi Bob Anders", input.getText().toString().trim());
        dialog.findViewById(R.id.button_post_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still 2 rows, because the post waits on the held action.
        assertEquals(2, rows(dialog).size());
        held.get(0).proceed();
        SdkHost.waitFor(() -> rows(dialog).size() == 3);
        assertEquals(List.of("POST_ACTIVITY"), _events);
        assertEquals("hi Bob Anders", text(rows(dialog).get(0), R.id.text_view_text).trim());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void rowActionsReachTheBackendAndTheBuildersListeners() {
        // This third post is the newest, so it becomes row 0 and carries a clickable mention of
        // bob.
        _backend.addPost("world", "ann", "hello " + im.getsocial.sdk.activities.Mention.format("bob"), null, null, null, null);
        final Dialog dialog = open(ActivityFeedViewBuilder.create("world")
                .setAvatarClickListener(user -> _events.add("avatar " + user.getId()))
                .setMentionClickListener(userId -> {
                    _events.add("mention " + userId);
                    // The app's mention listener throws. The test expects the click to still
                    // record its event without the exception failing the test.
                    throw new IllegalStateException("the app's listener fails");
                })
                .setButtonActionListener((action, post) -> _events.add("button " + action)), 3);
        final ActivityContainerView mentioning = rows(dialog).get(0);
        mentioning.findViewById(R.id.image_view_avatar).performClick();
        final TextView text = mentioning.findViewById(R.id.text_view_text);
        ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        // Row 1 is bob's post with the "Open" button, whose action "open-app" reaches the button
        // listener.
        rows(dialog).get(1).findViewById(R.id.button_action).performClick();
        assertEquals(List.of("avatar ann", "mention bob", "button open-app"), _events);

        rows(dialog).get(2).findViewById(R.id.image_view_like).performClick();
        // The counter changes at once on click, and the wait then sees it still there after the
        // backend reply.
        assertEquals("1 like", text(rows(dialog).get(2), R.id.text_view_likes));
        SdkHost.waitFor(() -> texts(dialog).get(2).contains("1 like"));
        rows(dialog).get(2).findViewById(R.id.button_menu).performClick();
        // On ann's post the second menu item files a report, recorded with the expected prefix.
        chooseInLatestDialog(1);
        SdkHost.waitFor(() -> _backend.reports().size() == 1);
        assertTrue(_backend.reports().get(0).startsWith("a1:INAPPROPRIATE_CONTENT:"));

        type(dialog, "mine");
        dialog.findViewById(R.id.button_post_comment).performClick();
        SdkHost.waitFor(() -> rows(dialog).size() == 4);
        // The user's own new post is row 0, and its first menu item deletes it.
        rows(dialog).get(0).findViewById(R.id.button_menu).performClick();
        chooseInLatestDialog(0);
        SdkHost.waitFor(() -> rows(dialog).size() == 3);
    }

    @Test
    public void pullingRefreshesAndPagesAndPlaceholdersShow() {
        // With the two seeded posts there are 27 in all. The first page shows 25 of them.
        for (int i = 0; i < 25; i++) {
            _backend.addPost("world", "bob", "more " + i, null, null, null, null);
        }
        final Dialog dialog = open(ActivityFeedViewBuilder.create("world"), 25);
        final im.getsocial.sdk.ui.temp.PullToRefreshLayout list = find(dialog.getWindow().getDecorView(), im.getsocial.sdk.ui.temp.PullToRefreshLayout.class).get(0);
        final ListView listView = find(list, ListView.class).get(0);
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging upward with the list at its last item loads the next page, which brings the row
        // count to 27.
        drag(list, 300, 20);
        SdkHost.waitFor(() -> rows(dialog).size() == 27);
        _backend.addPost("world", "ann", "newest", null, null, null, null);
        listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging down at the top refreshes: the list reloads its first page of 25 with "newest"
        // as row 0.
        drag(list, 20, 400);
        SdkHost.waitFor(() -> texts(dialog).size() == 25 && texts(dialog).get(0).contains("newest"));
        GetSocialUi.closeView();

        // A feed with no posts shows "No posts yet". With the backend stopped, the feed shows
        // "Connection lost" and no rows.
        final Dialog empty = open(ActivityFeedViewBuilder.create("empty"), 0);
        SdkHost.waitFor(() -> find(empty.getWindow().getDecorView(), TextView.class).stream().anyMatch(view -> "No posts yet".contentEquals(view.getText())));
        GetSocialUi.closeView();
        _backend.stop();
        final Dialog failed = open(ActivityFeedViewBuilder.create("world"), 0);
        SdkHost.waitFor(() -> find(failed.getWindow().getDecorView(), TextView.class).stream().anyMatch(view -> "Connection lost".contentEquals(view.getText())));
    }

    private static void drag(final View view, final float fromY, final float toY) {
        // Sends a down event, a move to the midpoint, a move to the end and an up at the end, all
        // at x 50. Event times are 0 to 3 ms.
        final float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        final int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void videoRowPlaysOverItsPosterAndShowsItAgainAfter() {
        // A video post whose poster is served by the backend. It is the newest, so it is row 0.
        _backend.addPost("world", "ann", "clip", _backend.url() + "/media/poster", "http://127.0.0.1/clip.mp4", null, null);
        final Dialog dialog = open(ActivityFeedViewBuilder.create("world"), 3);
        final ActivityContainerView row = rows(dialog).get(0);
        final View overlay = row.findViewById(R.id.video_overlay);
        final View poster = row.findViewById(R.id.image_view_activity_image);
        assertEquals(List.of(View.VISIBLE, View.VISIBLE), List.of(overlay.getVisibility(), poster.getVisibility()));
        // The same row is played twice, ending once by completion and once by error, to show that
        // it recovers after either outcome.
        for (final String outcome : List.of("finish", "fail")) {
            overlay.performClick();
            final List<VideoPlayerView> players = find(row, VideoPlayerView.class);
            assertEquals(View.GONE, overlay.getVisibility());
            final ShadowVideoView video = shadowOf(find(players.get(0), VideoView.class).get(0));
            // Once prepared, the video starts and the poster is hidden.
            video.getOnPreparedListener().onPrepared(null);
            assertEquals(List.of(ShadowVideoView.START, View.GONE), List.of(video.getCurrentVideoState(), poster.getVisibility()));
            if (outcome.equals("finish")) {
                video.getOnCompletionListener().onCompletion(null);
            } else {
                video.getOnErrorListener().onError(null, 1, 0);
            }
            // After either outcome the overlay and poster return and the player view is removed
            // from the row.
            assertEquals(List.of(View.VISIBLE, View.VISIBLE, 0), List.of(overlay.getVisibility(), poster.getVisibility(), find(row, VideoPlayerView.class).size()));
        }
    }
}
