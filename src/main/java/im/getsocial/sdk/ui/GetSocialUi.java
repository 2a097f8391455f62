/*
 * Static entry points: showView builds the builder's presenter and passes it, with the builder's
 * state listener, to UiWindow and returns UiWindow's result; closeView closes the current window.
 */
package im.getsocial.sdk.ui;

import im.getsocial.sdk.ui.window.UiWindow;

/**
 * Opens and closes the SDK's UI window in the current Activity.
 */
public final class GetSocialUi
{
    private GetSocialUi()
    {
    }

    public static boolean showView(ViewBuilder<?> viewBuilder)
    {
        return UiWindow.show(viewBuilder.buildMvpInt(), viewBuilder.getViewStateListener());
    }

    public static void closeView()
    {
        UiWindow.closeCurrent();
    }
}
