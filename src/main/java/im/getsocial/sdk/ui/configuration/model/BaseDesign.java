/*
 * Holds the design width that UiConfig divides the screen's width in dp by to get its scale.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

/**
 * The screen the configured sizes were designed for.
 */
public class BaseDesign {

    @Key("width")
    ScalableNumber _width;

    public ScalableNumber getWidth() {
        return _width;
    }
}
