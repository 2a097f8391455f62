/*
 * Immutable-looking model of a post or comment, filled only through its Builder by ReplyMapper.
 * Fields not set by the builder keep Java defaults: null references, 0 numbers and false. The
 * exception is mentions, which starts as an empty list, so getMentions never returns null unless
 * null is passed to the builder.
 */
package im.getsocial.sdk.activities;

import im.getsocial.sdk.usermanagement.PublicUser;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A post in a feed, or a comment to a post.
 */
public final class ActivityPost {

    /**
     * Empty string rather than null when the reply lacks "id", because ReplyMapper uses optString
     * without a default.
     */
    private String _id;
    private int _commentsCount;
    /**
     * Null when the reply has no "author" object would make the mapper fail, since
     * ReplyMapper.toPublicUser reads it directly.
     */
    private PublicUser _author;
    private String _text;
    @Nullable
    private String _imageUrl;
    @Nullable
    private String _videoUrl;
    @Nullable
    private String _buttonTitle;
    @Nullable
    private String _buttonAction;
    /**
     * Both sticky bounds stay 0 when the reply omits them.
     */
    private long _stickyStart;
    private long _stickyEnd;
    private long _createdAt;
    private boolean _likedByMe;
    private int _likesCount;
    @Nullable
    private String _feedId;
    /**
     * Collections.emptyList is immutable, so callers must not try to add to the list of a post
     * built without mentions.
     */
    private List<Mention> _mentions = Collections.emptyList();

    private ActivityPost() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return _id;
    }

    public int getCommentsCount() {
        return _commentsCount;
    }

    public PublicUser getAuthor() {
        return _author;
    }

    public String getText() {
        return _text;
    }

    @Nullable
    public String getImageUrl() {
        return _imageUrl;
    }

    @Nullable
    public String getVideoUrl() {
        return _videoUrl;
    }

    @Nullable
    public String getButtonTitle() {
        return _buttonTitle;
    }

    @Nullable
    public String getButtonAction() {
        return _buttonAction;
    }

    public long getStickyStart() {
        return _stickyStart;
    }

    public long getStickyEnd() {
        return _stickyEnd;
    }

    /**
     * Seconds since the epoch.
     */
    public long getCreatedAt() {
        return _createdAt;
    }

    public boolean isLikedByMe() {
        return _likedByMe;
    }

    public int getLikesCount() {
        return _likesCount;
    }

    /**
     * The feed of a post; null for a comment.
     */
    @Nullable
    public String getFeedId() {
        return _feedId;
    }

    public List<Mention> getMentions() {
        return _mentions;
    }

    /**
     * Writes straight into one ActivityPost instance rather than copying at build time.
     */
    public static final class Builder {

        /**
         * Created with the builder, so build returns this same object each time; setters called
         * after build still change the post already returned.
         */
        private final ActivityPost _post = new ActivityPost();

        private Builder() {
        }

        public Builder id(final String id) {
            _post._id = id;
            return this;
        }

        public Builder commentsCount(final int commentsCount) {
            _post._commentsCount = commentsCount;
            return this;
        }

        public Builder author(final PublicUser author) {
            _post._author = author;
            return this;
        }

        /**
         * Sets all five content fields together, so a later call overwrites the image, video and
         * button even when only the text was meant to change.
         */
        public Builder content(final String text, @Nullable final String imageUrl, @Nullable final String videoUrl,
                               @Nullable final String buttonTitle, @Nullable final String buttonAction) {
            _post._text = text;
            _post._imageUrl = imageUrl;
            _post._videoUrl = videoUrl;
            _post._buttonTitle = buttonTitle;
            _post._buttonAction = buttonAction;
            return this;
        }

        public Builder stickyStart(final long stickyStart) {
            _post._stickyStart = stickyStart;
            return this;
        }

        public Builder stickyEnd(final long stickyEnd) {
            _post._stickyEnd = stickyEnd;
            return this;
        }

        public Builder createdAt(final long createdAt) {
            _post._createdAt = createdAt;
            return this;
        }

        public Builder likedByMe(final boolean likedByMe) {
            _post._likedByMe = likedByMe;
            return this;
        }

        public Builder likesCount(final int likesCount) {
            _post._likesCount = likesCount;
            return this;
        }

        public Builder feedId(@Nullable final String feedId) {
            _post._feedId = feedId;
            return this;
        }

        public Builder mentions(final List<Mention> mentions) {
            // Stores the caller's list itself; later changes to that list show through
            // getMentions.
            _post._mentions = mentions;
            return this;
        }

        public ActivityPost build() {
            return _post;
        }
    }
}
