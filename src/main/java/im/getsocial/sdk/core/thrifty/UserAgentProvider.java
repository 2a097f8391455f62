package im.getsocial.sdk.core.thrifty;

/**
 * Supplies the user-agent string; DefaultUserAgentProvider shows the layout.
 */
public interface UserAgentProvider {

    /**
     * Returns a string containing user agent value that shares some GetSocial version/application details.
     */
    String getUserAgent();
}
