package im.getsocial.sdk.usermanagement;

/**
 * A user's identity at an outside provider, such as a login of the app's own.
 */
public final class AuthIdentity {

    private final String _providerId;
    private final String _providerUserId;
    private final String _accessToken;

    private AuthIdentity(final String providerId, final String providerUserId, final String accessToken) {
        _providerId = providerId;
        _providerUserId = providerUserId;
        _accessToken = accessToken;
    }

    public static AuthIdentity createCustomIdentity(final String providerId, final String providerUserId, final String accessToken) {
        return new AuthIdentity(providerId, providerUserId, accessToken);
    }

    public String getProviderId() {
        return _providerId;
    }

    public String getProviderUserId() {
        return _providerUserId;
    }

    public String getAccessToken() {
        return _accessToken;
    }
}
