/*
 * Keeps at most one full-screen Dialog in the static _current, tied to the Activity that was
 * current when it opened. LIFECYCLE must be registered with the Application for show to work: it
 * records the current Activity and closes the window when its host is destroyed. Presenters are
 * pushed onto _stack, and showTop makes the last one the only visible, started content. Back,
 * remove and close pop presenters. Closing detaches all of them, dismisses the dialog, clears
 * _current and tells the listener given at opening.
 */
package im.getsocial.sdk.ui.window;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.ui.ViewStateListener;
import im.getsocial.sdk.ui.util.KeyboardHeightWatcher;
import im.getsocial.sdk.util.ActivityLifecycleCallbacksImpl;

import java.util.LinkedList;

import javax.annotation.Nullable;

/**
 * A full-screen dialog over the current Activity: a title bar with back and close, over a stack of
 * presenters of which the top one is shown. One window is open at a time.
 */
public final class UiWindow
{
    /**
     * Tracks the current Activity and passes its pause and resume to the shown presenter.
     */
    public static final Application.ActivityLifecycleCallbacks LIFECYCLE = new ActivityLifecycleCallbacksImpl()
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            _activity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            _activity = activity;
            // Only the window hosted by this Activity hears resume and pause; a window on another
            // Activity is left alone.
            if (shownOn(activity) != null)
            {
                shownOn(activity).onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            if (shownOn(activity) != null)
            {
                shownOn(activity).onPause();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            // Clears the tracked Activity only if it is still current, so a newer Activity that
            // has already been recorded stays.
            if (_activity == activity)
            {
                _activity = null;
            }
            // A window whose host is destroyed is closed, which also fires its listener's onClose.
            if (_current != null && _current._host == activity)
            {
                _current.close();
            }
        }
    };

    private static Activity _activity;
    private static UiWindow _current;

    private final Activity _host;
    final Dialog _dialog;
    final FrameLayout _frame;
    private final TextView _title;
    private final Button _back;
    /**
     * Ordered bottom to top, with the last element as the top. Presenters below the top keep their
     * created views; ones added with onlyAddToStack may have none yet.
     */
    private final LinkedList<WindowContentMvp.Presenter<?, ?>> _stack = new LinkedList<>();
    @Nullable
    private final ViewStateListener _listener;
    /**
     * The presenter that is visible and started, or null between stopShown and the next showTop.
     */
    private WindowContentMvp.Presenter<?, ?> _shown;

    private UiWindow(Activity host, @Nullable ViewStateListener listener)
    {
        _host = host;
        _listener = listener;
        // The hardware back key pops the top presenter just like the Back button, and closes the
        // window when that presenter was the last.
        _dialog = new Dialog(host, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
        {
            @Override
            public void onBackPressed()
            {
                remove(_stack.getLast());
            }
        };
        // Views are built with the dialog's context so they take the dialog's theme.
        Context context = _dialog.getContext();
        _back = new Button(context);
        _back.setText("Back");
        _back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                remove(_stack.getLast());
            }
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                close();
            }
        });
        _title = new TextView(context);
        _title.setTextSize(18);
        _title.setGravity(Gravity.CENTER);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(_back);
        // Zero width with weight 1 lets the title take all the space between the two buttons.
        bar.addView(_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(close);
        _frame = new FrameLayout(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        // The content frame takes all the height below the bar.
        root.addView(_frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        _dialog.setContentView(root);
        KeyboardHeightWatcher.attach(_dialog.getWindow());
    }

    /**
     * Puts the presenter on the stack of the open window, or of a new one in the current Activity.
     *
     * @return false when there is no Activity to show it in
     */
    public static boolean show(WindowContentMvp.Presenter<?, ?> presenter, @Nullable ViewStateListener listener)
    {
        // With no tracked Activity nothing opens, and the caller gets false.
        if (_activity == null)
        {
            return false;
        }
        // A window left on an older Activity is closed first. Its listener hears onClose before
        // the new listener hears onOpen.
        if (_current != null && _current._host != _activity)
        {
            _current.close();
        }
        if (_current == null)
        {
            _current = new UiWindow(_activity, listener);
            // Pushed before the dialog shows, so the dialog appears with its first content already
            // in place.
            _current.push(presenter);
            _current._dialog.show();
            if (listener != null)
            {
                listener.onOpen();
            }
        }
        else
        {
            // An open window keeps the listener it was opened with; the listener passed here is
            // ignored.
            _current.push(presenter);
        }
        return true;
    }

    public static void closeCurrent()
    {
        if (_current != null)
        {
            _current.close();
        }
    }

    @Nullable
    private static WindowContentMvp.Presenter<?, ?> shownOn(Activity activity)
    {
        return _current != null && _current._host == activity ? _current._shown : null;
    }

    /**
     * With replaceCurrent the top presenter leaves the stack first. With onlyAddToStack the
     * presenter is not shown: the next one shown goes above it, and back returns to it.
     */
    private void push(WindowContentMvp.Presenter<?, ?> presenter)
    {
        // The view learns its window here, which Presenter.close relies on later.
        presenter.getView()._window = this;
        // Replacing detaches the current top, stopping it if shown, before the new presenter goes
        // on.
        if (presenter._replaceCurrent && !_stack.isEmpty())
        {
            detach(_stack.getLast());
        }
        _stack.addLast(presenter);
        if (!presenter._onlyAddToStack)
        {
            showTop();
        }
    }

    /**
     * Can remove a presenter from anywhere in the stack. Removing the shown one stops it and shows
     * the new top; removing a hidden one leaves the display as it is.
     */
    void remove(WindowContentMvp.Presenter<?, ?> presenter)
    {
        // A presenter may close itself late, after the window has already let it go.
        if (!_stack.contains(presenter))
        {
            return;
        }
        detach(presenter);
        // Removing the last presenter closes the whole window.
        if (_stack.isEmpty())
        {
            close();
        }
        else if (_shown == null)
        {
            showTop();
        }
    }

    private void showTop()
    {
        WindowContentMvp.Presenter<?, ?> top = _stack.getLast();
        // The previous top is stopped and hidden but keeps its view in the frame, so it returns
        // unchanged when the stack comes back to it.
        if (_shown != null)
        {
            WindowView hidden = _shown.getView();
            stopShown();
            hidden._holder.setVisibility(View.GONE);
        }
        WindowView view = top.getView();
        // A view is created lazily, the first time its presenter is shown.
        if (view._holder == null)
        {
            view.create();
        }
        if (view._holder.getParent() == null)
        {
            // Added at index 0, beneath the holders already in the frame; the others are GONE, so
            // only this one draws.
            _frame.addView(view._holder, 0);
        }
        view._holder.setVisibility(View.VISIBLE);
        view._active = true;
        _shown = top;
        // A custom title set on the presenter takes precedence over getTitle.
        _title.setText(top._customTitle != null ? top._customTitle : top.getTitle());
        // Back shows only when there is a presenter below to return to.
        _back.setVisibility(_stack.size() > 1 ? View.VISIBLE : View.GONE);
        // onStart runs last, after the view is visible and marked active.
        top.onStart();
    }

    private void stopShown()
    {
        // The view is marked inactive before the presenter's onStop runs.
        _shown.getView()._active = false;
        _shown.onStop();
        _shown = null;
    }

    /**
     * A presenter whose view was never created was never attached, so it hears no onDetached.
     */
    private void detach(WindowContentMvp.Presenter<?, ?> presenter)
    {
        if (presenter == _shown)
        {
            stopShown();
        }
        if (presenter.getView()._holder != null)
        {
            // onDetached runs while the holder is still in the frame, before it is removed.
            presenter.onDetached();
            _frame.removeView(presenter.getView()._holder);
        }
        _stack.remove(presenter);
    }

    private void close()
    {
        // Works from the top down, so presenters are stopped and detached in reverse push order.
        while (!_stack.isEmpty())
        {
            detach(_stack.getLast());
        }
        _dialog.dismiss();
        // Cleared before onClose, so a listener that calls show from there opens a new window.
        _current = null;
        if (_listener != null)
        {
            _listener.onClose();
        }
    }
}
