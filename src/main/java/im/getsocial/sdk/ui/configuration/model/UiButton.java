package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

import javax.annotation.Nullable;

/**
 * Configures a button: background images and their insets for the normal and pressed states, a
 * text style id, and a vertical text offset for each state.
 */
public class UiButton {

    @Key("bg-image-normal")
    String _bgImageNormal;

    @Key("bg-image-pressed")
    String _bgImagePressed;

    /**
     * A null entry in the insets array leaves that edge null, and a caller then keeps the existing
     * padding for it.
     */
    @Key("bg-image-insets-normal")
    UiInsets _bgImageInsetsNormal;

    @Key("bg-image-insets-pressed")
    UiInsets _bgImageInsetsPressed;

    @Key("text-style")
    TextStyleId _textStyleId;

    /**
     * In base-design units, so it has to be scaled to pixels before it is passed to
     * AssetButton.setTextYOffsets.
     */
    @Key("text-y-offset-normal")
    ScalableNumber _textYOffsetNormal;

    @Key("text-y-offset-pressed")
    ScalableNumber _textYOffsetPressed;

    /**
     * Each of these four getters returns null when its key is missing.
     */
    @Nullable
    public String getBgImageNormal() {
        return _bgImageNormal;
    }

    @Nullable
    public String getBgImagePressed() {
        return _bgImagePressed;
    }

    @Nullable
    public UiInsets getBgImageInsetsNormal() {
        return _bgImageInsetsNormal;
    }

    @Nullable
    public UiInsets getBgImageInsetsPressed() {
        return _bgImageInsetsPressed;
    }

    public TextStyleId getTextStyleId() {
        return _textStyleId;
    }

    public ScalableNumber getTextYOffsetNormal() {
        return _textYOffsetNormal;
    }

    public ScalableNumber getTextYOffsetPressed() {
        return _textYOffsetPressed;
    }
}
