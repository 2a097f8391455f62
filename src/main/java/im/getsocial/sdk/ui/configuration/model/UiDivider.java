/*
 * Holds a divider line's inherited background colour and its height in base-design units.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

public class UiDivider extends ColorHolder {

    @Key("height")
    ScalableNumber _height;

    public ScalableNumber getHeight() {
        return _height;
    }
}
