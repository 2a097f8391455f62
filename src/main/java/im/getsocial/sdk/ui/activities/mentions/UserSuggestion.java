/*
 * An immutable mention candidate built from either a PublicUser or a UserReference, copying the
 * id, display name and avatar URL. Equality and hashing depend only on the user id and ignore the
 * name and avatar. Because of this, a set keeps one suggestion per user, and UserSuggestionSource
 * relies on that when it replaces stale entries.
 */
package im.getsocial.sdk.ui.activities.mentions;

import im.getsocial.sdk.ui.mentions.Mentionable;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.UserReference;

import javax.annotation.Nullable;

public final class UserSuggestion implements Mentionable
{
    private final String userId;
    private final String displayName;
    private final @Nullable String avatarUrl;

    /**
     * Private, so every instance comes from one of the two public constructors.
     */
    private UserSuggestion(String userId,
                           String displayName,
                           @Nullable String avatarUrl)
    {
        this.userId = userId;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
    }

    public UserSuggestion(PublicUser user)
    {
        this(user.getId(), user.getDisplayName(), user.getAvatarUrl());
    }

    public UserSuggestion(UserReference userReference)
    {
        this(userReference.getId(), userReference.getDisplayName(), userReference.getAvatarUrl());
    }

    public final @Nullable String getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public final String getMentionName()
    {
        // The display name is what search matches against and what the list shows.
        return displayName;
    }

    public final String getId()
    {
        return userId;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // A null userId would throw a NullPointerException here and in hashCode.
        return obj instanceof UserSuggestion && ((UserSuggestion)obj).userId.equals(userId);
    }

    @Override
    public final int hashCode()
    {
        // 17 * 31 is 527, so the hash is 527 + userId.hashCode(). It agrees with equals because
        // both use only userId.
        return 17 * 31 + userId.hashCode();
    }
}
