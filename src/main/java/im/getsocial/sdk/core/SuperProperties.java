/*
 * Reports fixed SDK identifiers together with values read from the Android build and the host
 * app's package. The runtime, runtime version and wrapper version are constants rather than
 * detected values.
 */
package im.getsocial.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.util.PlatformUtil;

/**
 * Describes the SDK, the device and the app that hosts them.
 */
public class SuperProperties {

    /**
     * Also returned as the runtime and wrapper versions, so all three always match.
     */
    private static final String SDK_VERSION = "1.0";
    private static final String SDK_RUNTIME = "NATIVE";

    private final Context _context;

    @Inject
    SuperProperties(final Context context) {
        _context = context;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public PlatformUtil.Platform getOperatingSystemName() {
        return PlatformUtil.RESOLVED_PLATFORM;
    }

    public String getOperatingSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSdkRuntime() {
        return SDK_RUNTIME;
    }

    public String getSdkRuntimeVersion() {
        return SDK_VERSION;
    }

    public String getSdkWrapperVersion() {
        return SDK_VERSION;
    }

    public String getAppPackageName() {
        return _context.getPackageName();
    }

    public String getAppVersionName() {
        try {
            // Flags 0 requests only basic package information, which is enough for versionName.
            final PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            return info.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            // Null when the package lookup fails.
            return null;
        }
    }
}
