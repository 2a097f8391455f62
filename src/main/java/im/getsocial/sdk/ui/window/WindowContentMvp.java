/*
 * Presenter ties a WindowView to a WindowModel and carries the flags UiWindow reads when stacking
 * it: custom title, replace-current and only-add-to-stack. The constructor calls
 * InjectorClass.inject on itself first, for the @Inject field. UiWindow calls the hooks in order:
 * onStart and onStop as the presenter is shown and hidden, onPause and onResume with the host
 * Activity while it is shown, and onDetached when its view leaves the window.
 */
package im.getsocial.sdk.ui.window;

import android.widget.Toast;

import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.ui.UiActionListener;

/**
 * Holds the presenter base of the contents that {@link UiWindow} stacks.
 */
public final class WindowContentMvp
{
    private WindowContentMvp()
    {
    }

    public abstract static class Presenter<V extends WindowView, M extends WindowModel>
    {
        private final V _view;
        private final M _model;
        @Inject
        protected Localization _localization;
        protected UiActionListener _actionListener;
        /**
         * Package-private so UiWindow reads these fields directly. Set them before the presenter
         * is pushed, because push and showTop read them at that point.
         */
        String _customTitle;
        boolean _replaceCurrent;
        boolean _onlyAddToStack;

        public Presenter(V view, M model)
        {
            InjectorClass.inject(this);
            _view = view;
            _model = model;
        }

        public V getView()
        {
            return _view;
        }

        public M getModel()
        {
            return _model;
        }

        protected abstract String getTitle();

        public abstract String getViewId();

        protected void onStart()
        {
        }

        protected void onStop()
        {
        }

        public void onPause()
        {
        }

        public void onResume()
        {
        }

        public void onDetached()
        {
        }

        public void setCustomTitle(String customTitle)
        {
            _customTitle = customTitle;
        }

        public void setReplaceCurrent(boolean replaceCurrent)
        {
            _replaceCurrent = replaceCurrent;
        }

        public void setOnlyAddToStack(boolean onlyAddToStack)
        {
            _onlyAddToStack = onlyAddToStack;
        }

        public void setActionListener(UiActionListener actionListener)
        {
            _actionListener = actionListener;
        }

        public UiActionListener getActionListener()
        {
            return _actionListener;
        }

        public void showError(Throwable error)
        {
            // Shows the throwable's message as a long toast in the view's context.
            Toast.makeText(_view.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }

        public void hideLoading()
        {
            _view.hideLoading();
        }

        protected void close()
        {
            // _window is set only in UiWindow.push, so the presenter must have been pushed first.
            // Calling this after the window has already removed it does nothing.
            _view._window.remove(this);
        }
    }
}
