/*
 * These Robolectric tests drive the comments screen against a local backend. setUp seeds it with
 * one post, 17 comments alternating between two users, and one like. Each test opens the feed or
 * the details builder and waits through SdkHost.waitFor until the latest dialog shows the expected
 * rows, which it rebuilds through FeedTest.rows and the shown helper. It then clicks views and
 * checks the rows again. tearDown always closes the UI and stops the backend, and some tests stop
 * the backend earlier to force request failures. The static back helper is also used by
 * DetailsTest.
 */
package im.getsocial.sdk.ui.activities;

import static im.getsocial.sdk.ui.activities.FeedTest.find;
import static im.getsocial.sdk.ui.activities.FeedTest.rows;
import static im.getsocial.sdk.ui.activities.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.StandInBackend;
import im.getsocial.sdk.SdkHost;
import im.getsocial.sdk.ui.GetSocialUi;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.views.ActivityContainerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private StandInBackend _backend;
    /**
     * Id returned by addPost for the seeded post, used to add comments and to open its details
     * directly.
     */
    private String _post;

    @Before
    public void setUp() throws Exception {
        _backend = SdkHost.startBackend(true);
        _backend.addUser("ann", "Ann Lee", null);
        _backend.addUser("bob", "Bob Anders", null);
        _post = _backend.addPost("world", "ann", "the post", null, null, null, null);
        // Odd i is written by bob and even i by ann, so comment 1 is bob's and comment 3, which
        // the menu test later reports, is also bob's.
        for (int i = 1; i <= 17; i++) {
            _backend.addComment(_post, i % 2 == 0 ? "ann" : "bob", "comment " + i);
        }
        // One like from bob, so a later like from the signed-in user brings the post's counter to
        // "2 likes".
        _backend.like(_post, "bob");
        SdkHost.startActivity();
    }

    @After
    public void tearDown() {
        GetSocialUi.closeView();
        _backend.stop();
    }

    /**
     * Builds one string per row: its text, plus the comment counter in parentheses only when that
     * counter is visible. The post row therefore reads "the post (17 comments)", and comment rows,
     * which hide the counter, read just "comment 3".
     */
    private static List<String> shown(final Dialog dialog) {
        final List<String> texts = new ArrayList<>();
        for (final ActivityContainerView row : rows(dialog)) {
            texts.add(text(row, R.id.text_view_text) + (row.findViewById(R.id.text_view_comments).getVisibility() == View.VISIBLE
                    ? " (" + text(row, R.id.text_view_comments) + ")" : ""));
        }
        return texts;
    }

    @Test
    public void commentsOpenFromTheFeedRowAndPageToTheOldest() {
        assertTrue(ActivityFeedViewBuilder.create("world").show());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The feed holds one post, so a single row means the first page has loaded.
        SdkHost.waitFor(() -> rows(dialog).size() == 1);
        rows(dialog).get(0).findViewById(R.id.text_view_comments).performClick();
        // 16 rows are the post plus the 15 newest comments, 3 through 17, so the second row is
        // "comment 3" and comments 1 and 2 are still unloaded.
        SdkHost.waitFor(() -> rows(dialog).size() == 16);
        assertEquals("comment 3", shown(dialog).get(1));
        final View loadMore = dialog.findViewById(R.id.load_more_button_container);
        // The load more control is visible because two older comments remain.
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        dialog.findViewById(R.id.load_more_button).performClick();
        // 18 rows means the post plus all 17 comments, with the two older ones placed just under
        // the post.
        SdkHost.waitFor(() -> rows(dialog).size() == 18);
        assertEquals(List.of("the post (17 comments)", "comment 1", "comment 2"), shown(dialog).subList(0, 3));
        // Nothing older is left, so the load more control is gone.
        assertEquals(View.GONE, loadMore.getVisibility());
    }

    /**
     * Opens the comments by clicking the feed row itself rather than its comment counter, and
     * returns once the first page of 16 rows is shown.
     */
    private Dialog openFromFeed() {
        ActivityFeedViewBuilder.create("world").show();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        SdkHost.waitFor(() -> rows(dialog).size() == 1);
        rows(dialog).get(0).performClick();
        SdkHost.waitFor(() -> rows(dialog).size() == 16);
        return dialog;
    }

    @Test
    public void postingLikingDeletingAndReportingShowInCommentsAndFeed() {
        final Dialog dialog = openFromFeed();
        final View send = dialog.findViewById(R.id.button_post_comment);
        // Input that is only whitespace must leave the send button disabled.
        FeedTest.type(dialog, "  ");
        assertFalse(send.isEnabled());
        FeedTest.type(dialog, "my comment");
        send.performClick();
        // Waits for both the new comment row and the post's counter, which goes from 17 to 18
        // comments.
        SdkHost.waitFor(() -> rows(dialog).size() == 17 && shown(dialog).get(0).equals("the post (18 comments)"));
        // New comments are appended at the bottom, index 16, after the post and the 15 loaded
        // comments.
        assertEquals("my comment", shown(dialog).get(16));
        assertEquals("", find(dialog.getWindow().getDecorView(), android.widget.EditText.class).get(0).getText().toString());

        // Liking the post adds to bob's like, giving "2 likes". Liking the user's own new comment
        // gives the singular "1 like".
        rows(dialog).get(0).findViewById(R.id.image_view_like).performClick();
        rows(dialog).get(16).findViewById(R.id.image_view_like).performClick();
        SdkHost.waitFor(() -> text(rows(dialog).get(0), R.id.text_view_likes).equals("2 likes")
                && text(rows(dialog).get(16), R.id.text_view_likes).equals("1 like"));
        // Clicking the likes counter opens an alert that lists the two likers.
        rows(dialog).get(0).findViewById(R.id.text_view_likes).performClick();
        SdkHost.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 2);

        // Per the assertions, the first menu item reports bob's comment on row 1 and deletes the
        // user's own comment on row 16. The result is one recorded report and one fewer row, with
        // the counter back to 17.
        rows(dialog).get(1).findViewById(R.id.button_menu).performClick();
        FeedTest.chooseInLatestDialog(0);
        rows(dialog).get(16).findViewById(R.id.button_menu).performClick();
        FeedTest.chooseInLatestDialog(0);
        SdkHost.waitFor(() -> rows(dialog).size() == 16 && shown(dialog).get(0).equals("the post (17 comments)"));
        assertEquals(1, _backend.reports().size());

        // Returning to the feed shows that the counts changed in the comments view carry over to
        // the post's feed row.
        back(dialog);
        assertEquals(List.of("the post (17 comments)"), shown(dialog));
        assertEquals("2 likes", text(find(dialog.getWindow().getDecorView(), ActivityContainerView.class).get(0), R.id.text_view_likes));
    }

    /**
     * Clicks every TextView labelled "Back" in the dialog, then idles the main looper so the
     * navigation has run before the caller asserts.
     */
    static void back(final Dialog dialog) {
        for (final TextView button : find(dialog.getWindow().getDecorView(), TextView.class)) {
            if ("Back".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readOnlyCommentsHideTheInputAndDeletingThePostCloses() {
        // Collects the post that the signed-in user creates through the SDK. That user can delete
        // this post, unlike the seeded one.
        final SdkHost.Result<im.getsocial.sdk.activities.ActivityPost> mine = new SdkHost.Result<>();
        im.getsocial.sdk.GetSocial.postActivityToFeed("world", im.getsocial.sdk.activities.ActivityPostContent.withText("mine"), mine);
        // Read-only details without the feed underneath: the comment input must be hidden and the
        // row menu disabled.
        ActivityDetailsViewBuilder.create(_post).setShowActivityFeedView(false).setReadOnly(true).show();
        final Dialog readOnly = ShadowDialog.getLatestDialog();
        SdkHost.waitFor(() -> rows(readOnly).size() == 16);
        assertFalse(dialogShows(readOnly, R.id.post_comment_container));
        assertFalse(rows(readOnly).get(0).findViewById(R.id.button_menu).isEnabled());
        // Closes the read-only view so that getLatestDialog refers to the next one.
        GetSocialUi.closeView();

        ActivityDetailsViewBuilder.create(mine.get().getId()).setShowActivityFeedView(false).show();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The user's own post has no comments, so the post row is the only row.
        SdkHost.waitFor(() -> rows(dialog).size() == 1);
        assertTrue(dialogShows(dialog, R.id.post_comment_container));
        // The first menu item on one's own post deletes it, and the details dialog closes because
        // its post is gone.
        rows(dialog).get(0).findViewById(R.id.button_menu).performClick();
        FeedTest.chooseInLatestDialog(0);
        SdkHost.waitFor(() -> !dialog.isShowing());
    }

    /**
     * isShown requires the view and all its ancestors to be visible, so a hidden container parent
     * also counts as not shown.
     */
    private static boolean dialogShows(final Dialog dialog, final int id) {
        return dialog.findViewById(id).isShown();
    }

    @Test
    public void mentionsWhileCommentingListFriendsThenFoundUsersAndReachTheListener() throws Exception {
        _backend.addUser("bea", "Bea Bold", null);
        _backend.addUser("cid", "Cid Moss", null);
        final List<String> mentions = new ArrayList<>();
        ActivityDetailsViewBuilder.create(_post).setShowActivityFeedView(false).setMentionClickListener(mentions::add).show();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        SdkHost.waitFor(() -> rows(dialog).size() == 16);
        // The friendship is added after the dialog opens, so "@c" suggests the friend Cid. Bea is
        // not a friend and is expected to come from the user search for "@be".
        _backend.addFriends(SdkHost.signedInUserId(), "cid");
        assertEquals(List.of("Cid Moss"), suggest(dialog, "hi @c"));
        assertEquals(List.of("Bea Bold"), suggest(dialog, "hi @be"));
        FeedTest.type(dialog, "hi @ci");
        // Picking the first suggestion replaces "@ci" with the display name. The posted text is
        // trimmed before comparing, and its clickable span passes the user id "cid" to the
        // listener.
        FeedTest.suggestions(dialog).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.button_post_comment).performClick();
        SdkHost.waitFor(() -> rows(dialog).size() == 17);
        final TextView text = rows(dialog).get(16).findViewById(R.id.text_view_text);
        assertEquals("hi Cid Moss", text.getText().toString().trim());
        ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        assertEquals(List.of("cid"), mentions);

        // Counts requests the backend has recorded, so that a later search request can be
        // detected.
        final int requests = _backend.userAgents().size();
        FeedTest.type(dialog, "hi @xq");
        // Advancing the looper 500 ms lets the suggestion logic send a search for a query that
        // matches no friend.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        SdkHost.waitFor(() -> _backend.userAgents().size() > requests);
        assertEquals(List.of("Bea Bold"), suggest(dialog, "hi @bea"));
        // The sleep gives any reply still in flight time to arrive. Afterwards the list must still
        // hold exactly the one entry for "bea".
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, FeedTest.suggestions(dialog).getAdapter().getCount());

        _backend.addUser("igor", "Igor Ivanov", null);
        final java.util.Locale locale = java.util.Locale.getDefault();
        // In the Turkish locale, case mapping of 'i' and 'I' differs from other locales. The
        // assertion below expects exactly one request for "@ig" over three seconds of idling. The
        // finally block restores the default locale so that other tests are unaffected.
        java.util.Locale.setDefault(new java.util.Locale("tr"));
        try {
            final int sent = _backend.userAgents().size();
            FeedTest.type(dialog, "hi @ig");
            for (int i = 0; i < 6; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sent + 1, _backend.userAgents().size());
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /**
     * Types the text, then advances the looper 500 ms at a time until the suggestion list is
     * non-empty, and returns the mention names. It never returns an empty list: with no
     * suggestions, waitFor ends without a result.
     */
    private static List<String> suggest(final Dialog dialog, final String text) {
        FeedTest.type(dialog, text);
        final List<String> names = new ArrayList<>();
        SdkHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            final android.widget.ListView list = FeedTest.suggestions(dialog);
            names.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(((im.getsocial.sdk.ui.activities.mentions.UserSuggestion) list.getAdapter().getItem(i)).getMentionName());
            }
            return !names.isEmpty();
        });
        return names;
    }

    @Test
    public void aLikeTheBackendRefusesIsTakenBack() {
        final Dialog dialog = openFromFeed();
        // With the backend stopped, each like first changes the counter at once, then reverts to
        // its earlier text when the request fails. Row 0 checks this for the post and row 1 for a
        // comment.
        _backend.stop();
        for (final int row : new int[] {0, 1}) {
            final String before = text(rows(dialog).get(row), R.id.text_view_likes);
            rows(dialog).get(row).findViewById(R.id.image_view_like).performClick();
            assertFalse(before.equals(text(rows(dialog).get(row), R.id.text_view_likes)));
            SdkHost.waitFor(() -> before.equals(text(rows(dialog).get(row), R.id.text_view_likes)));
        }
    }
}
