/*
 * Factories for Scheduler: immediate runs work on the caller's thread, and background queues it on
 * a dedicated thread.
 */
package im.getsocial.sdk.functional.reactive;

import im.getsocial.sdk.functional.VoidFunc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Schedulers {

    /**
     * Runs synchronously, so exceptions reach whoever called perform; every caller shares this one
     * instance.
     */
    private static final Scheduler IMMEDIATE = new Scheduler() {
        @Override
        public void perform(final VoidFunc func) {
            func.call();
        }
    };

    private Schedulers() {
    }

    public static Scheduler immediate() {
        return IMMEDIATE;
    }

    /**
     * Runs each func in turn on a daemon thread of its own, so events keep their order.
     */
    public static Scheduler background() {
        // Each call to background creates a new executor and thread, so only work sent to the same
        // returned Scheduler is run in order. Daemon threads do not keep the JVM alive, so queued
        // work can be lost when the process exits.
        final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                final Thread thread = new Thread(runnable, "getsocial-background");
                thread.setDaemon(true);
                return thread;
            }
        });
        return new Scheduler() {
            @Override
            public void perform(final VoidFunc func) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        func.call();
                    }
                });
            }
        };
    }
}
