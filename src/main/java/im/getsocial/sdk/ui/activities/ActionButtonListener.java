/*
 * ActivityBasePresenter calls this with the post's button action string, and only when the app has
 * set a listener.
 */
package im.getsocial.sdk.ui.activities;

import im.getsocial.sdk.activities.ActivityPost;

/**
 * Hears taps on a post's action button, with the action the post carries.
 */
public interface ActionButtonListener
{
    void onButtonClicked(String action, ActivityPost post);
}
