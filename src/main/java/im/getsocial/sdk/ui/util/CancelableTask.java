/*
 * An interface for work that can be started, checked while it runs, and cancelled.
 */
package im.getsocial.sdk.ui.util;

/**
 * Work that runs until it finishes or is cancelled.
 */
public interface CancelableTask
{
    void start();

    boolean isRunning();

    void cancel();
}
