/*
 * ActivityBasePresenter.openUserProfile calls this with the post's author, when the app has set a
 * listener.
 */
package im.getsocial.sdk.ui.activities;

import im.getsocial.sdk.usermanagement.PublicUser;

/**
 * Hears taps on an author's avatar or name.
 */
public interface AvatarClickListener
{
    void onAvatarClicked(PublicUser user);
}
