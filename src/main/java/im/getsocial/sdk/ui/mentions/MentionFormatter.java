/*
 * Turns one mention into the string that replaces its name in formatted text.
 */
package im.getsocial.sdk.ui.mentions;

public interface MentionFormatter<M extends Mentionable> {
    String formatMention(M mention);
}
