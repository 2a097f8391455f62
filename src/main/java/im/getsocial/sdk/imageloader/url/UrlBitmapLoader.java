/*
 * Contract for fetching a URL as a decoded bitmap and reporting through the given Callback.
 */
package im.getsocial.sdk.imageloader.url;

import android.graphics.Bitmap;

import im.getsocial.sdk.Callback;

/**
 * Downloads and decodes an image; a width and height other than 0 let it decode a smaller sample.
 */
public interface UrlBitmapLoader {
  void load(String url, int width, int height, Callback<Bitmap> callback);
}
