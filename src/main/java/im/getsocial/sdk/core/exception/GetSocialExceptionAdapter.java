/*
 * Turns any exception into a GetSocialException so callers deal with one failure type.
 */
package im.getsocial.sdk.core.exception;

import im.getsocial.sdk.GetSocialException;

public final class GetSocialExceptionAdapter {

    private static final int UNKNOWN_ERROR = 1;

    private GetSocialExceptionAdapter() {
    }

    public static GetSocialException upgradeToGetSocialException(final Exception exception) {
        // Existing GetSocialExceptions, subclasses such as GetSocialApiException included, pass
        // through unchanged; anything else gets code 1, its own message (which may be null) and
        // itself as the cause.
        if (exception instanceof GetSocialException) {
            return (GetSocialException) exception;
        }
        return new GetSocialException(UNKNOWN_ERROR, exception.getMessage(), exception);
    }
}
