/*
 * Single bitmap-to-bitmap step, such as ResizeTransformation scaling to a fixed size.
 */
package im.getsocial.sdk.imageloader;

import android.graphics.Bitmap;

/**
 * Makes a new bitmap from a loaded one.
 */
public interface Transformation {
  Bitmap transform(Bitmap bitmap);
}
