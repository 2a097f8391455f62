/*
 * Implements Cache on top of Android's LruCache, sized by bytes.
 */
package im.getsocial.sdk.imageloader.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps bitmaps by URL in memory, up to an eighth of the heap; the least recently used go first.
 */
public final class MemoryBitmapCache implements Cache {

  /**
   * The limit and sizeOf are both in bytes: with a 256 MB heap limit the budget is 32 MB, and a
   * 1000x1000 ARGB_8888 bitmap uses 4,000,000 bytes of it.
   */
  private final LruCache<String, Bitmap> _bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
      return bitmap.getByteCount();
    }
  };

  @Override
  public boolean contains(String url) {
    // Uses get, so a contains check also marks the entry as recently used.
    return _bitmaps.get(url) != null;
  }

  @Override
  public Bitmap get(String url) {
    return _bitmaps.get(url);
  }

  @Override
  public void put(String url, Bitmap bitmap) {
    _bitmaps.put(url, bitmap);
  }

  @Override
  public void release() {
    _bitmaps.evictAll();
  }
}
