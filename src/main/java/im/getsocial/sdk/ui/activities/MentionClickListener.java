/*
 * ActivityBasePresenter.openMention calls this with the tapped mention's user id.
 */
package im.getsocial.sdk.ui.activities;

/**
 * Hears taps on a mention in a post or comment.
 */
public interface MentionClickListener
{
    void onMentionClicked(String userId);
}
