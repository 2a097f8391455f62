/*
 * Carries a backend failure's error code and message through GetSocialException, plus the list of
 * errors from the reply; getErrors returns the very list the constructor received, null included.
 */
package im.getsocial.sdk.core.communication.exception;

import im.getsocial.sdk.GetSocialException;

import java.util.List;

/**
 * A failure the backend answered with: its code and message.
 */
public class GetSocialApiException extends GetSocialException {

    private final List<?> _errors;

    public GetSocialApiException(final int errorCode, final String detailMessage, final List<?> errors) {
        super(errorCode, detailMessage);
        _errors = errors;
    }

    public List<?> getErrors() {
        return _errors;
    }
}
