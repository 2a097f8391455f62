/*
 * Protocol counterpart of Purpose, with the same ACTIVITY and AVATAR constants.
 */
package im.getsocial.sdk.generated.thrifty;

/**
 * The backend protocol's upload purposes, by the names of {@code Purpose}.
 */
public enum THUploadPurpose {
    ACTIVITY,
    AVATAR
}
