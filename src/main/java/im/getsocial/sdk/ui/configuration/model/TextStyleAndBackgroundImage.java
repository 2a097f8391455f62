/*
 * Adds a text style id to the inherited background image name, for elements that have both.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

public class TextStyleAndBackgroundImage extends BackgroundImageHolder {

    @Key("text-style")
    TextStyleId _textStyleId;

    public TextStyleId getTextStyleId() {
        return _textStyleId;
    }
}
