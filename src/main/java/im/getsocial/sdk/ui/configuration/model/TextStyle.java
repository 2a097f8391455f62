/*
 * Holds a text style's colour, size and font as read from one entry of the text-styles map.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

import javax.annotation.Nullable;

public class TextStyle {

    @Key("color")
    UiColor _color;

    /**
     * In base-design units, which UiConfig.scaleTextSize turns into sp; it stays 0 when "size" is
     * absent.
     */
    @Key("size")
    int _rawSize;

    @Key("font")
    String _font;

    public UiColor getColor() {
        return _color;
    }

    public int getRawSize() {
        return _rawSize;
    }

    /**
     * A font file in the app's assets, or null for the default typeface.
     */
    @Nullable
    public String getFont() {
        return _font;
    }
}
