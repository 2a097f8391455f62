/*
 * Tests that the details view shows one post with its comments, and how it behaves when the post
 * is unknown or the backend is down. Also tests that opening a push notification brings up the
 * post's details unless the app's listener reports the action as handled. setUp adds an older post
 * and "the post" with one comment, so the feed beneath the details lists "the post" first.
 */
package im.getsocial.sdk.ui.activities;

import static im.getsocial.sdk.ui.activities.FeedTest.rows;
import static im.getsocial.sdk.ui.activities.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import backend.StandInBackend;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.SdkHost;
import im.getsocial.sdk.pushnotifications.OpenActivityAction;
import im.getsocial.sdk.pushnotifications.entity.PushNotificationPayload;
import im.getsocial.sdk.ui.GetSocialUi;
import im.getsocial.sdk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private StandInBackend _backend;
    private String _post;

    @Before
    public void setUp() throws Exception {
        _backend = SdkHost.startBackend(true);
        _backend.addUser("ann", "Ann Lee", null);
        _backend.addPost("world", "ann", "older post", null, null, null, null);
        _post = _backend.addPost("world", "ann", "the post", null, null, null, null);
        _backend.addComment(_post, "ann", "a comment");
        SdkHost.startActivity();
    }

    @After
    public void tearDown() {
        GetSocialUi.closeView();
        _backend.stop();
    }

    private static List<String> texts(final Dialog dialog) {
        final List<String> texts = new ArrayList<>();
        for (final im.getsocial.sdk.ui.views.ActivityContainerView row : rows(dialog)) {
            texts.add(text(row, R.id.text_view_text));
        }
        return texts;
    }

    @Test
    public void detailsShowTheCommentsOverThePostsFeed() {
        assertTrue(ActivityDetailsViewBuilder.create(_post).show());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The details rows are the post followed by its single comment.
        SdkHost.waitFor(() -> texts(dialog).equals(List.of("the post", "a comment")));
        CommentsTest.back(dialog);
        // Going back reveals the feed, newest first.
        SdkHost.waitFor(() -> texts(dialog).equals(List.of("the post", "older post")));
    }

    @Test
    public void anUnknownActivityShowsTheErrorAndAnotherFailureCloses() {
        ActivityDetailsViewBuilder.create("unknown").show();
        final Dialog unknown = ShadowDialog.getLatestDialog();
        // An unknown id only shows a toast, and the dialog stays open.
        SdkHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(unknown.isShowing());
        GetSocialUi.closeView();
        // With the backend stopped, loading a real post fails and the dialog closes itself.
        _backend.stop();
        ActivityDetailsViewBuilder.create(_post).show();
        final Dialog failed = ShadowDialog.getLatestDialog();
        SdkHost.waitFor(() -> !failed.isShowing());
    }

    @Test
    public void anOpenedNotificationShowsItsActivityUnlessTheAppHandlesIt() {
        final List<String> received = new ArrayList<>();
        final List<Boolean> shown = new ArrayList<>();
        // The three rounds are: no listener, a listener returning false, and a listener returning
        // true. received.add always returns true, so each listener returns exactly its handled
        // value.
        for (final Boolean handled : new Boolean[] {null, false, true}) {
            GetSocial.setNotificationActionListener(handled == null ? null : action -> received.add(action.getClass().getSimpleName()) && handled);
            final Intent tap = new Intent();
            // Builds a notification payload addressed to the signed-in user whose action carries
            // the post id, and stores it in the intent. Starting an activity with that intent
            // plays the part of opening the notification.
            new PushNotificationPayload("{\"g_nid\":\"n\",\"message\":\"m\",\"uid\":\"" + SdkHost.signedInUserId() + "\",\"a\":[{\"type\":2,"
                    + "\"params\":{\"" + OpenActivityAction.KEY_ACTIVITY_ID + "\":\"" + _post + "\"}}]}").saveToIntent(tap);
            // Clearing earlier dialogs makes getLatestDialog reflect only this round.
            ShadowDialog.reset();
            Robolectric.buildActivity(Activity.class, tap).setup();
            if (Boolean.TRUE.equals(handled)) {
                SdkHost.waitFor(() -> received.size() == 2);
                // When the app handles the action, no dialog should appear. Idling ensures
                // anything pending has run before that is recorded.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                SdkHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && rows(ShadowDialog.getLatestDialog()).size() == 2);
            }
            shown.add(ShadowDialog.getLatestDialog() != null);
            GetSocialUi.closeView();
        }
        // Only the handled round shows no dialog. The listener was called twice, once in the false
        // round and once in the true round.
        assertEquals(List.of(true, true, false), shown);
        assertEquals(List.of("OpenActivityAction", "OpenActivityAction"), received);
    }
}
