/*
 * Puts a bitmap that finished loading into an ImageView, but only while that view is still bound
 * to the same URL in ImageLoader's binding map. It reads the view reference and the loader from
 * the DelayedLoad it is given. On success the bitmap fades in. On failure it logs and drops the
 * binding, leaving whatever drawable the view already shows.
 */
package im.getsocial.sdk.imageloader;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.imageloader.anim.Animator;

final class DelayedLoadCallback implements Callback<Bitmap> {

  private DelayedLoad delayedLoad;

  DelayedLoadCallback(DelayedLoad delayedLoad) {
    this.delayedLoad = delayedLoad;
  }

  public final void onSuccess(Bitmap bitmap) {
    if (ImageLoader.isStillActualForImage(delayedLoad.imageViewWeak, delayedLoad.imageLoader._url)) {
      Animator animator = delayedLoad.imageLoader._animator;
      ImageView imageView = delayedLoad.imageViewWeak.get();
      // The fade-in is shortened to 200 ms. The view is known to be alive here because
      // isStillActualForImage returned true only for a live referent.
      Animation animation = AnimationUtils.loadAnimation(imageView.getContext(), android.R.anim.fade_in);
      animation.setDuration(200);

      imageView.setImageBitmap(bitmap);
      imageView.startAnimation(animation);
    }
  }

  public final void onFailure(GetSocialException exception) {
    if (ImageLoader.isStillActualForImage(delayedLoad.imageViewWeak, delayedLoad.imageLoader._url)) {
      ImageLoader._log.debug("Failed to load " + delayedLoad.imageLoader._url + " into " + delayedLoad.imageViewWeak.get());
      // Dropping the binding means a later into() call for this same view and URL will start a
      // fresh load instead of being skipped.
      ImageLoader.removeBinding(delayedLoad.imageViewWeak);
    }
  }
}
