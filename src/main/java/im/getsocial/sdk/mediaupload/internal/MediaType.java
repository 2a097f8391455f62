/*
 * Kind of media an upload carries: image or video.
 */
package im.getsocial.sdk.mediaupload.internal;

public enum MediaType {
    IMAGE,
    VIDEO
}
