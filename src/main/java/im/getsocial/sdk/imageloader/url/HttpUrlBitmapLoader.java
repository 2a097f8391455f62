/*
 * Downloads an image over HTTP on a shared pool of 20 threads and decodes it into a bitmap,
 * downsampled toward a target size. The whole response is buffered in memory. The bounds are read
 * first to choose a power-of-two sample size, then the image is decoded. The callback is invoked
 * on the pool thread, and out-of-memory is reported with code 103.
 */
package im.getsocial.sdk.imageloader.url;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.core.exception.GetSocialExceptionAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class HttpUrlBitmapLoader implements UrlBitmapLoader {

  /**
   * Static, so every instance shares the same 20 threads.
   */
  private static final Executor threadPool = Executors.newFixedThreadPool(20);

  public final void load(final String src, final int width, final int height, final Callback<Bitmap> callback) {
    threadPool.execute(new Runnable() {
      public final void run() {
        InputStream inputStream = null;
        ByteArrayOutputStream os = null;

        try {
          HttpURLConnection connection = ((HttpURLConnection) (new URL(src)).openConnection());
          connection.setDoInput(true);
          connection.setUseCaches(true);
          connection.connect();

          inputStream = connection.getInputStream();
          os = new ByteArrayOutputStream();
          copyStream(inputStream, os);
          byte[] imageData = os.toByteArray();

          BitmapFactory.Options options = new BitmapFactory.Options();
          // This pass only fills outWidth and outHeight; no pixels are allocated.
          options.inJustDecodeBounds = true;
          options.inPreferredConfig = null;

          BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

          int oWidth = options.outWidth;
          int oHeight = options.outHeight;

          int sampleSize = 1;
          // Sampling applies only when both targets are nonzero and the image exceeds one of them.
          // Example: a 1000x800 image with a 200x200 target gives halves of 500x400. Size 1
          // passes, size 2 passes (250 and 200 are at least 200), and size 4 fails, so the decode
          // uses 4 and yields about 250x200.
          if ((oHeight > height || oWidth > width) && width != 0 && height != 0) {
            int halfWidth = oWidth / 2;
            int halfHeight = oHeight / 2;

            while ((halfHeight / sampleSize) >= height
                && (halfWidth / sampleSize) >= width) {
              sampleSize *= 2;
            }
          }
          options.inSampleSize = sampleSize;
          options.inJustDecodeBounds = false;

          final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

          // decodeByteArray returns null when the data cannot be decoded.
          if (bitmap == null) {
            callback.onFailure(GetSocialExceptionAdapter.upgradeToGetSocialException(new Exception("Failed to create image")));
          } else {
            callback.onSuccess(bitmap);
          }
        } catch (final IOException e) {
          callback.onFailure(GetSocialExceptionAdapter.upgradeToGetSocialException(e));
        } catch (OutOfMemoryError e) {
          callback.onFailure(new GetSocialException(103, e.getMessage()));
        } finally {
          try {
            if (os != null) {
              os.close();
            }
            if (inputStream != null) {
              inputStream.close();
            }
          } catch (IOException ignored) {
          }
        }
      }
    });
  }

  /**
   * Returns the number of bytes copied. Read or write errors escape as the original IOException,
   * although no checked exception is declared.
   */
  public static int copyStream(final InputStream in, final OutputStream out) {
    final int BUFFER_SIZE = 256;
    try {
      final byte[] b = new byte[BUFFER_SIZE];
      int read;
      int totalRead = 0;
      while ((read = in.read(b)) != -1) {
        out.write(b, 0, read);
        totalRead += read;
      }
      return totalRead;
    } catch (IOException ex) {
      throw sneakyThrow(ex);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is erased, so the cast does nothing at runtime and the original throwable propagates
    // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
