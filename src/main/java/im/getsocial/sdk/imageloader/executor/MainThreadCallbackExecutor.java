/*
 * CallbackExecutor backed by a Handler on the main looper.
 */
package im.getsocial.sdk.imageloader.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs on the main thread, where views may be touched.
 */
public final class MainThreadCallbackExecutor implements CallbackExecutor {

  /**
   * Bound to the main looper explicitly, so it still posts to the main thread when it is
   * constructed on a background thread.
   */
  private final Handler _handler = new Handler(Looper.getMainLooper());

  @Override
  public void run(Runnable runnable) {
    _handler.post(runnable);
  }

  @Override
  public void runDelayed(Runnable runnable, long delayMillis) {
    _handler.postDelayed(runnable, delayMillis);
  }
}
