/*
 * Renders one ActivityPost into an inflated layout: avatar, author, relative time, linkified text,
 * media, action button, like icon and counts. The constructor finds the child views, styles them
 * from the shared UiConfig and routes every tap to the nullable ActionListener. bind then fills
 * the views from a post. The setters setTextLimit, setActions, setCompact and useCommentStyle only
 * change fields that bind reads, so call them before bind. A later bind redraws with the new
 * settings. disableActions gates the like, menu and action buttons and the long press, but not
 * taps on the author, the likes count or the comments count.
 */
package im.getsocial.sdk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.Mention;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.sharedl10n.LocalizationAdapter;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.TextStyleId;
import im.getsocial.sdk.ui.configuration.model.UiButton;
import im.getsocial.sdk.ui.configuration.model.UiElements;
import im.getsocial.sdk.ui.temp.AssetButton;
import im.getsocial.sdk.ui.util.SpanClickListener;

import javax.annotation.Nullable;

/**
 * A post or a comment: its author, time, text with clickable mentions and links, image or video,
 * action button, like and counts, and a menu.
 */
public class ActivityContainerView extends FrameLayout {

    /**
     * Bit flags combined with | into actions; bind tests each one with & to decide whether the
     * like icon and the comment count show.
     */
    public static final int ACTION_LIKE = 1;
    public static final int ACTION_COMMENTS = 2;
    private static final TextStyleId CONTENT_TEXT_STYLE = new TextStyleId("content");

    private final UiViewStyler styler;
    private final ImageView avatarView;
    private final TextView authorView;
    private final TextView timeView;
    private final TextView textView;
    private final MediaContentView mediaView;
    private final AssetButton actionButton;
    private final AssetButton menuButton;
    private final ImageView likeView;
    private final TextView likesView;
    private final TextView commentsView;
    private final View divider;
    @Nullable
    private ActionListener actionListener;
    /**
     * Both bits are set by default, so a row shows like and comments until setActions or
     * useCommentStyle narrows it.
     */
    private int actions = ACTION_LIKE | ACTION_COMMENTS;
    /**
     * The most characters of text kept before the ellipsis; MAX_VALUE means the text is never cut.
     */
    private int textLimit = Integer.MAX_VALUE;
    /**
     * Passed to loadAvatar on every bind; 36 for posts, lowered to 24 by useCommentStyle.
     */
    private int avatarSize = 36;
    private boolean compact;
    private boolean actionsEnabled = true;

    public ActivityContainerView(Context context) {
        this(context, null);
    }

    public ActivityContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating has to come first: every findViewById below looks up children of the layout
        // added here.
        inflate(context, R.layout.view_activity_container, this);
        styler = UiViewStyler.create(context);
        avatarView = (ImageView) findViewById(R.id.image_view_avatar);
        authorView = (TextView) findViewById(R.id.text_view_author);
        timeView = (TextView) findViewById(R.id.text_view_time);
        textView = (TextView) findViewById(R.id.text_view_text);
        mediaView = (MediaContentView) findViewById(R.id.media_content_view);
        actionButton = (AssetButton) findViewById(R.id.button_action);
        menuButton = (AssetButton) findViewById(R.id.button_menu);
        likeView = (ImageView) findViewById(R.id.image_view_like);
        likesView = (TextView) findViewById(R.id.text_view_likes);
        commentsView = (TextView) findViewById(R.id.text_view_comments);
        divider = findViewById(R.id.divider);

        final UiConfig config = UiConfig.getInstance();
        final UiElements elements = config.getConfig().getUiElements();
        styler.applyEntityNameStyle(authorView);
        styler.applyTextStyle(timeView, elements.getTimestamp().getTextStyleId());
        styler.applyTextStyle(textView, CONTENT_TEXT_STYLE);
        // URLs that Linkify marks in formatText take this colour from the configured link style,
        // not from the content style.
        textView.setLinkTextColor(config.getTextStyle(elements.getLink().getTextStyleId()).getColor().getColor());
        textView.setOnTouchListener(new SpanClickListener());
        // The like and comment counts reuse the timestamp text style.
        styler.applyTextStyle(likesView, elements.getTimestamp().getTextStyleId());
        styler.applyTextStyle(commentsView, elements.getTimestamp().getTextStyleId());
        styler.styleButton(actionButton, elements.getActivityActionButton());
        styler.styleButton(menuButton, elements.getMoreButton());
        styler.applyDivider(divider, false);

        // The avatar and the author name share one listener, and author taps are not gated by
        // actionsEnabled.
        final OnClickListener authorClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPostAuthorClicked();
                }
            }
        };
        avatarView.setOnClickListener(authorClickListener);
        authorView.setOnClickListener(authorClickListener);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionsEnabled is checked here as well as in disableActions, which also disables
                // the button itself.
                if (actionListener != null && actionsEnabled) {
                    actionListener.onPostActionButtonClicked();
                }
            }
        });
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && actionsEnabled) {
                    actionListener.onPostMenuClicked();
                }
            }
        });
        likeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && actionsEnabled) {
                    actionListener.onPostLikeClicked();
                }
            }
        });
        // Taps on the comments count and the likes count ignore actionsEnabled, so they still work
        // after disableActions.
        commentsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPostCommentsClicked();
                }
            }
        });
        likesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPostLikesClicked();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null && actionsEnabled) {
                    actionListener.onPostLongPressed();
                }
                // Whenever a listener is set, the long press is consumed, even when actionsEnabled
                // is false and no callback runs. With no listener, the press is left unhandled.
                return actionListener != null;
            }
        });
    }

    public final void setActionListener(@Nullable ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Reads avatarSize, compact, textLimit and actions at call time, so settings changed after
     * bind show only on the next bind.
     */
    public final void bind(ActivityPost post, Localization localization) {
        styler.loadAvatar(post.getAuthor().getAvatarUrl(), avatarView, avatarSize);
        authorView.setText(post.getAuthor().getDisplayName());
        styler.setVerifiedBadge(post.getAuthor().isVerified(), authorView);
        // getCreatedAt is taken as seconds and scaled to milliseconds: 1000 becomes 1000000 ms.
        // The span is then phrased relative to now.
        timeView.setText(DateUtils.getRelativeTimeSpanString(post.getCreatedAt() * DateUtils.SECOND_IN_MILLIS));
        textView.setText(formatText(post));
        // Hidden for null or empty text; formatText still runs in that case and returns an empty
        // spannable.
        textView.setVisibility(post.getText() == null || post.getText().isEmpty() ? GONE : VISIBLE);

        // Media shows only when the row is not compact and the post has an image or video URL. The
        // branch below reads the visibility just set instead of repeating this test.
        mediaView.setVisibility(compact || (post.getImageUrl() == null && post.getVideoUrl() == null) ? GONE : VISIBLE);
        if (mediaView.getVisibility() == VISIBLE) {
            // A video takes precedence over an image, and the image URL travels with it even if it
            // is null.
            if (post.getVideoUrl() != null) {
                mediaView.setVideo(post.getImageUrl(), post.getVideoUrl(), null);
            } else {
                mediaView.setImage(post.getImageUrl());
            }
        }
        actionButton.setVisibility(post.getButtonTitle() == null ? GONE : VISIBLE);
        actionButton.setTitle(post.getButtonTitle());

        final UiButton likeButton = UiConfig.getInstance().getConfig().getUiElements().getLikeButton();
        // Chooses the pressed image when the current user likes the post and the normal image
        // otherwise. A blank 1x1 ALPHA_8 bitmap is given as loadBitmap's default.
        final Bitmap like = UiConfig.getInstance().loadBitmap(getContext(),
                post.isLikedByMe() ? likeButton.getBgImagePressed() : likeButton.getBgImageNormal(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        likeView.setImageDrawable(new BitmapDrawable(getResources(), like));
        // The selected state mirrors the liked flag, alongside the image chosen above.
        likeView.setSelected(post.isLikedByMe());
        // Count and word are joined by a space: a count of 3 gives "3 " followed by the word that
        // LocalizationAdapter.likes returns for 3.
        likesView.setText(post.getLikesCount() + " " + LocalizationAdapter.likes(localization, post.getLikesCount()));
        commentsView.setText(post.getCommentsCount() + " " + LocalizationAdapter.comments(localization, post.getCommentsCount()));
        // With actions = ACTION_LIKE (1), the like icon shows and comments hide, because 1 & 2 is
        // 0. The likes count is not tied to any flag.
        likeView.setVisibility((actions & ACTION_LIKE) != 0 ? VISIBLE : GONE);
        commentsView.setVisibility((actions & ACTION_COMMENTS) != 0 ? VISIBLE : GONE);
    }

    /**
     * Truncates to textLimit plus an ellipsis, marks web URLs, then adds one ClickableSpan per
     * mention that still lies inside the kept text.
     */
    private CharSequence formatText(ActivityPost post) {
        final String text = post.getText() == null ? "" : post.getText();
        final boolean limited = text.length() > textLimit;
        final SpannableString spannable = new SpannableString(limited ? text.substring(0, textLimit) + "\u2026" : text);
        // Matching runs on the truncated text, so a URL cut at the limit is matched only up to the
        // cut.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        for (final Mention mention : post.getMentions()) {
            // The ellipsis is subtracted so that no mention covers it. With limit 10 the spannable
            // is 11 long, so a mention ending at 10 is kept and one ending at 11 or later is
            // dropped entirely.
            if (mention.getEndIndex() <= spannable.length() - (limited ? 1 : 0)) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (actionListener != null) {
                            // The listener is read at click time, so a later setActionListener
                            // still applies to spans that already exist.
                            actionListener.onPostMentionClicked(mention.getUserId());
                        }
                    }
                }, mention.getStartIndex(), mention.getEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Must be zero or more, because formatText cuts with substring(0, limit); with 0, any
     * non-empty text shows as the ellipsis alone.
     */
    public final void setTextLimit(int limit) {
        textLimit = limit;
    }

    /**
     * Which of {@link #ACTION_LIKE} and {@link #ACTION_COMMENTS} the row shows.
     */
    public final void setActions(int actions) {
        // Read only in bind, where it is tested bit by bit.
        this.actions = actions;
    }

    /**
     * Leaves the image or video out.
     */
    public final void setCompact() {
        // There is no way to turn compact back off; bind reads the flag to hide the media.
        compact = true;
    }

    /**
     * A comment: a smaller avatar, no comment count and a divider indented under the avatar.
     */
    public final void useCommentStyle() {
        // The avatar size and actions take effect on the next bind, while the divider changes at
        // once. This replaces any earlier setActions value.
        avatarSize = 24;
        actions = ACTION_LIKE;
        styler.applyDivider(divider, true);
    }

    /**
     * The post above its comments: the divider under it spans the whole width.
     */
    public final void useHeaderStyle() {
        styler.applyDivider(divider, false);
    }

    /**
     * Likes, the menu and the action button stop answering taps.
     */
    public final void disableActions() {
        // The flag guards the click handlers and the long press. setEnabled(false) also stops the
        // three views from firing clicks, and nothing here turns them back on.
        actionsEnabled = false;
        likeView.setEnabled(false);
        menuButton.setEnabled(false);
        actionButton.setEnabled(false);
    }

    /**
     * Row tap callbacks. All of them must be implemented except onPostCommentsClicked, which does
     * nothing by default.
     */
    public abstract static class ActionListener {

        public abstract void onPostLikeClicked();

        public abstract void onPostMenuClicked();

        public abstract void onPostAuthorClicked();

        public abstract void onPostActionButtonClicked();

        public abstract void onPostLongPressed();

        public abstract void onPostLikesClicked();

        public abstract void onPostMentionClicked(String userId);

        public void onPostCommentsClicked() {
        }
    }
}
