/*
 * An unchecked exception that carries a GetSocial numeric error code along with a message and an
 * optional cause.
 */
package im.getsocial.sdk;

import javax.annotation.Nullable;

public class GetSocialException extends RuntimeException {

    private final int errorCode;

    public GetSocialException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public GetSocialException(int errorCode, String detailMessage, @Nullable Throwable cause) {
        super(detailMessage, cause);
        this.errorCode = errorCode;
    }

    /**
     * @return error code specific to GetSocial
     */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int hashCode() {
        return errorCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the exact class and the error code, so codes 5 with different
        // messages compare equal, matching hashCode.
        return this == obj || obj != null && getClass() == obj.getClass() && errorCode == ((GetSocialException) obj).errorCode;
    }
}
