/*
 * Declares one upload operation whose outcome arrives through the SDK's generic Callback.
 */
package im.getsocial.sdk.core;

import im.getsocial.sdk.Callback;

/**
 * Uploads bytes to a URL; the callback gets the URL of the stored file.
 */
public interface MediaUploader {
    void execute(String url, byte[] data, Callback<String> callback);
}
