package im.getsocial.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;

import backend.StandInBackend;
import im.getsocial.sdk.core.communication.HttpClient;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.usermanagement.repository.UserManagementUserRepo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Android's part for the tests: the stand-in backend, the server setting, the provider and
 * an Activity.
 */
public final class SdkHost {

    private SdkHost() {
    }

    public static StandInBackend startBackend(final boolean autoInit) throws Exception {
        final StandInBackend backend = StandInBackend.start();
        final Application application = RuntimeEnvironment.getApplication();
        final ApplicationInfo info = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString(HttpClient.SERVER_URL_KEY, backend.url());
        info.metaData.putBoolean("im.getsocial.sdk.AutoInitSdk", autoInit);
        // As Android does at start-up: the provider is attached to the Application itself.
        new AutoInitSdkContentProvider().attachInfo(application, new ProviderInfo());
        return backend;
    }

    public static Activity startActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The id of the user the device signed in as, once it has.
     */
    public static String signedInUserId() {
        final SignedIn signedIn = new SignedIn();
        waitFor(() -> signedIn._userRepo.getPrivateUser() != null);
        return signedIn._userRepo.getPrivateUser().getId();
    }

    static final class SignedIn {
        @Inject
        UserManagementUserRepo _userRepo;

        SignedIn() {
            InjectorClass.inject(this);
        }
    }

    /**
     * Lets the main looper run until the condition holds.
     */
    public static void waitFor(final Condition condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.holds());
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * A callback whose result the test waits for.
     */
    public static final class Result<T> implements Callback<T> {
        private volatile boolean _done;
        private volatile T _value;
        private volatile GetSocialException _error;

        @Override
        public void onSuccess(final T result) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            _value = result;
            _done = true;
        }

        @Override
        public void onFailure(final GetSocialException exception) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            _error = exception;
            _done = true;
        }

        public T get() {
            waitFor(() -> _done);
            if (_error != null) {
                throw _error;
            }
            return _value;
        }

        public GetSocialException error() {
            waitFor(() -> _done);
            return _error;
        }
    }
}
