/*
 * Collects the options every activities screen shares through fluent setters, and applies the
 * app's listeners once the presenter exists. decorate writes a wrapped copy of each set listener
 * straight into the presenter's package-level fields, and null for each unset one. Presenters that
 * are not an ActivityBasePresenter are left untouched. The read-only flag is left to subclasses,
 * which read it while building.
 */
package im.getsocial.sdk.ui.activities.internal;

import im.getsocial.sdk.clientcodewrapper.SafeListenerFactory;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.ui.ViewBuilder;
import im.getsocial.sdk.ui.activities.ActionButtonListener;
import im.getsocial.sdk.ui.activities.AvatarClickListener;
import im.getsocial.sdk.ui.activities.MentionClickListener;
import im.getsocial.sdk.ui.window.WindowContentMvp;

import javax.annotation.Nullable;

/**
 * Settings shared by the activities screens: read-only mode and the app's listeners, which reach
 * the presenter as safe copies.
 */
public abstract class AbstractActivitiesViewBuilder<T extends AbstractActivitiesViewBuilder<T>> extends ViewBuilder<T>
{
    /**
     * Filled by injection. The createSafe methods call it only when a listener is set, so without
     * listeners it is never used.
     */
    @Inject
    SafeListenerFactory _listenerFactory;

    protected boolean _readOnly;
    @Nullable
    private MentionClickListener _mentionClickListener;
    @Nullable
    private ActionButtonListener _actionButtonListener;
    @Nullable
    private AvatarClickListener _avatarClickListener;

    public T setReadOnly(boolean readOnly)
    {
        _readOnly = readOnly;
        // The unchecked cast holds while each subclass passes itself as T, as
        // ActivityFeedViewBuilder does.
        return (T) this;
    }

    public T setMentionClickListener(@Nullable MentionClickListener listener)
    {
        _mentionClickListener = listener;
        return (T) this;
    }

    public T setButtonActionListener(@Nullable ActionButtonListener listener)
    {
        _actionButtonListener = listener;
        return (T) this;
    }

    public T setAvatarClickListener(@Nullable AvatarClickListener listener)
    {
        _avatarClickListener = listener;
        return (T) this;
    }

    @Nullable
    public MentionClickListener createSafeMentionClickListener()
    {
        // A null listener stays null, so the presenter can tell that no listener was set;
        // otherwise the listener goes through safeCopy for its own interface.
        return _mentionClickListener == null ? null : _listenerFactory.safeCopy(MentionClickListener.class, _mentionClickListener);
    }

    @Nullable
    public ActionButtonListener createSafeActionButtonListener()
    {
        return _actionButtonListener == null ? null : _listenerFactory.safeCopy(ActionButtonListener.class, _actionButtonListener);
    }

    @Nullable
    public AvatarClickListener createSafeAvatarClickListener()
    {
        return _avatarClickListener == null ? null : _listenerFactory.safeCopy(AvatarClickListener.class, _avatarClickListener);
    }

    @Override
    protected void decorate(WindowContentMvp.Presenter presenter)
    {
        // Runs on every presenter this builder makes. A null returned by createSafe overwrites any
        // listener the presenter already had.
        if (presenter instanceof ActivityBasePresenter)
        {
            final ActivityBasePresenter<?, ?> activitiesPresenter = (ActivityBasePresenter<?, ?>) presenter;
            activitiesPresenter._mentionClickListener = createSafeMentionClickListener();
            activitiesPresenter._actionButtonListener = createSafeActionButtonListener();
            activitiesPresenter._avatarClickListener = createSafeAvatarClickListener();
        }
    }
}
