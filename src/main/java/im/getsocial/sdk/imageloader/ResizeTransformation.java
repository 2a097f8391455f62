/*
 * Image transformation that scales every bitmap to one fixed size.
 */
package im.getsocial.sdk.imageloader;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to the given width and height.
 */
public final class ResizeTransformation implements Transformation {

  private final int _width;
  private final int _height;

  public ResizeTransformation(int width, int height) {
    _width = width;
    _height = height;
  }

  public int getWidth() {
    return _width;
  }

  public int getHeight() {
    return _height;
  }

  @Override
  public Bitmap transform(Bitmap bitmap) {
    // The aspect ratio is not kept, so a 200x100 bitmap resized to 50x50 is squashed; true turns
    // on filtering for smoother scaling.
    return Bitmap.createScaledBitmap(bitmap, _width, _height, true);
  }
}
