/*
 * Forwards every UI action and its pending handle to the wrapped listener unchanged.
 */
package im.getsocial.sdk.ui.listeners;

import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.UiActionListener;

public class UiActionListenerWrapper implements UiActionListener
{
    private final UiActionListener _listener;

    public UiActionListenerWrapper(UiActionListener listener)
    {
        _listener = listener;
    }

    @Override
    public void onUiAction(UiAction action, UiAction.Pending pending)
    {
        // A null listener given to the constructor makes this throw NullPointerException.
        _listener.onUiAction(action, pending);
    }
}
