/*
 * Picks a typeface for a text style: the font file the style names, loaded from the UI assets
 * folder, or else the default typeface.
 */
package im.getsocial.sdk.ui.temp;

import android.content.Context;
import android.graphics.Typeface;

import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.TextStyle;

public final class FontLoader {

    private FontLoader() {
    }

    public static Typeface getTypeface(Context context, TextStyle style) {
        if (style.getFont() != null) {
            try {
                // createFromAsset throws a RuntimeException for a missing or unreadable file, and
                // the default typeface is used then. A new Typeface is created on every call.
                return Typeface.createFromAsset(context.getAssets(), UiConfig.ASSETS_FOLDER + style.getFont());
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return Typeface.DEFAULT;
    }
}
