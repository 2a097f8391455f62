/*
 * Chooses one of three prebuilt sets of UI texts from the default locale's language. It reads the
 * locale on every call, so a locale change shows on the next call to strings().
 */
package im.getsocial.sdk.sharedl10n;

import im.getsocial.sdk.sharedl10n.generated.LanguageStrings;
import im.getsocial.sdk.sharedl10n.generated.RussianLanguageStrings;
import im.getsocial.sdk.sharedl10n.generated.UkrainianLanguageStrings;

import java.util.Locale;

/**
 * The UI's texts for the device's language: Russian, Ukrainian, or English for every other
 * language.
 */
public class Localization {

    private final LanguageStrings _english = new LanguageStrings();
    private final LanguageStrings _russian = new RussianLanguageStrings();
    private final LanguageStrings _ukrainian = new UkrainianLanguageStrings();

    public LanguageStrings strings() {
        // Any code other than "ru" or "uk", including an empty language, falls to English, and the
        // same object is returned each time.
        switch (getCurrentLanguageCode()) {
            case "ru":
                return _russian;
            case "uk":
                return _ukrainian;
            default:
                return _english;
        }
    }

    public String getCurrentLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
