/*
 * Renders the comments screen: a header with the parent post and a load-more button, a
 * pull-to-refresh list of comments, and an input bar with mention suggestions. createView builds
 * the list container, then bindView wires the input, adapter and header into it, so the two must
 * run in that order and setListener must come before bindView. The presenter drives the screen
 * through the overridden methods, pushing the page of comments, the parent post and the load-more
 * state. Taps on the input, the load-more button, the pull header and dialog items call back into
 * the presenter or the listeners it supplied. In read-only mode the input bar is hidden and
 * actions are disabled on the header and on every comment row.
 */
package im.getsocial.sdk.ui.activities.comments;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.activities.internal.ActivityListAdapter;
import im.getsocial.sdk.ui.activities.internal.ActivityListViewBase;
import im.getsocial.sdk.ui.activities.mentions.MentionsView;
import im.getsocial.sdk.ui.activities.mentions.UserSuggestion;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.UiButton;
import im.getsocial.sdk.ui.temp.AssetButton;
import im.getsocial.sdk.ui.temp.PullHeaderView;
import im.getsocial.sdk.ui.temp.PullToRefreshLayout;
import im.getsocial.sdk.ui.mentions.MentionEditor;
import im.getsocial.sdk.ui.views.ActivityContainerView;
import im.getsocial.sdk.ui.views.InputContainer;
import im.getsocial.sdk.ui.views.LoadingIndicator;
import im.getsocial.sdk.ui.views.UiViewStyler;

import java.util.ArrayList;
import java.util.List;

final class CommentsView extends PostReporter.CommentsViewBase {
    /**
     * List instance handed to the adapter in bindView; showPosts clears and refills it in place
     * rather than assigning a new list, and updateCommentCount reads its size.
     */
    private final List<ActivityPost> comments = new ArrayList<>();
    /**
     * When true, bindView hides the input bar and disables actions on the header post and, through
     * configureView, on each comment row.
     */
    final boolean readOnly;
    private PullToRefreshLayout listView;
    private ActivityContainerView headerView;
    private InputContainer inputContainer;
    private View loadMoreContainer;
    private MentionsView mentionsView;
    private ArrayAdapter<ActivityPost> adapter;
    private ActivityListViewBase.ActivityListViewListener listListener;

    CommentsView(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public final void showPosts(List<ActivityPost> posts) {
        // Replaces the whole contents, so an empty list clears the screen; the notify call then
        // makes the adapter redraw from the refilled list.
        comments.clear();
        comments.addAll(posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void clearInput() {
        inputContainer.clearText();
    }

    @Override
    public final void setInputEnabled(boolean enabled) {
        inputContainer.setSendEnabled(enabled);
    }

    @Override
    public final void setListener(ActivityListViewBase.ActivityListViewListener listListener) {
        this.listListener = listListener;
    }

    @Override
    public final void reloadComments() {
        listView.refresh();
    }

    @Override
    public final void showReportDialog(final ActivityListViewBase.ReportListener listener) {
        // The array order sets the reason: index 0 reports spam and index 1 reports inappropriate
        // content, so reordering the strings means reordering the switch cases too.
        createDialogBuilder().setItems(
                        new CharSequence[]{_localization.strings().ReportAsSpam, _localization.strings().ReportAsInappropriate},
                        new DialogInterface.OnClickListener() {
                            @Override

                            public void onClick(DialogInterface dialog, int which) {
                                // Any other index reports nothing, but the dialog is still
                                // dismissed below.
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
                )
                .setNegativeButton(_localization.strings().CancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and never calls the report listener.
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public final void showConfirmDialog(String message, final ActivityListViewBase.ConfirmListener listener) {
        // The message is the only selectable item, so tapping it (index 0) is the confirmation,
        // and the negative button is the only way to back out.
        createDialogBuilder().setItems(
                        new CharSequence[]{message},
                        new DialogInterface.OnClickListener() {
                            @Override

                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        listener.onConfirm();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(_localization.strings().CancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public final void showMentionSuggestions(List<UserSuggestion> suggestions) {
        // Created on first use and reused until hideMentionSuggestions discards it. It is added on top
        // of the content view only once.
        if (mentionsView == null) {
            mentionsView = new MentionsView(getContext());
            // Suggestion taps go to the presenter, which serves as the selection listener.
            mentionsView.setSelectionListener(getPresenter());
            mentionsView.setStackFromBottom(false);

            ((ViewGroup) getContentView()).addView(mentionsView);
            UiViewStyler.create(getContext()).styleFloatingInput(mentionsView, false);
        }
        mentionsView.setSuggestions(suggestions);
    }

    @Override
    public final void hideMentionSuggestions() {
        ((ViewGroup) getContentView()).removeView(mentionsView);
        // Clearing the reference makes the next showMentionSuggestions build and attach a fresh
        // view. Until then, the loading methods below do nothing.
        mentionsView = null;
    }

    @Override
    public final void showMentionSuggestionsLoading() {
        // The loading state is shown only while a suggestions view exists; otherwise the call is
        // ignored.
        if (mentionsView != null) {
            LoadingIndicator.show(mentionsView);
        }
    }

    @Override
    public final void hideMentionSuggestionsLoading() {
        if (mentionsView != null) {
            LoadingIndicator.hide(mentionsView);
        }
    }

    @Override
    public final MentionEditor<UserSuggestion> createMentionEditor() {
        // The editor comes from the input bar, so this works only after bindView has set
        // inputContainer.
        return inputContainer.createMentionEditor();
    }

    @Override
    public final void showPost(ActivityPost post) {
        // Binds into the header view created in bindView, so it must not be called before
        // bindView.
        headerView.bind(post, _localization);
    }

    @Override
    public final void setHeaderListener(ActivityContainerView.ActionListener listener) {
        headerView.setActionListener(listener);
    }

    @Override
    public final void setLoadMoreVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the header.
        loadMoreContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void updateCommentCount() {
        // Uses the number of comments loaded in this view, not the parent post's total comment
        // count.
        listView.setItemCount(comments.size());
    }

    @Override
    public final View createView() {
        // bindView dereferences listView, so this must run first.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.contentview_comments, null);
        listView = new PullToRefreshLayout(getContext(), null, new LoadMoreHeader(getContext()));
        ((FrameLayout) view.findViewById(R.id.list_view_comments)).addView(listView);
        return view;
    }

    @Override
    public final void bindView() {
        inputContainer = findView(R.id.post_comment_container, InputContainer.class);
        // Send actions from the input bar go to the presenter.
        inputContainer.setSubmitListener(getPresenter());
        // The bar is only hidden, and it is still configured below, so clearInput, setInputEnabled
        // and createMentionEditor still work in read-only mode.
        if (readOnly) {
            inputContainer.setVisibility(View.GONE);
        }
        inputContainer.setHint(_localization.strings().CommentsPostPlaceholder);
        inputContainer.setBackgroundColor(UiConfig.getInstance().getConfig().getUiElements().getCommentInputBar().getBgColor().getColor());
        UiViewStyler.create(getContext()).applyDefaultHeight(inputContainer);

        // The adapter receives the listener value held at this moment, so setListener must be
        // called before bindView. A later call does not reach the adapter.
        adapter = new ActivityListAdapter(getContext(), comments, listListener, _localization) {
            @Override
            protected final void configureView(final ActivityContainerView view) {
                // Runs for each comment row: every row gets the comment background and style, and
                // when read-only its actions are disabled.
                view.setBackgroundColor(UiConfig.getInstance().getConfig().getUiElements().getActivityComment().getBgColor().getColor());
                view.useCommentStyle();
                view.setTextLimit(100);
                if (readOnly) {
                    view.disableActions();
                }
            }
        };
        listView.setAdapter(adapter);
        // A null divider draws the rows without separators.
        listView.setDivider(null);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // This layout holds both the parent post view and the load-more button; the whole layout
        // is attached to the list as a header at the end of this method.
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.header_comments_view, null);
        headerView = (ActivityContainerView) header.findViewById(R.id.header_activity_post_view);
        if (readOnly) {
            headerView.disableActions();
        }
        // The header post uses the header style, while comment rows use the comment style set in
        // configureView.
        headerView.useHeaderStyle();
        headerView.setTextLimit(100);

        AssetButton button = (AssetButton) header.findViewById(R.id.load_more_button);
        button.setTitle(_localization.strings().CommentsMoreCommentsButton);
        UiButton buttonConfig = UiConfig.getInstance().getConfig().getUiElements().getLoadMoreButton();
        UiViewStyler.create(getContext()).styleButton(button, buttonConfig);
        // Tapping calls the same presenter loadMore as the pull header.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().loadMore();
            }
        });

        loadMoreContainer = header.findViewById(R.id.load_more_button_container);
        // Uses the same background color as comment rows.
        loadMoreContainer.setBackgroundColor(UiConfig.getInstance().getConfig().getUiElements().getActivityComment().getBgColor().getColor());

        listView.addHeaderView(header);
        // The button starts hidden and appears only when setLoadMoreVisible(true) is called.
        setLoadMoreVisible(false);
    }

    /**
     * Pull header for the list. Pulling and releasing asks the presenter for the next page, as
     * the load-more button does.
     */
    final class LoadMoreHeader extends PullHeaderView {
        public LoadMoreHeader(Context context) {
            // Reads _localization from the enclosing CommentsView, so this header can only be
            // built from an instance of it, as createView does. The two strings are the pull
            // prompt and the release prompt.
            super(context, _localization.strings().PullUpToLoadMore, _localization.strings().ReleaseToLoadMore, new Runnable() {
                @Override
                public void run() {
                    getPresenter().loadMore();
                }
            });
        }
    }
}
