/*
 * Immutable holder for the URL bitmap loader, an optional cache and the callback executor; each
 * getter returns exactly what the constructor received.
 */
package im.getsocial.sdk.imageloader.configs;

import im.getsocial.sdk.imageloader.cache.Cache;
import im.getsocial.sdk.imageloader.executor.CallbackExecutor;
import im.getsocial.sdk.imageloader.url.UrlBitmapLoader;

import javax.annotation.Nullable;

/**
 * What every ImageLoader uses: the downloader, the cache (null turns caching off) and the executor
 * that delivers results.
 */
public final class Configs {

  private final UrlBitmapLoader _urlLoader;
  /**
   * Callers must check for null before using the cache.
   */
  @Nullable
  private final Cache _cache;
  private final CallbackExecutor _executor;

  public Configs(UrlBitmapLoader urlLoader, @Nullable Cache cache, CallbackExecutor executor) {
    _urlLoader = urlLoader;
    _cache = cache;
    _executor = executor;
  }

  public UrlBitmapLoader getUrlLoader() {
    return _urlLoader;
  }

  @Nullable
  public Cache getCache() {
    return _cache;
  }

  public CallbackExecutor getExecutor() {
    return _executor;
  }
}
