/*
 * Carries one number read from the "ratio" entry; it stays 0.0 when the entry is absent.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

/**
 * Width divided by height.
 */
public class AspectRatio {

    @Key("ratio")
    double _ratio;

    public double getRatio() {
        return _ratio;
    }
}
