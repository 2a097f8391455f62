/*
 * Bundles the base design, the text-suggestions switch, the text styles by id and the element
 * settings, all parsed from the document's top level.
 */
package im.getsocial.sdk.ui.configuration.model;

import im.getsocial.sdk.ui.configuration.serializer.Key;

import java.util.Map;

/**
 * The root of the UI configuration document.
 */
public class UiConfiguration {

    @Key("base-design")
    BaseDesign _baseDesign;

    /**
     * False when "text-suggestions" is absent, since the parser then leaves the field unset.
     */
    @Key("text-suggestions")
    boolean _textSuggestionsEnabled;

    /**
     * Its keys are parsed into TextStyleId objects, and UiConfig.getTextStyle looks styles up
     * here.
     */
    @Key("text-styles")
    Map<TextStyleId, TextStyle> _textStyles;

    @Key("elements")
    UiElements _uiElements;

    public BaseDesign getBaseDesign() {
        return _baseDesign;
    }

    public boolean isTextSuggestionsEnabled() {
        return _textSuggestionsEnabled;
    }

    public Map<TextStyleId, TextStyle> getTextStyles() {
        return _textStyles;
    }

    public UiElements getUiElements() {
        return _uiElements;
    }
}
