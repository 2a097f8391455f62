/*
 * Bitmap store keyed by URL, with lookup, insertion and release of everything.
 */
package im.getsocial.sdk.imageloader.cache;

import android.graphics.Bitmap;

public interface Cache {

  boolean contains(String url);

  Bitmap get(String url);

  void put(String url, Bitmap bitmap);

  /**
   * Drops every cached bitmap.
   */
  void release();
}
