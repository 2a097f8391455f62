/*
 * Gathers the styling for each UI element into one holder, with every field tagged by a @Key
 * string and typed by the kind of style it carries: buttons, text with a background image, plain
 * colors or image-only holders. No field is assigned in this class and none is final, so the
 * values must come from outside through package access. Each getter is marked @Nullable and simply
 * returns its field. Several fields share one type, so a single style model serves many
 * differently keyed elements.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

import javax.annotation.Nullable;

public class UiElements {

    /**
     * Key strings are lowercase hyphenated words, unlike the underscored field names, so renaming
     * a field leaves its key and therefore its mapping unchanged.
     */
    @Key("window")
    UiWindow _window;

    @Key("header")
    UiHeader _header;

    /**
     * TextStyleAndBackgroundImage is reused by seven fields here: title, entity name, timestamp,
     * link, overscroll and both placeholder texts.
     */
    @Key("title")
    TextStyleAndBackgroundImage _title;

    /**
     * UiButton is shared by eight fields, from the back and close buttons down to the post button,
     * so a change to that type affects all of them.
     */
    @Key("back-button")
    UiButton _backButton;

    @Key("close-button")
    UiButton _closeButton;

    @Key("content")
    UiContent _content;

    @Key("entity-name")
    TextStyleAndBackgroundImage _entityName;

    @Key("timestamp")
    TextStyleAndBackgroundImage _timestamp;

    @Key("more-button")
    UiButton _moreButton;

    @Key("link")
    TextStyleAndBackgroundImage _link;

    /**
     * BackgroundImageHolder serves nine fields: this badge, the loading indicator, both
     * notification icons and five placeholders.
     */
    @Key("verified-account-badge")
    BackgroundImageHolder _verifiedAccountBadge;

    @Key("invite-friends-button")
    UiButton _inviteFriendsButton;

    @Key("activity-action-button")
    UiButton _activityActionButton;

    @Key("overscroll")
    TextStyleAndBackgroundImage _overscroll;

    @Key("placeholder-title")
    TextStyleAndBackgroundImage _placeholderTitle;

    @Key("placeholder-content")
    TextStyleAndBackgroundImage _placeholderContent;

    @Key("input-field")
    InputField _inputField;

    /**
     * ColorHolder backs three fields: both input bars and the activity comment.
     */
    @Key("activity-input-bar")
    ColorHolder _activityInputBar;

    @Key("comment-input-bar")
    ColorHolder _commentInputBar;

    @Key("avatar")
    UiAvatar _avatar;

    @Key("like-button")
    UiButton _likeButton;

    @Key("divider")
    UiDivider _divider;

    @Key("activity-comment")
    ColorHolder _activityComment;

    @Key("load-more-button")
    UiButton _loadMoreButton;

    @Key("post-button")
    UiButton _postButton;

    @Key("badge")
    UiBadge _badge;

    @Key("loading-indicator")
    BackgroundImageHolder _loadingIndicator;

    @Key("segment-bar")
    UiSegmentBar _segmentBar;

    @Key("notification-list-item")
    UiNotificationListItem _notificationListItem;

    @Key("notification-icon-comment")
    BackgroundImageHolder _notificationIconComment;

    @Key("notification-icon-like")
    BackgroundImageHolder _notificationIconLike;

    @Key("no-network-placeholder")
    BackgroundImageHolder _noNetworkPlaceholder;

    @Key("no-activity-placeholder")
    BackgroundImageHolder _noActivityPlaceholder;

    @Key("no-friends-placeholder")
    BackgroundImageHolder _noFriendsPlaceholder;

    /**
     * Here the key and the field name differ: the entry keyed invite-provider-placeholder is
     * exposed as the invite channel placeholder.
     */
    @Key("invite-provider-placeholder")
    BackgroundImageHolder _inviteChannelPlaceholder;

    @Key("list-item")
    UiListItem _listItem;

    @Key("activity-image")
    UiActivityImage _activityImage;

    @Key("activity-not-found-placeholder")
    BackgroundImageHolder _activityNotFoundPlaceholder;

    /**
     * Every getter returns its field directly with no default, so callers must handle null for any
     * element whose value was never set.
     */
    @Nullable
    public UiWindow getWindow() {
        return _window;
    }

    @Nullable
    public UiHeader getHeader() {
        return _header;
    }

    @Nullable
    public TextStyleAndBackgroundImage getTitle() {
        return _title;
    }

    @Nullable
    public UiButton getBackButton() {
        return _backButton;
    }

    @Nullable
    public UiButton getCloseButton() {
        return _closeButton;
    }

    @Nullable
    public UiContent getContent() {
        return _content;
    }

    @Nullable
    public TextStyleAndBackgroundImage getEntityName() {
        return _entityName;
    }

    @Nullable
    public TextStyleAndBackgroundImage getTimestamp() {
        return _timestamp;
    }

    /**
     * Getters do not follow field order; getBadge sits here although its field is declared further
     * down.
     */
    @Nullable
    public UiBadge getBadge() {
        return _badge;
    }

    @Nullable
    public UiButton getMoreButton() {
        return _moreButton;
    }

    @Nullable
    public TextStyleAndBackgroundImage getLink() {
        return _link;
    }

    @Nullable
    public BackgroundImageHolder getVerifiedAccountBadge() {
        return _verifiedAccountBadge;
    }

    @Nullable
    public UiButton getInviteFriendsButton() {
        return _inviteFriendsButton;
    }

    @Nullable
    public UiButton getActivityActionButton() {
        return _activityActionButton;
    }


    @Nullable
    public TextStyleAndBackgroundImage getOverscroll() {
        return _overscroll;
    }

    @Nullable
    public TextStyleAndBackgroundImage getPlaceholderTitle() {
        return _placeholderTitle;
    }

    @Nullable
    public TextStyleAndBackgroundImage getPlaceholderContent() {
        return _placeholderContent;
    }

    @Nullable
    public InputField getInputField() {
        return _inputField;
    }

    @Nullable
    public ColorHolder getActivityInputBar() {
        return _activityInputBar;
    }

    @Nullable
    public ColorHolder getCommentInputBar() {
        return _commentInputBar;
    }

    @Nullable
    public UiAvatar getAvatar() {
        return _avatar;
    }

    @Nullable
    public UiButton getLikeButton() {
        return _likeButton;
    }

    @Nullable
    public UiDivider getDivider() {
        return _divider;
    }

    @Nullable
    public ColorHolder getActivityComment() {
        return _activityComment;
    }

    @Nullable
    public UiButton getLoadMoreButton() {
        return _loadMoreButton;
    }

    @Nullable
    public UiButton getPostButton() {
        return _postButton;
    }

    @Nullable
    public UiSegmentBar getSegmentBar() {
        return _segmentBar;
    }

    @Nullable
    public BackgroundImageHolder getLoadingIndicator() {
        return _loadingIndicator;
    }

    @Nullable
    public BackgroundImageHolder getNotificationIconComment() {
        return _notificationIconComment;
    }

    @Nullable
    public BackgroundImageHolder getNotificationIconLike() {
        return _notificationIconLike;
    }

    @Nullable
    public BackgroundImageHolder getNoNetworkPlaceholder() {
        return _noNetworkPlaceholder;
    }

    @Nullable
    public BackgroundImageHolder getNoActivityPlaceholder() {
        return _noActivityPlaceholder;
    }

    @Nullable
    public BackgroundImageHolder getNoFriendsPlaceholder() {
        return _noFriendsPlaceholder;
    }

    /**
     * Returns the value keyed invite-provider-placeholder.
     */
    @Nullable
    public BackgroundImageHolder getInviteChannelPlaceholder() {
        return _inviteChannelPlaceholder;
    }

    @Nullable
    public UiListItem getListItem() {
        return _listItem;
    }

    @Nullable
    public UiNotificationListItem getNotificationListItem() {
        return _notificationListItem;
    }

    @Nullable
    public UiActivityImage getActivityImage() {
        return _activityImage;
    }

    @Nullable
    public BackgroundImageHolder getActivityNotFoundPlaceholder() {
        return _activityNotFoundPlaceholder;
    }
}
