/*
 * Checks the UI window: each builder's presenter is shown in one shared dialog, presenters stack
 * with a Back control, and each presenter receives lifecycle calls. The test class is itself the
 * view-state and UI-action listener. Presenter callbacks and listener calls all append to one
 * _events string, so a single assertEquals at the end checks the full order of events. find walks
 * the dialog's visible view tree by text to see what is on screen. Each test starts a backend and
 * an activity, and tearDown closes any open view.
 */
package im.getsocial.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StandInBackend;
import im.getsocial.sdk.SdkHost;
import im.getsocial.sdk.ui.window.WindowContentMvp;
import im.getsocial.sdk.ui.window.WindowModel;
import im.getsocial.sdk.ui.window.WindowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GetSocialUiTest implements ViewStateListener, UiActionListener {

    /**
     * Text.log writes "event:name ", while the listeners write "open ", the action name followed
     * by a space, or "close".
     */
    private final StringBuilder _events = new StringBuilder();
    /**
     * When true, each listener call throws right after logging its event.
     */
    private boolean _throwing;
    private StandInBackend _backend;
    private ActivityController<Activity> _activity;

    @Before
    public void setUp() throws Exception {
        _backend = SdkHost.startBackend(true);
        _activity = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        GetSocialUi.closeView();
        _backend.stop();
    }

    @Override
    public void onOpen() {
        _events.append("open ");
        throwIfAsked();
    }

    @Override
    public void onClose() {
        _events.append("close");
        throwIfAsked();
    }

    @Override
    public void onUiAction(UiAction action, UiAction.Pending pending) {
        _events.append(action).append(' ');
        throwIfAsked();
    }

    private void throwIfAsked() {
        if (_throwing) {
            throw new IllegalStateException("app");
        }
    }

    @Test
    public void windowStacksPresentersAndDrivesTheirLifecycle() {
        // show returns true once the window opens. The first presenter shows the window title "T"
        // and no Back control.
        assertTrue(new Text("one").setWindowTitle("T").setViewStateListener(this).show());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final View root = dialog.getWindow().getDecorView();
        assertNotNull(find(root, "T"));
        assertNotNull(find(root, "one"));
        assertNull(find(root, "Back"));

        // A second show pushes onto the same dialog, and the title now comes from getTitle, "two
        // title". The event log shows stop:one before start:two.
        new Text("two").show();
        assertNotNull(find(root, "two title"));
        // Pausing and resuming the activity reach only the top presenter, as pause:two and
        // resume:two.
        _activity.pause().resume();
        // Back stops and detaches "two" and starts "one" again. Back is hidden because "one" is
        // now alone on the stack.
        find(root, "Back").performClick();
        assertNotNull(find(root, "one"));
        assertNull(find(root, "Back"));

        // As details → feed → comments: the feed replaces the top without being shown, and back
        // returns to it from the next one.
        final Text feed = new Text("feed");
        // Replace-current plus add-to-stack-only: "feed" takes the place of "one", which is
        // stopped and detached, and "feed" itself is not started.
        ViewBuilderAccessHelper.setReplaceCurrentPresenter(feed, true);
        ViewBuilderAccessHelper.setAddToStackOnly(feed, true);
        feed.show();
        new Text("comments").show();
        // Back from "comments" starts "feed" for the first time. Since "feed" replaced "one", it
        // is the only presenter left, so Back disappears.
        find(root, "Back").performClick();
        assertNotNull(find(root, "feed"));
        assertNull(find(root, "Back"));

        // Closing stops and detaches the top presenter, fires onClose and dismisses the dialog.
        GetSocialUi.closeView();
        assertFalse(dialog.isShowing());
        // onOpen fires only once, right after the first start, and pause and resume reach only the
        // visible presenter.
        assertEquals("start:one open stop:one start:two pause:two resume:two stop:two detach:two start:one "
                + "stop:one detach:one start:comments stop:comments detach:comments start:feed "
                + "stop:feed detach:feed close", _events.toString());
    }

    @Test
    public void appListenersThatThrowDoNotReachTheWindow() {
        _throwing = true;
        final Text text = new Text("one");
        text.setViewStateListener(this).setUiActionListener(this).show();
        // Calls the presenter's action listener directly. The app listener logs POST_COMMENT and
        // then throws, and the dialog must stay open.
        text._presenter.getActionListener().onUiAction(UiAction.POST_COMMENT, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GetSocialUi.closeView();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exceptions thrown from onOpen, onUiAction and onClose do not cut the lifecycle short:
        // stop, detach and close still happen.
        assertEquals("start:one open POST_COMMENT stop:one detach:one close", _events.toString());
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. A view that is not VISIBLE
     * hides its whole subtree, so a hidden Back control counts as absent.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A minimal builder whose presenter shows a TextView holding its name. It uses the name as
     * view id and "name title" as title, and logs each lifecycle call under its name.
     */
    final class Text extends ViewBuilder<Text> {
        private final String _name;
        /**
         * Set only once buildMvp has run, so tests can reach the built presenter after show.
         */
        WindowContentMvp.Presenter<WindowView, WindowModel> _presenter;

        Text(String name) {
            _name = name;
        }

        void log(String event) {
            _events.append(event).append(':').append(_name).append(' ');
        }

        @Override
        protected WindowContentMvp.Presenter buildMvp() {
            _presenter = new WindowContentMvp.Presenter<WindowView, WindowModel>(new WindowView() {
                @Override
                protected View createView() {
                    final TextView view = new TextView(getContext());
                    view.setText(_name);
                    return view;
                }

                @Override
                protected void bindView() {
                }
            }, new WindowModel() {}) {
                @Override
                protected String getTitle() {
                    return _name + " title";
                }

                @Override
                public String getViewId() {
                    return _name;
                }

                @Override
                protected void onStart() {
                    log("start");
                }

                @Override
                protected void onStop() {
                    log("stop");
                }

                @Override
                public void onPause() {
                    log("pause");
                }

                @Override
                public void onResume() {
                    log("resume");
                }

                @Override
                public void onDetached() {
                    log("detach");
                }
            };
            return _presenter;
        }
    }
}
