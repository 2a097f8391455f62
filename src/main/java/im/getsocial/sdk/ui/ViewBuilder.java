/*
 * Base for fluent builders that describe one UI window before it is shown. Setters only store
 * values on the builder. show() passes the builder to GetSocialUi.showView. buildMvpInt asks the
 * subclass for a presenter, then applies the stored title, stack flags and action listener, and
 * finally calls decorate. The constructor runs injection, which fills the listener factory used by
 * both listener getters.
 */
package im.getsocial.sdk.ui;

import im.getsocial.sdk.clientcodewrapper.SafeListenerFactory;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;
import im.getsocial.sdk.ui.listeners.UiActionListenerWrapper;
import im.getsocial.sdk.ui.window.WindowContentMvp;

import javax.annotation.Nullable;

/**
 * The self-type parameter lets each setter return the concrete subclass for chaining, through an
 * unchecked cast of this.
 */
public abstract class ViewBuilder<TViewBuilder extends ViewBuilder>
{
    protected static final Log _log = GsLog.create(ViewBuilder.class);

    @Inject
    SafeListenerFactory _safeListenerFactory;

    public String _customWindowTitle;
    private boolean _replaceCurrentPresenter;
    private boolean _addToStackOnly;

    @Nullable
    private ViewStateListener _viewStateListener;
    @Nullable
    private UiActionListener _uiActionListener;

    protected ViewBuilder()
    {
        // Must run before any call to getViewStateListener or buildMvpInt, since both use
        // _safeListenerFactory.
        InjectorClass.inject(this);
        _replaceCurrentPresenter = false;
    }

    public TViewBuilder setWindowTitle(String title)
    {
        _customWindowTitle = title;
        return (TViewBuilder) this;
    }

    public TViewBuilder setViewStateListener(ViewStateListener listener)
    {
        _viewStateListener = listener;
        return (TViewBuilder) this;
    }

    void setReplaceCurrentPresenter(boolean replaceCurrentPresenter)
    {
        _replaceCurrentPresenter = replaceCurrentPresenter;
    }

    void setAddToStackOnly(boolean addToStackOnly)
    {
        _addToStackOnly = addToStackOnly;
    }

    @Nullable
    ViewStateListener getViewStateListener()
    {
        // Returns null when no listener is set, otherwise a copy made by the safe listener
        // factory.
        return _viewStateListener == null ? null : _safeListenerFactory.safeCopy(ViewStateListener.class, _viewStateListener);
    }

    public TViewBuilder setUiActionListener(UiActionListener uiActionListener)
    {
        _uiActionListener = uiActionListener;
        return (TViewBuilder) this;
    }

    public boolean show()
    {
        return GetSocialUi.showView(this);
    }

    /**
     * The subclass builds the presenter first, so the stored settings are applied on top of it,
     * and decorate runs last.
     */
    WindowContentMvp.Presenter buildMvpInt()
    {
        WindowContentMvp.Presenter presenter = buildMvp();
        presenter.setCustomTitle(_customWindowTitle);
        presenter.setReplaceCurrent(_replaceCurrentPresenter);
        presenter.setOnlyAddToStack(_addToStackOnly);
        presenter.setActionListener(createUiActionListener(_uiActionListener));
        decorate(presenter);
        return presenter;
    }

    protected abstract WindowContentMvp.Presenter buildMvp();

    protected void decorate(WindowContentMvp.Presenter presenter)
    {
    }

    private UiActionListener createUiActionListener(@Nullable UiActionListener uiActionListener)
    {
        // Without a client listener PROCEED_ALL is used, so the presenter never gets a null action
        // listener.
        return uiActionListener == null ? UiActionListener.PROCEED_ALL : _safeListenerFactory.safeCopy(UiActionListener.class, new UiActionListenerWrapper(uiActionListener));
    }
}
