/*
 * Wraps a VideoView that fills this frame and sizes the frame from its width and an aspect ratio.
 * load stores the listener and registers this view for the player's prepared, completion and error
 * events, then forwards each event to that listener. stop forwards onStopped itself. load must be
 * called before play or stop, because stop and every event call the listener set there.
 */
package im.getsocial.sdk.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a video from a URL and reports its course to a PlaybackListener. load prepares the video;
 * onStarted tells it is ready, and play starts it.
 */
public class VideoPlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final VideoView videoView;
    private double aspectRatio = 1.0;
    private PlaybackListener listener;

    public interface PlaybackListener {
        void onStarted();

        void onFinished();

        void onFailed();

        void onStopped();
    }

    public VideoPlayerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public final void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public final void load(String url, PlaybackListener listener) {
        this.listener = listener;
        // The listeners are set before the URI, so the preparation that setVideoURI starts reports
        // to this view.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoURI(Uri.parse(url));
    }

    public final void play() {
        videoView.start();
    }

    public final void stop() {
        videoView.stopPlayback();
        listener.onStopped();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        listener.onStarted();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        listener.onFinished();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        listener.onFailed();
        // Returning true marks the error as handled, so the VideoView shows no error dialog of its
        // own and does not then call onCompletion.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the parent's width is used. The height becomes width / aspectRatio, and both are
        // passed as EXACTLY: 720 wide at ratio 2 gives 360 high.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY));
    }
}
