package im.getsocial.sdk.sharedl10n;

import im.getsocial.sdk.sharedl10n.generated.LanguageStrings;

import java.util.Locale;

/**
 * The UI's texts for the device's language; English is the only one written, and serves every
 * language.
 */
public class Localization {

    private final LanguageStrings _strings = new LanguageStrings();

    public LanguageStrings strings() {
        return _strings;
    }

    public String getCurrentLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
