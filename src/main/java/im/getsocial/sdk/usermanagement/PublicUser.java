package im.getsocial.sdk.usermanagement;

import javax.annotation.Nullable;

public class PublicUser {

    private final String _id;
    private final String _displayName;
    @Nullable
    private final String _avatarUrl;
    final boolean _isApp;
    private final boolean _verified;

    public PublicUser(final String id, final String displayName, @Nullable final String avatarUrl, final boolean isApp,
                      final boolean verified) {
        _id = id;
        _displayName = displayName;
        _avatarUrl = avatarUrl;
        _isApp = isApp;
        _verified = verified;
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

    public boolean isVerified() {
        return _verified;
    }
}
