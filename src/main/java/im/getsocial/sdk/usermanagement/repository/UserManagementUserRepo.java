package im.getsocial.sdk.usermanagement.repository;

import im.getsocial.sdk.core.component.Repository;
import im.getsocial.sdk.core.component.RepositoryScope;
import im.getsocial.sdk.usermanagement.PublicUser;

import javax.annotation.Nullable;

/**
 * The user this device is signed in as, and the session the backend gave it.
 */
public class UserManagementUserRepo implements Repository {

    @Nullable
    private volatile PublicUser _privateUser;
    @Nullable
    private volatile String _session;

    @Nullable
    public PublicUser getPrivateUser() {
        return _privateUser;
    }

    @Nullable
    public String getSession() {
        return _session;
    }

    public void setSignedIn(final PublicUser user, final String session) {
        _privateUser = user;
        _session = session;
    }

    @Override
    public RepositoryScope getScope() {
        return RepositoryScope.APP;
    }
}
