/*
 * Upload purposes, mirrored on the protocol side by THUploadPurpose.
 */
package im.getsocial.sdk.mediaupload.internal;

/**
 * What an upload is for.
 */
public enum Purpose {
    ACTIVITY,
    AVATAR
}
