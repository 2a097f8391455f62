/*
 * Runs callbacks either now or after a delay given in milliseconds.
 */
package im.getsocial.sdk.imageloader.executor;

public interface CallbackExecutor {

  void run(Runnable runnable);

  void runDelayed(Runnable runnable, long delayMillis);
}
