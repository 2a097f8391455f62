package im.getsocial.sdk.usermanagement;

import javax.annotation.Nullable;

public final class UserReference {

    private final String _id;
    private final String _displayName;
    @Nullable
    private final String _avatarUrl;

    public UserReference(final String id, final String displayName, @Nullable final String avatarUrl) {
        _id = id;
        _displayName = displayName;
        _avatarUrl = avatarUrl;
    }

    public String getId() {
        return _id;
    }

    public String getDisplayName() {
        return _displayName;
    }

    @Nullable
    public String getAvatarUrl() {
        return _avatarUrl;
    }
}
