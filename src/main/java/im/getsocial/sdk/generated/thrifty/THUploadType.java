/*
 * Protocol counterpart of MediaType, with the same IMAGE and VIDEO constants.
 */
package im.getsocial.sdk.generated.thrifty;

/**
 * The backend protocol's upload types, by the names of {@code MediaType}.
 */
public enum THUploadType {
    IMAGE,
    VIDEO
}
