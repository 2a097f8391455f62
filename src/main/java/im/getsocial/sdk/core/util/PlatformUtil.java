/*
 * Detects the runtime platform once, at class load, and exposes it as RESOLVED_PLATFORM.
 */
package im.getsocial.sdk.core.util;

public final class PlatformUtil {

    public enum Platform {
        ANDROID,
        IOS,
        OTHER
    }

    public static final Platform RESOLVED_PLATFORM = resolvePlatform();

    private PlatformUtil() {
    }

    private static Platform resolvePlatform() {
        try {
            // Android is recognised by android.os.Build being loadable; if that class is missing,
            // the result is OTHER.
            Class.forName("android.os.Build");
            return Platform.ANDROID;
        } catch (final ClassNotFoundException e) {
            return Platform.OTHER;
        }
    }
}
