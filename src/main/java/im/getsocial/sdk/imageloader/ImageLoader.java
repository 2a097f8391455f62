/*
 * Loads a bitmap from a URL, through a shared cache, into either a callback or an ImageView,
 * configured fluently per request. Static state is shared by all requests: the URL loader, the
 * cache (null disables caching), the callback executor, and a map recording which URL each view
 * should currently show. into(ImageView) records that binding first. On a cache hit it loads at
 * once; otherwise it shows the placeholder and schedules a DelayedLoad 300 ms later on the
 * executor. doLoad takes the bitmap from the cache or the URL loader, resizes and caches it,
 * applies the transformations, and delivers the result once through the executor.
 */
package im.getsocial.sdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.core.exception.GetSocialExceptionAdapter;
import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;
import im.getsocial.sdk.imageloader.anim.Animator;
import im.getsocial.sdk.imageloader.anim.DefaultAnimator;
import im.getsocial.sdk.imageloader.cache.Cache;
import im.getsocial.sdk.imageloader.cache.MemoryBitmapCache;
import im.getsocial.sdk.imageloader.configs.Configs;
import im.getsocial.sdk.imageloader.executor.CallbackExecutor;
import im.getsocial.sdk.imageloader.executor.MainThreadCallbackExecutor;
import im.getsocial.sdk.imageloader.url.UrlBitmapLoader;
import im.getsocial.sdk.imageloader.url.HttpUrlBitmapLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class ImageLoader {

  static final Log _log = GsLog.create(ImageLoader.class);

  /**
   * WeakReference does not override equals or hashCode, so a freshly made reference never matches
   * an existing key. For that reason every lookup scans the entries and compares referents.
   */
  private static Map<WeakReference<ImageView>, String> _bindings = new HashMap<>();
  private static UrlBitmapLoader _urlLoader = new HttpUrlBitmapLoader();
  private static Cache _cache = new MemoryBitmapCache();
  private static CallbackExecutor _executor = new MainThreadCallbackExecutor();

  /**
   * Package-visible so DelayedLoadCallback can read it.
   */
  Animator _animator = new DefaultAnimator();

  private final Set<Transformation> _transformations = new HashSet<>();
  @Nullable
  private ResizeTransformation _resize;
  /**
   * Holds the one pending receiver; it is set to null after delivery, so each into() call gets a
   * single result.
   */
  private Callback<Bitmap> _callback;

  final String _url;

  /**
   * Zero means no target size; the HTTP loader then decodes at full size.
   */
  private int _width = 0, _height = 0;

  private ImageLoader(String url) {
    _url = url;
  }

  private ImageLoader(String url, int width, int height) {
    _url = url;
    _width = width;
    _height = height;
  }

  /**
   * Swaps the collaborators for every loader at once, including ones already running. A null cache
   * turns off all caching paths.
   */
  static void setConfigurations(Configs configs) {
    _urlLoader = configs.getUrlLoader();
    _cache = configs.getCache();
    _executor = configs.getExecutor();
  }

  /**
   * This works with a new reference because removeBinding matches on the referent. Results still
   * in flight for this view are then discarded, since isStillActualForImage fails.
   */
  public static void cancel(ImageView imageView) {
    WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);
    removeBinding(weakImageView);
  }

  public static ImageLoader load(String url) {
    return new ImageLoader(url);
  }

  public static ImageLoader load(String url, int width, int height) {
    return new ImageLoader(url, width, height);
  }

  /**
   * These dimensions replace any width and height passed to load() when doLoad runs.
   */
  public final ImageLoader resize(final int width, final int height) {
    _resize = new ResizeTransformation(width, height);
    return this;
  }

  public final ImageLoader anim(final Animator animator) {
    this._animator = animator;
    return this;
  }

  /**
   * The set ignores transformations that are equal to one already added, and it fixes no order of
   * application.
   */
  public final ImageLoader transform(final Transformation transformer) {
    this._transformations.add(transformer);
    return this;
  }

  /**
   * A second call before delivery replaces the receiver, so the first one is never notified.
   */
  public final void into(final Callback<Bitmap> cb) {
    _callback = cb;
    doLoad();
  }

  public final void into(final ImageView imageView, @Nullable final Drawable placeholder) {
    final WeakReference<ImageView> imageViewWeak = new WeakReference<>(imageView);
    // If the view is already bound to this URL, nothing is done, which avoids a duplicate load.
    if (!isStillActualForImage(imageViewWeak, _url)) {
      // Rebinding the view makes results of any earlier request for it stale, so they are dropped.
      putBinding(imageViewWeak, _url);
      if (isCacheSetUp() && _cache.contains(_url)) {
        into(new Callback<Bitmap>() {
          public final void onSuccess(final Bitmap result) {
            if (isStillActualForImage(imageViewWeak, _url)) {
              imageViewWeak.get().setImageBitmap(result);
            }
          }

          public final void onFailure(final GetSocialException exception) {
            if (isStillActualForImage(imageViewWeak, _url)) {
              ImageView imageView = imageViewWeak.get();
              _log.debug("Failed to load " + _url + " into " + imageView);
              removeBinding(imageViewWeak);
              // On failure the view falls back to the placeholder, which may be null.
              imageView.setImageDrawable(placeholder);
            }
          }
        });
      } else {
        imageView.setImageDrawable(placeholder);
        // The actual load is deferred 300 ms. If the binding changes meanwhile, the result is not
        // applied.
        _executor.runDelayed(new DelayedLoad(this, imageViewWeak), 300);
      }
    }
  }

  public final void into(final ImageView imageView) {
    into(imageView, null);
  }

  private boolean isCacheSetUp() {
    return _cache != null;
  }

  private void doLoad() {
    if (isCacheSetUp() && _cache.contains(_url)) {
      transformBitmapAndNotifyCallbacks(_cache.get(_url));
    } else {
      // For example, load(url, 50, 50).resize(100, 100) fetches with the target size 100x100.
      if (_resize != null) {
        _width = _resize.getWidth();
        _height = _resize.getHeight();
      }

      _urlLoader.load(_url, _width, _height, new Callback<Bitmap>() {
        public final void onSuccess(Bitmap result) {
          // The bitmap is resized before caching, so the cache holds the resized bitmap but not
          // the transformed one.
          if (needsResizing(result)) {
            result = _resize.transform(result);
          }
          if (isCacheSetUp()) {
            _cache.put(_url, result);
          }
          transformBitmapAndNotifyCallbacks(result);
        }

        public final void onFailure(GetSocialException exception) {
          // 103 is the out-of-memory error code
          if (exception.getErrorCode() == 103 && isCacheSetUp()) {
            _cache.release();
          }
          onFailed(exception);
        }
      });
    }
  }

  private boolean needsResizing(final Bitmap bitmap) {
    // Both sides must differ. With resize(100, 100), a 100x150 bitmap is left unchanged because
    // its width already matches.
    return _resize != null && bitmap.getWidth() != this._resize.getWidth() && bitmap.getHeight() != this._resize.getHeight();
  }

  /**
   * Chains the transformations, each taking the previous output. With a cache, the first input is
   * the cached bitmap and is kept; each intermediate is recycled once the next output exists.
   * Without a cache, the original is recycled too. Example with two transformations and a cache:
   * the original is kept, the first output is recycled, and the second output is delivered.
   */
  private void transformBitmapAndNotifyCallbacks(Bitmap bitmap) {
    boolean inputIsOriginal = true;
    try {
      for (final Transformation transformer : _transformations) {
        final Bitmap newImage = transformer.transform(bitmap);
        if (!inputIsOriginal || !isCacheSetUp()) {
          bitmap.recycle();
        } else {
          inputIsOriginal = false;
        }
        bitmap = newImage;
      }
      onSuccess(bitmap);
    } catch (final Exception e) {
      onFailed(e);
    } catch (OutOfMemoryError e) {
      // Frees cached bitmaps, if any, and reports code 103, the same code the URL loader uses for
      // out-of-memory.
      if (isCacheSetUp()) {
        _cache.release();
      }
      onFailed(new GetSocialException(103, e.getMessage()));
    }
  }

  /**
   * Delivery goes through the executor, so the callback runs wherever the configured executor runs
   * it.
   */
  private void onSuccess(final Bitmap result) {
    execute(new Runnable() {
      public final void run() {
        _callback.onSuccess(result);
        _callback = null;
      }
    });
  }

  /**
   * Any exception is converted to a GetSocialException before it reaches the callback.
   */
  private void onFailed(final Exception exception) {
    execute(new Runnable() {
      public final void run() {
        _callback.onFailure(GetSocialExceptionAdapter.upgradeToGetSocialException(exception));
        _callback = null;
      }
    });
  }

  private static void execute(final Runnable runnable) {
    _executor.run(runnable);
  }

  /**
   * Removing first keeps at most one entry per live view, so each view maps to a single URL.
   */
  private static void putBinding(final WeakReference<ImageView> imageViewWeak, String url) {
    removeBinding(imageViewWeak);
    _bindings.put(imageViewWeak, url);
  }

  /**
   * Linear scan that also prunes entries whose views were collected, stopping at the first match.
   * A collected argument changes nothing.
   */
  static void removeBinding(final WeakReference<ImageView> imageViewWeak) {
    ImageView imageView = imageViewWeak.get();
    if (null != imageView) {
      Iterator<Map.Entry<WeakReference<ImageView>, String>> it = _bindings.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<WeakReference<ImageView>, String> entry = it.next();
        ImageView entryImageView = entry.getKey().get();
        if (null == entryImageView) {
          it.remove();
        } else if (entryImageView == imageView) {
          it.remove();
          return;
        }
      }
    }
  }

  /**
   * True only if the view is alive and currently bound to exactly this URL. Collected entries met
   * during the scan are pruned as a side effect.
   */
  static boolean isStillActualForImage(final WeakReference<ImageView> imageViewWeak, String url) {
    ImageView imageView = imageViewWeak.get();
    if (null != imageView) {
      Iterator<Map.Entry<WeakReference<ImageView>, String>> it = _bindings.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<WeakReference<ImageView>, String> entry = it.next();
        ImageView entryImageView = entry.getKey().get();
        String entryUrl = entry.getValue();
        if (null == entryImageView) {
          it.remove();
        } else if (entryImageView == imageView && url.equals(entryUrl)) {
          return true;
        }
      }
    }
    return false;
  }
}
