/*
 * Wraps the text of a post or comment before GetSocial sends it as the "text" field.
 */
package im.getsocial.sdk.activities;

/**
 * The content of a new post or comment. A mention is written into the text as
 * {@link Mention#format(String)} gives it.
 */
public final class ActivityPostContent {

    private final String _text;

    private ActivityPostContent(final String text) {
        _text = text;
    }

    /**
     * The text is stored unchanged, with no check for null or length.
     */
    public static ActivityPostContent withText(final String text) {
        return new ActivityPostContent(text);
    }

    public String getText() {
        return _text;
    }
}
