/*
 * These Robolectric tests exercise the UI widgets on their own, without a backend: the asset
 * button, the corner and border bitmap transform, the pull-to-refresh layout with its headers, and
 * the video player's callbacks. Native graphics mode gives bitmaps real pixels, so sameAs and
 * getPixel compare actual drawing. setUp registers components on the application before UiConfig
 * is read.
 */
package im.getsocial.sdk.ui.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import im.getsocial.sdk.core.component.ComponentHelper;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.TextStyle;
import im.getsocial.sdk.ui.views.VideoPlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private Context _context;
    /**
     * Header actions and playback callbacks append here, so the asserts can check their order.
     */
    private final List<String> _events = new ArrayList<>();

    @Before
    public void setUp() {
        ComponentHelper.registerComponents(RuntimeEnvironment.getApplication());
        _context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void assetButtonShowsTitleStyleAndStates() {
        final AssetButton button = new AssetButton(_context);
        // Uses the text style configured for the load more button, so the button's text color must
        // match that style's color.
        final TextStyle style = UiConfig.getInstance().getTextStyle(UiConfig.getInstance().getConfig().getUiElements().getLoadMoreButton().getTextStyleId());
        button.setTitle("More");
        button.setTextStyle(style);
        button.setBackgroundImages("load_more_button.png", "load_more_button_pressed.png");
        assertEquals("More", button.getText().toString());
        assertEquals(style.getColor().getColor(), button.getCurrentTextColor());

        final Bitmap normal = ((BitmapDrawable) button.getBackground().getCurrent()).getBitmap();
        button.setPressed(true);
        // The pressed state must show a different background bitmap from the normal one.
        assertFalse(normal.sameAs(((BitmapDrawable) button.getBackground().getCurrent()).getBitmap()));

        button.setEnabled(false);
        // A disabled button is drawn at half opacity.
        assertEquals(0.5F, button.getAlpha(), 0.01F);
    }

    @Test
    public void cornerBorderTransformRoundsAndBorders() {
        // A plain 40 by 40 red square makes each region of the output easy to test by its color.
        final Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        final Bitmap result = new CornerBorderTransform(10, 4, Color.BLUE).transform(source);
        // The transform returns a new bitmap. Per the assertions, the corner pixel (0,0) is fully
        // transparent, (20,1) near the top edge is blue, and the center stays red.
        assertNotSame(source, result);
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(Color.BLUE, result.getPixel(20, 1));
        assertEquals(Color.RED, result.getPixel(20, 20));
    }

    @Test
    public void pullPastThresholdRunsHeaderAction() {
        final PullHeaderView top = header("top");
        final PullToRefreshLayout layout = new PullToRefreshLayout(_context, top, header("bottom"));
        final TextView listHeader = new TextView(_context);
        final TextView footer = new TextView(_context);
        listHeader.setText("post");
        footer.setText("input");
        layout.setAdapter(new ArrayAdapter<>(_context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        layout.addHeaderView(listHeader);
        layout.setFooterView(footer);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listHeader.isShown() && footer.isShown());

        // The first drag of 100 px runs no action. Dragging down 300 px runs the top header's
        // action, and dragging up 280 px runs the bottom one's, giving "top" then "bottom".
        drag(layout, 100, 200);
        drag(layout, 100, 400);
        drag(layout, 300, 20);
        assertEquals(Arrays.asList("top", "bottom"), _events);

        // Refreshing expands the top header, and stopping collapses it to zero height.
        layout.startRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top.getHeight() > 0);
        layout.stopRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, top.getHeight());
    }

    @Test
    public void videoPlayerReportsPlayback() {
        final VideoPlayerView player = new VideoPlayerView(_context);
        player.load("clip.mp4", new VideoPlayerView.PlaybackListener() {
            public void onStarted() { _events.add("started"); }
            public void onFinished() { _events.add("finished"); }
            public void onFailed() { _events.add("failed"); }
            public void onStopped() { _events.add("stopped"); }
        });
        final ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        // Playback starts only after the prepared callback. Completion, error and stop then each
        // report once, in that order.
        video.getOnPreparedListener().onPrepared(null);
        player.play();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        video.getOnErrorListener().onError(null, 1, 0);
        player.stop();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(Arrays.asList("started", "finished", "failed", "stopped"), _events);
    }

    private PullHeaderView header(final String name) {
        // Creates a header whose action records its name, so drags can be matched to the top or
        // bottom header.
        return new PullHeaderView(_context, "pull", "release", new Runnable() {
            @Override
            public void run() {
                _events.add(name);
            }
        });
    }

    private static void drag(PullToRefreshLayout layout, float fromY, float toY) {
        final long time = SystemClock.uptimeMillis();
        // The first move covers a tenth of the distance and the second reaches the end. For 100 to
        // 400 that is 100, 130, 400, 400, with times counted from the current uptime.
        final float[] ys = {fromY, fromY + (toY - fromY) / 10, toY, toY};
        final int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i, actions[i], 50, ys[i], 0));
        }
    }
}
