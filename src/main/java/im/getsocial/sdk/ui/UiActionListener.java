/*
 * Lets the app gate each UiAction. PROCEED_ALL runs every action at once by calling proceed()
 * synchronously inside the callback.
 */
package im.getsocial.sdk.ui;

public interface UiActionListener
{
    UiActionListener PROCEED_ALL = new UiActionListener()
    {
        @Override
        public void onUiAction(UiAction action, UiAction.Pending pending)
        {
            pending.proceed();
        }
    };

    void onUiAction(UiAction action, UiAction.Pending pending);
}
