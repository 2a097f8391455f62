/*
 * Holds an input field's look: its inherited background colour, border size, radius, border and
 * hint colours, and a text style id.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

/**
 * Unlike other elements, its border size and radius are read as plain raw values.
 */
public class InputField extends ColorHolder {

    @Key("border-size")
    ScalableNumber _borderSize;

    @Key("radius")
    ScalableNumber _radius;

    @Key("border-color")
    UiColor _borderColor;

    @Key("hint-color")
    UiColor _hintColor;

    @Key("text-style")
    TextStyleId _textStyleId;

    /**
     * Needs "border-size" in the configuration, because the field stays null otherwise and
     * unwrapping it throws NullPointerException.
     */
    public int getBorderSize() {
        return _borderSize.getRawValue();
    }

    /**
     * The same holds for "radius".
     */
    public int getRadius() {
        return _radius.getRawValue();
    }

    public UiColor getBorderColor() {
        return _borderColor;
    }

    public UiColor getHintColor() {
        return _hintColor;
    }

    public TextStyleId getTextStyleId() {
        return _textStyleId;
    }
}
