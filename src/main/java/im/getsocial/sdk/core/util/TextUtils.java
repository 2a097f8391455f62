/*
 * Blank-text check: null, an empty string and whitespace-only text such as three spaces all count
 * as empty.
 */
package im.getsocial.sdk.core.util;

import javax.annotation.Nullable;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmptyTrimmed(@Nullable final String text) {
        return text == null || text.trim().isEmpty();
    }
}
