package im.getsocial.sdk.ui.mentions;

/**
 * To use {@link MentionEditor}, the mention type in use must implement this interface.
 */
public interface Mentionable {
    /**
     * Must equal the text inserted into the field exactly. A mention stays tracked only while its
     * range still reads this name.
     */
    String getMentionName();
}
