/*
 * A user mention inside a post's text, filled from the reply's "mentions" array. The class also
 * builds the placeholder used when writing one.
 */
package im.getsocial.sdk.activities;

/**
 * The span of a post's text that names a user, from startIndex up to, not including, endIndex.
 */
public final class Mention {

    private final String _userId;
    /**
     * Read from the reply's "start" and "end"; both are 0 when absent, giving an empty span.
     */
    private final int _startIndex;
    private final int _endIndex;

    public Mention(final String userId, final int startIndex, final int endIndex) {
        _userId = userId;
        _startIndex = startIndex;
        _endIndex = endIndex;
    }

    /**
     * The text that stands for a mention of the user in posted content; the backend replaces it
     * with the user's display name.
     */
    public static String format(final String userId) {
        // For example, format("42") returns "@{42}"; the id is inserted without escaping.
        return "@{" + userId + "}";
    }

    public String getUserId() {
        return _userId;
    }

    public int getStartIndex() {
        return _startIndex;
    }

    public int getEndIndex() {
        return _endIndex;
    }
}
