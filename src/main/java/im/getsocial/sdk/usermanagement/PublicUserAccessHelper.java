package im.getsocial.sdk.usermanagement;

/**
 * Reads what PublicUser keeps from the app's code.
 */
public final class PublicUserAccessHelper {

    private final PublicUser _user;

    public PublicUserAccessHelper(final PublicUser user) {
        _user = user;
    }

    /**
     * True for the app's own user, the author of posts the app makes.
     */
    public boolean isApp() {
        return _user._isApp;
    }
}
