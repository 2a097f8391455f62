/*
 * Runnable posted for a view's deferred image load; it holds the view only weakly, so the pending
 * task does not keep the view reachable.
 */
package im.getsocial.sdk.imageloader;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The load ImageLoader schedules for a view; it starts only if the view is still bound to the
 * loader's URL by then.
 */
final class DelayedLoad implements Runnable {

  final ImageLoader imageLoader;
  final WeakReference<ImageView> imageViewWeak;

  DelayedLoad(ImageLoader imageLoader, WeakReference<ImageView> imageViewWeak) {
    this.imageLoader = imageLoader;
    this.imageViewWeak = imageViewWeak;
  }

  @Override
  public final void run() {
    // When the check fails, nothing is loaded and no callback is made; otherwise the load reports
    // back through a DelayedLoadCallback that wraps this object.
    if (ImageLoader.isStillActualForImage(imageViewWeak, imageLoader._url)) {
      imageLoader.into(new DelayedLoadCallback(this));
    }
  }
}
