/*
 * Shows an activity image, optionally as a video preview. setVideo adds a tinted overlay with a
 * play icon, and a tap on it swaps in a VideoPlayerView that plays the video. computeSize runs in
 * every constructor, creating the styler and the pixel size used for image requests. findViews
 * must run before showImage, which touches the looked-up children. The playback callbacks bring
 * back the image and overlay when playback finishes, stops or fails.
 */
package im.getsocial.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.configuration.UiConfig;

public class MediaContentView extends FrameLayout {

    private ImageView playImage;
    private RoundedCornerMaskView cornerMask;
    View.OnClickListener clickListener;
    double aspectRatio = 1.0;
    AspectRatioImageView imageView;
    FrameLayout overlay;
    private UiViewStyler styler;

    VideoPlayerView videoView;
    String videoUrl;
    String imageUrl;
    private int imageWidth;
    private int imageHeight;

    public MediaContentView(Context context) {
        super(context);
        computeSize();
    }

    public MediaContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeSize();
    }

    public MediaContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        computeSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows the width divided by the aspect ratio
        if (aspectRatio != 1.0) {
            // Example: a width of 900px with a ratio of 1.5 forces an exact height of 600px; a
            // ratio of exactly 1.0 passes the parent's specs through unchanged.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void computeSize() {
        styler = UiViewStyler.create(getContext());
        // Width in dp is the base design width less 36dp and the content's left and right margins,
        // e.g. 360 - 36 - 12 - 12 = 300; the height follows the configured activity-image ratio,
        // not the aspectRatio field.
        int imageWidthDp = UiConfig.getInstance().getConfig().getBaseDesign().getWidth().getRawValue() - (2 * 18) - UiConfig.getInstance().getConfig().getUiElements().getContent().getMarginLeft().getRawValue() - UiConfig.getInstance().getConfig().getUiElements().getContent().getMarginRight().getRawValue();
        imageWidth = UiConfig.getInstance().dpToPx(imageWidthDp);
        final double ratio = UiConfig.getInstance().getConfig().getUiElements().getActivityImage().getAspectRatio().getRatio();
        imageHeight = (int) (imageWidth / ratio);
    }

    public final void setImage(String url) {
        findViews();
        showImage(url, true);
    }

    public final void setVideo(String imageUrl, final String videoUrl, View.OnClickListener clickListener) {
        this.clickListener = clickListener;

        findViews();

        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;

        showImage(imageUrl, false);

        // showImage has just made the overlay invisible, so it is shown again here to offer the
        // play control.
        overlay.setVisibility(VISIBLE);

        styler.applyVideoPlayImage(playImage);
        overlay.setBackgroundColor(styler._uiConfig.getConfig().getUiElements().getActivityImage().getVideoOverlayColor().getColor());

        styler.applyCornerMask(cornerMask);

        overlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaContentView.this.clickListener != null) {
                    MediaContentView.this.clickListener.onClick(v);
                }

                // A player from an earlier tap is removed first so at most one stays attached;
                // index 0 draws the new one beneath the image and overlay.
                if (videoView != null) {
                    removeView(videoView);
                }

                videoView = new VideoPlayerView(getContext());
                videoView.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                videoView.setVisibility(VISIBLE);
                videoView.setAspectRatio(aspectRatio);
                addView(videoView, 0);

                videoView.setVisibility(View.VISIBLE);
                overlay.setVisibility(View.GONE);

                LoadingIndicator.show(MediaContentView.this);

                videoView.load(MediaContentView.this.videoUrl, new VideoPlayerView.PlaybackListener() {
                    @Override
                    public void onStarted() {
                        LoadingIndicator.hide(MediaContentView.this);
                        videoView.play();
                        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                        animation.setDuration(400);
                        // The image fades out and is then gone, uncovering the player drawn
                        // beneath it.
                        imageView.startAnimation(animation);
                        imageView.setVisibility(GONE);
                    }

                    @Override
                    public void onFinished() {
                        // The image comes back without a placeholder, the overlay returns for
                        // replay, and the player is detached; the next tap builds a fresh one.
                        showImage(MediaContentView.this.imageUrl, false);
                        videoView.setVisibility(GONE);
                        overlay.setVisibility(VISIBLE);
                        removeView(videoView);
                    }

                    @Override
                    public void onFailed() {
                        LoadingIndicator.hide(MediaContentView.this);
                        // If video can't load for whatever reason, show image only.
                        setImage(MediaContentView.this.imageUrl);
                        removeView(videoView);
                        // setImage ends in showImage, which hides the overlay, so it is made
                        // visible again afterwards.
                        overlay.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onStopped() {
                        // Unlike onFinished, the stopped player stays attached but hidden until
                        // the next tap replaces it.
                        showImage(MediaContentView.this.imageUrl, false);
                        videoView.setVisibility(GONE);
                        overlay.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * The flag decides whether the styler's default activity image shows while loading. The
     * overlay is always hidden here, so callers that need it show it afterwards.
     */
    final void showImage(String imageUrl, boolean setPlaceholder) {
        imageView.setVisibility(VISIBLE);
        imageView.setAspectRatio(aspectRatio);
        styler.loadActivityImage(imageUrl, imageWidth, imageHeight, imageView, setPlaceholder);
        styler.applyCornerMask(cornerMask);

        overlay.setVisibility(INVISIBLE);
    }

    private void findViews() {
        overlay = (FrameLayout) findViewById(R.id.video_overlay);
        playImage = (ImageView) findViewById(R.id.video_play_image);
        imageView = (AspectRatioImageView) findViewById(R.id.image_view_activity_image);
        cornerMask = (RoundedCornerMaskView) findViewById(R.id.rounded_corners_view);
    }

    /**
     * Children found so far take the ratio at once; otherwise showImage or the next player
     * creation applies it.
     */
    public final void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (imageView != null) {
            imageView.setAspectRatio(this.aspectRatio);
        }
        if (videoView != null) {
            videoView.setAspectRatio(this.aspectRatio);
        }
    }

    /**
     * Either child may still be null before setVideo or a tap has created it, hence the checks.
     */
    public final void showOverlay() {
        if (overlay != null) {
            overlay.setVisibility(VISIBLE);
        }

        if (videoView != null) {
            videoView.stop();
        }
    }
}
