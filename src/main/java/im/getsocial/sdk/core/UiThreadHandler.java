/*
 * Posts runnables to the main thread's message queue.
 */
package im.getsocial.sdk.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UiThreadHandler {

    /**
     * Bound to the main looper at construction, so the object can be created on any thread.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());

    public void post(final Runnable runnable) {
        _handler.post(runnable);
    }
}
