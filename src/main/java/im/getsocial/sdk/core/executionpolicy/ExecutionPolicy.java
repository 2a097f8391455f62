/*
 * Wraps an SDK call in the sequence sign-in check, work, callback: both steps run inside one task
 * on the injected Scheduler, and exactly one of the two callbacks is then posted to the
 * UiThreadHandler. The three collaborators come from InjectorClass through the Inject fields, so
 * the object must be injected before execute is called.
 */
package im.getsocial.sdk.core.executionpolicy;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.core.SdkInitializer;
import im.getsocial.sdk.core.UiThreadHandler;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.exception.GetSocialExceptionAdapter;
import im.getsocial.sdk.functional.Func;
import im.getsocial.sdk.functional.VoidFunc;
import im.getsocial.sdk.functional.reactive.Action1;
import im.getsocial.sdk.functional.reactive.Scheduler;

/**
 * Runs an SDK call off the main thread once the SDK has signed in, and hands its result or failure
 * to the main thread.
 */
public class ExecutionPolicy {

    @Inject
    Scheduler _scheduler;
    @Inject
    UiThreadHandler _uiThreadHandler;
    @Inject
    SdkInitializer _sdkInitializer;

    public <T> void execute(final Func<T> work, final Action1<T> onSuccess, final FailureCallback onFailure) {
        _scheduler.perform(new VoidFunc() {
            @Override
            public void callVoid() {
                try {
                    // Runs first, so a failed sign-in skips the work and reaches onFailure
                    // instead.
                    _sdkInitializer.ensureSignedIn();
                    final T result = work.call();
                    _uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.call(result);
                        }
                    });
                } catch (final Exception e) {
                    // Converted here so onFailure always receives a GetSocialException, whatever
                    // was thrown.
                    final GetSocialException exception = GetSocialExceptionAdapter.upgradeToGetSocialException(e);
                    _uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailure.onFailure(exception);
                        }
                    });
                }
            }
        });
    }

    public interface FailureCallback {
        void onFailure(GetSocialException exception);
    }
}
