/*
 * Base for configured elements whose background colour comes from "bg-color".
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

public class ColorHolder {

    @Key("bg-color")
    UiColor _bgColor;

    public UiColor getBgColor() {
        return _bgColor;
    }
}
