package im.getsocial.sdk.ui.window;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.ui.views.LoadingIndicator;
import im.getsocial.sdk.ui.views.ViewPlaceholders;


/**
 * The view side of a window content. The window creates and binds it when it is first shown, and
 * keeps it in a holder of its own while it stays on the stack.
 */
public abstract class WindowView
{
    @Inject
    protected Localization _localization;
    UiWindow _window;
    FrameLayout _holder;
    boolean _active;
    private View _contentView;

    public WindowView()
    {
        InjectorClass.inject(this);
    }

    protected abstract View createView();

    protected abstract void bindView();

    void create()
    {
        _holder = new FrameLayout(getContext());
        _contentView = createView();
        _holder.addView(_contentView);
        bindView();
    }

    protected Context getContext()
    {
        return _window._dialog.getContext();
    }

    protected View getContentView()
    {
        return _contentView;
    }

    protected <T> T findView(int id, Class<T> type)
    {
        return type.cast(_contentView.findViewById(id));
    }

    public AlertDialog.Builder createDialogBuilder()
    {
        return new AlertDialog.Builder(getContext());
    }

    public void showLoading()
    {
        LoadingIndicator.show(_window._frame);
    }

    public void hideLoading()
    {
        LoadingIndicator.hide(_window._frame);
    }

    /**
     * True while this view is the one shown in an open window.
     */
    public boolean isActive()
    {
        return _active;
    }

    public void hideKeyboard()
    {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(_holder.getWindowToken(), 0);
    }

    public void detachViews()
    {
        _holder.removeAllViews();
    }

    public void showPlaceholder(String title, String message, String imageFileName)
    {
        ViewPlaceholders.show(_holder, title, message, imageFileName);
    }

    public void hidePlaceholder()
    {
        ViewPlaceholders.hide(_holder);
    }
}
