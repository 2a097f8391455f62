/*
 * Holds the four margins around an element's content, each one read from its own margin key as a
 * base-design size.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

public class UiContent implements HasMargins {

    @Key("margin-left")
    ScalableNumber _marginLeft;

    @Key("margin-top")
    ScalableNumber _marginTop;

    @Key("margin-right")
    ScalableNumber _marginRight;

    @Key("margin-bottom")
    ScalableNumber _marginBottom;

    /**
     * Each getter returns null when its margin is absent from the configuration, so callers must
     * handle a missing side.
     */
    @Override
    public ScalableNumber getMarginLeft() {
        return _marginLeft;
    }

    @Override
    public ScalableNumber getMarginTop() {
        return _marginTop;
    }

    @Override
    public ScalableNumber getMarginRight() {
        return _marginRight;
    }

    @Override
    public ScalableNumber getMarginBottom() {
        return _marginBottom;
    }
}
