/*
 * GetSocialUi.showView passes this listener, together with the presenter, to UiWindow.show.
 */
package im.getsocial.sdk.ui;

/**
 * Hears when the UI window opens and when it closes.
 */
public interface ViewStateListener
{
    void onOpen();

    void onClose();
}
