package im.getsocial.sdk.sharedl10n;

import im.getsocial.sdk.sharedl10n.generated.LanguageStrings;

import java.util.HashSet;
import java.util.Set;

/**
 * Should be general place to put localization adapters to access shared generated methods
 */
public final class LocalizationAdapter {
    /**
     * Three plural forms. Languages outside LANGS_WITH_CASES use only _single and _multiple.
     */
    static class Cases {
        public final String _single;
        public final String _multiple;
        public final String _multiple2;

        public Cases(String single, String multiple, String multiple2) {
            this._single = single;
            this._multiple = multiple;
            this._multiple2 = multiple2;
        }
    }

    /**
     * Codes are matched exactly, so only these two codes select the three-form rules.
     */
    private static final Set<String> LANGS_WITH_CASES = new HashSet<>();

    static {
        LANGS_WITH_CASES.add("uk");
        LANGS_WITH_CASES.add("ru");
    }

    private LocalizationAdapter() {
    }

    /**
     * Method to back localization about comments text.
     *
     * @param number a number of comments
     * @return string with proper comment text and proper number of comments
     */
    public static String comments(Localization localization, int number) {
        final LanguageStrings strings = localization.strings();

        final Cases commentsCases = new Cases(strings.ViewCommentLink, strings.ViewCommentsLink, strings.ViewComments2Link);

        return cases(commentsCases, number, supportsCases(localization.getCurrentLanguageCode()));
    }

    /**
     * Method to back localization about likes text.
     *
     * @param number a number of likes
     * @return string with proper likes text and proper number of likes
     */
    public static String likes(Localization localization, int number) {
        final LanguageStrings strings = localization.strings();

        final Cases likesCases = new Cases(strings.ViewLikeLink, strings.ViewLikesLink, strings.ViewLikes2Link);

        return cases(likesCases, number, supportsCases(localization.getCurrentLanguageCode()));
    }

    /**
     * Check if pluralization cases supported for current language
     *
     * @param language language code
     * @return true if pluralization cases supported for current language
     */
    static boolean supportsCases(String language) {
        return LANGS_WITH_CASES.contains(language);
    }

    /**
     * Method to retrieve correct text according to plural forms.
     * NOTE: only Russian and Ukrainian are supported for now
     *
     * @param cases       cases with different texts
     * @param number      a number of items
     * @param supportCase whether current language supports pluralization rules of Russian and Ukrainian languages
     * @return proper text according correct plural form
     */
    static String cases(Cases cases, final int number, boolean supportCase) {
        String currentText;
        // Without case support, 1 gives _single and every other number, including 0, gives
        // _multiple.
        if (supportCase == false) {
            currentText = number == 1 ? cases._single : cases._multiple;
        } else {
            // Numbers whose last two digits are 10 to 19 take _multiple2, e.g. 11, 12 or 114.
            int tensDigit = number / 10 % 10;
            if (tensDigit == 1) {
                currentText = cases._multiple2;
            } else {
                // The units digit decides the rest: 21 gives _single, 23 gives _multiple, and 25
                // and 30 give _multiple2.
                int unitsDigit = number % 10;
                if (unitsDigit >= 5) {
                    currentText = cases._multiple2;
                } else if (unitsDigit == 0) {
                    currentText = cases._multiple2;
                } else if (unitsDigit == 1) {
                    currentText = cases._single;
                } else {
                    currentText = cases._multiple;
                }
            }
        }
        return currentText;
    }
}
