/*
 * Uses a content provider as a startup hook rather than a data source. When Android creates the
 * provider with an Application context, it registers components, sets debug mode and injects its
 * two fields. It then optionally schedules GetSocial.init() for the first activity creation, and
 * registers lifecycle callbacks for the core and, when present, the UI helper. Every data method
 * returns null or zero.
 */
package im.getsocial.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import im.getsocial.sdk.core.MetaDataReader;
import im.getsocial.sdk.core.SdkInitializer;
import im.getsocial.sdk.core.component.ComponentHelper;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;
import im.getsocial.sdk.reflection.JavaClass;
import im.getsocial.sdk.reflection.JavaParameter;
import im.getsocial.sdk.util.ActivityLifecycleCallbacksImpl;
import im.getsocial.sdk.util.DebugModeHelper;

public class AutoInitSdkContentProvider extends ContentProvider {

    private static final String GET_SOCIAL_UI_HELPER = "im.getsocial.sdk.ui.GetSocialUiAccessHelper";
    private static final Log _log = GsLog.create(AutoInitSdkContentProvider.class);
    @Inject
    SdkInitializer _initializationController;
    @Inject
    MetaDataReader _metaDataReader;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Setup runs only for an Application context; otherwise nothing is registered and the
        // injected fields stay unset.
        if (context != null && context instanceof Application) {
            setUp((Application) context);
        }
        return false;
    }

    /**
     * Injection must come before shouldInitializeAutomatically, which reads the injected
     * _metaDataReader.
     */
    private void setUp(Application application) {
        // Register components
        ComponentHelper.registerComponents(application);
        // Set debug mode
        DebugModeHelper.setDebugMode(application);
        // Inject dependencies
        InjectorClass.inject(this);

        if (shouldInitializeAutomatically()) {
            initOnActivityCreatedEvent(application);
        }

        registerLifecycleCallbacks(application);
    }

    /**
     * The callback unregisters itself after the first onActivityCreated, so this registration
     * triggers GetSocial.init() once and ignores later activities.
     */
    private void initOnActivityCreatedEvent(final Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                GetSocial.init();
                application.unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * The flag defaults to true, so auto-initialization happens unless the key is present and
     * false.
     */
    private boolean shouldInitializeAutomatically() {
        return _metaDataReader.getBoolean("im.getsocial.sdk.AutoInitSdk", true);
    }

    /**
     * Runs whether or not auto-initialization was scheduled.
     */
    private void registerLifecycleCallbacks(final Application application) {
        _log.debug("Register activity lifecycle callbacks");
        GetSocialAccessHelper.registerLifecycleCallbacks(application);
        registerUiFrameworkCallbacks(application);
    }

    /**
     * The UI helper is looked up by name through reflection, and any exception is swallowed, so a
     * missing UI class leaves only the core callbacks registered.
     */
    private void registerUiFrameworkCallbacks(final Application application) {
        try {
            JavaClass.javaClass(GET_SOCIAL_UI_HELPER).call(
                    "registerLifecycleCallbacks",
                    JavaParameter.parameter(application, Application.class)
            );
        } catch (Exception ignored) {
            // Ui framework is not available in this project
        }
    }

    /**
     * This provider serves no data, so queries return no cursor.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    /**
     * Reports zero affected rows because nothing is stored.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
