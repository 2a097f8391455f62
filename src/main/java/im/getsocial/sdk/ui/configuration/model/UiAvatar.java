/*
 * Configures avatars with a default image file name, a corner radius, and a border's size and
 * colour.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

public class UiAvatar {

    @Key("default-image")
    String _defaultImage;

    /**
     * The radius and border size are base-design units, and each is null when its key is absent.
     */
    @Key("radius")
    ScalableNumber _radius;

    @Key("border-size")
    ScalableNumber _borderSize;

    @Key("border-color")
    UiColor _borderColor;

    public String getDefaultImage() {
        return _defaultImage;
    }

    public ScalableNumber getRadius() {
        return _radius;
    }

    public ScalableNumber getBorderSize() {
        return _borderSize;
    }

    public UiColor getBorderColor() {
        return _borderColor;
    }
}
