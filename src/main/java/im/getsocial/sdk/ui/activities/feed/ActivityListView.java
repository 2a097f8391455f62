/*
 * Builds and drives the feed screen's Android views for the presenter. createView inflates the
 * layout and creates the pull-to-refresh list and the input bar. bindView then wires the submit
 * listener, styling and list adapter, so it must follow createView. Posts arrive through showPosts
 * into the list the adapter was built on. Pulling down calls the presenter's onRefresh, and
 * pulling up calls loadMore. The empty-state placeholder and a floating list of mention
 * suggestions are added to and removed from one FrameLayout container, and report and confirm
 * choices are shown as dialogs. Compact mode leaves out the input bar and draws items compactly.
 */
package im.getsocial.sdk.ui.activities.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.activities.internal.ActivityListAdapter;
import im.getsocial.sdk.ui.activities.mentions.MentionsView;
import im.getsocial.sdk.ui.activities.mentions.UserSuggestion;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.mentions.MentionEditor;
import im.getsocial.sdk.ui.temp.PullHeaderView;
import im.getsocial.sdk.ui.temp.PullToRefreshLayout;
import im.getsocial.sdk.ui.views.ActivityContainerView;
import im.getsocial.sdk.ui.views.InputContainer;
import im.getsocial.sdk.ui.views.LoadingIndicator;
import im.getsocial.sdk.ui.views.UiViewStyler;
import im.getsocial.sdk.ui.views.ViewPlaceholders;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public final class ActivityListView extends ActivityHelper.ActivityView {

    private PullToRefreshLayout refreshLayout;
    private InputContainer inputContainer;
    private FrameLayout container;
    private ActivityListAdapter adapter;
    /**
     * The adapter gets whatever value this holds when bindView runs. setListener must come before
     * bindView for item taps to reach the presenter.
     */
    private ActivityListViewListener listener;
    @Nullable
    private MentionsView mentionsView;
    /**
     * Decides both whether the input bar is attached and whether list items are drawn compactly.
     */
    final boolean compact;

    /**
     * bindView passes this same instance to the adapter. It is refilled in place and never
     * reassigned, so the adapter keeps seeing current posts.
     */
    private final List<ActivityPost> posts = new ArrayList<>();

    public ActivityListView(final boolean compact)
    {
        this.compact = compact;
    }

    @Override
    public final void setListener(final ActivityListViewListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void showPosts (final List<ActivityPost> posts_)
    {
        // The contents are replaced wholesale, not merged, and the notify call makes the list
        // redraw from the new contents.
        posts.clear();
        posts.addAll(posts_);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void clearInput()
    {
        inputContainer.clearText();
    }

    @Override
    public final void setInputEnabled (final boolean enabled)
    {
        inputContainer.setSendEnabled(enabled);
    }

    @Override
    public final View createView()
    {
        // This must run before bindView, which uses inputContainer and refreshLayout created
        // here.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.contentview_activities, null);

        inputContainer = new InputContainer(getContext());

        refreshLayout = new PullToRefreshLayout(getContext(), new PullDownRefreshHeader(getContext()), new PullUpLoadMoreHeader(getContext()));

        // In compact mode the input bar is still created and later configured by bindView, but
        // it is never added to the layout.
        if (!compact) {
            refreshLayout.setFooterView(inputContainer);
        }

        container = (FrameLayout) root.findViewById(R.id.container_activities);
        container.addView(refreshLayout);

        return root;
    }

    @Override
    public final void bindView()
    {
        // Text submitted from the input bar goes straight to the presenter.
        inputContainer.setSubmitListener(getPresenter());

        inputContainer.setBackgroundColor(UiConfig.getInstance().getConfig().getUiElements().getActivityInputBar().getBgColor().getColor());
        inputContainer.setHint(_localization.strings().ActivityPostPlaceholder);

        // The anonymous adapter subclass sets up every item view it configures with the feed's
        // actions and, in compact mode, the compact layout.
        adapter = new ActivityListAdapter(getContext(), posts, listener, _localization) {
            @Override
            protected final void configureView(final ActivityContainerView activityContainerView)
            {
                // The two flags are OR-ed into one bitmask, so items get both the like and the
                // comments actions.
                activityContainerView.setActions(ActivityContainerView.ACTION_LIKE | ActivityContainerView.ACTION_COMMENTS);

                if (compact) {
                    activityContainerView.setCompact();
                }
            }
        };

        refreshLayout.setAdapter(adapter);
        // Passing null removes the dividers between rows.
        refreshLayout.setDivider(null);
    }

    @Override
    public final void stopRefreshing()
    {
        refreshLayout.stopRefreshing();
    }

    @Override
    public final void showEmptyState()
    {
        ViewPlaceholders.show(container,
                _localization.strings().ActivityAllNoActivitiesPlaceholderTitle,
                _localization.strings().ActivityAllNoActivitiesPlaceholderMessage,
                UiConfig.getInstance().getConfig().getUiElements().getNoActivityPlaceholder().getBgImageFileName());

        // The placeholder is added to the same container. Bringing the refresh layout to the front
        // keeps the list, and pull-to-refresh, drawn above it, so the user can still pull to
        // reload.
        container.bringChildToFront(refreshLayout);
    }

    @Override
    public final void hideEmptyState()
    {
        ViewPlaceholders.hide(container);
    }

    @Override
    public final void showReportDialog(final ReportListener listener)
    {
        createDialogBuilder().setItems(new CharSequence[] {_localization.strings().ReportAsSpam, _localization.strings().ReportAsInappropriate},
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick (final DialogInterface dialog, final int which) {
                        // The index follows the order of the items array: 0 is spam and 1 is
                        // inappropriate content. Reordering the array means changing these cases.
                        // The dialog is dismissed after either choice.
                        switch (which) {
                            case 0:
                                listener.onReport(ReportingReason.SPAM);
                                break;

                            case 1:
                                listener.onReport(ReportingReason.INAPPROPRIATE_CONTENT);
                                break;
                        }
                        dialog.dismiss();
                    }
                }
        ).setNegativeButton(_localization.strings().CancelButton,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick (final DialogInterface dialog, final int i) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    @Override
    public final void showConfirmDialog(final String title, final ConfirmListener listener)
    {
        // The title itself is the single selectable item, and picking it (index 0) confirms. The
        // negative button only dismisses, without calling the listener.
        createDialogBuilder().setItems(new CharSequence[] {title},
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick (final DialogInterface dialog, final int which) {
                        switch (which) {
                            case 0:
                                listener.onConfirm();
                                break;
                        }
                        dialog.dismiss();
                    }
                }
        ).setNegativeButton(_localization.strings().CancelButton,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick (final DialogInterface dialog, final int i) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    @Override
    public final void showMentionSuggestions (final List<UserSuggestion> suggestions)
    {
        // The mentions list is created and styled on the first suggestions and then reused until
        // hideMentionSuggestions. It is added to the same container as the feed.
        if (mentionsView == null) {
            mentionsView = new MentionsView(getContext());
            mentionsView.setSelectionListener(getPresenter());
            container.addView(mentionsView);

            UiViewStyler.create(getContext()).styleFloatingInput(mentionsView, true);
        }

        mentionsView.setSuggestions(suggestions);
    }

    @Override
    public final void hideMentionSuggestions()
    {
        // This removes the list from the same container it was added to in showMentionSuggestions.
        container.removeView(mentionsView);
        // Dropping the reference makes the next showMentionSuggestions build and style a new view.
        mentionsView = null;
    }

    @Override
    public final MentionEditor<UserSuggestion> createMentionEditor()
    {
        return inputContainer.createMentionEditor();
    }

    @Override
    public final void showMentionSuggestionsLoading()
    {
        // The loading indicator applies only while a suggestion list exists. Calls made before the
        // first suggestions, or after hiding, are ignored.
        if (mentionsView != null) {
            LoadingIndicator.show(mentionsView);
        }
    }

    @Override
    public final void hideMentionSuggestionsLoading()
    {
        if (mentionsView != null) {
            LoadingIndicator.hide(mentionsView);
        }
    }

    /**
     * Releasing the pull-down header asks the presenter to refresh the feed. Gravity BOTTOM keeps
     * the header's content against its lower edge as it is pulled.
     */
    final class PullDownRefreshHeader extends PullHeaderView
    {
        public PullDownRefreshHeader (final Context context)
        {
            super(context, _localization.strings().PullDownToRefresh, _localization.strings().ReleaseToRefresh, new Runnable()
            {
                @Override
                public final void run()
                {
                    getPresenter().onRefresh();
                }
            });
            setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Releasing the pull-up header asks the presenter for the next page.
     */
    final class PullUpLoadMoreHeader extends PullHeaderView
    {
        public PullUpLoadMoreHeader (final Context context)
        {
            super(context, _localization.strings().PullUpToLoadMore, _localization.strings().ReleaseToLoadMore, new Runnable()
            {
                @Override
                public final void run()
                {
                    getPresenter().loadMore();
                }
            });
        }
    }

    @Override
    public final void refreshPosts()
    {
        // The presenter calls this when a load starts, to show the refreshing state without a
        // pull, and stopRefreshing when the load finishes.
        refreshLayout.startRefreshing();
    }
}
