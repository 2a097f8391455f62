/*
 * Reads values the app declares in its manifest meta-data, such as the server address HttpClient
 * uses. Each read asks the PackageManager again, with nothing cached.
 */
package im.getsocial.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import im.getsocial.sdk.core.component.Inject;

import javax.annotation.Nullable;

/**
 * Reads the application's meta-data from its manifest.
 */
public class MetaDataReader {

    private final Context _context;

    @Inject
    MetaDataReader(final Context context) {
        _context = context;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        final Bundle metaData = getMetaData();
        // The bundle is null when the application declares no meta-data, so the default is
        // returned then as well.
        return metaData == null ? defaultValue : metaData.getBoolean(key, defaultValue);
    }

    @Nullable
    public String getString(final String key) {
        final Bundle metaData = getMetaData();
        return metaData == null ? null : metaData.getString(key);
    }

    @Nullable
    private Bundle getMetaData() {
        try {
            final ApplicationInfo info = _context.getPackageManager()
                    .getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            // May be null when the manifest has no meta-data entries.
            return info.metaData;
        } catch (final PackageManager.NameNotFoundException e) {
            // Treated like absent meta-data: callers get their default or null.
            return null;
        }
    }
}
