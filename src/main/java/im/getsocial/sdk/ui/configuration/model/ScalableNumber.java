/*
 * Wraps one whole number from the configuration, which UiConfig.toPixels turns into pixels.
 */
package im.getsocial.sdk.ui.configuration.model;

/**
 * A size in the units of the base design, scaled to the screen when applied.
 */
public class ScalableNumber {

    private final int _rawValue;

    public ScalableNumber(int rawValue) {
        _rawValue = rawValue;
    }

    public int getRawValue() {
        return _rawValue;
    }
}
