/*
 * Shares the work of the feed and comments screens among the view, the page controller and the
 * subclasses. The constructor wires everything in both directions: it gives the view and the list
 * listener a back-reference, registers itself as the controller's callbacks and installs the
 * listener on the view. Store changes arrive through onStoreChanged, which feeds post authors to
 * the mention suggestion source before passing the list to the subclass. Input text is turned into
 * mention markup, gated by requestPost, then posted by the controller. Row taps land in the
 * protected handlers here, which call the app's listeners only when they are set.
 */
package im.getsocial.sdk.ui.activities.internal;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ActivityPostContent;
import im.getsocial.sdk.activities.Mention;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.ui.UiAction;
import im.getsocial.sdk.ui.activities.ActionButtonListener;
import im.getsocial.sdk.ui.activities.AvatarClickListener;
import im.getsocial.sdk.ui.activities.MentionClickListener;
import im.getsocial.sdk.ui.activities.mentions.MentionsView;
import im.getsocial.sdk.ui.activities.mentions.UserSuggestion;
import im.getsocial.sdk.ui.activities.mentions.UserSuggestionSource;
import im.getsocial.sdk.ui.mentions.MentionEditor;
import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.mentions.MentionFormatter;
import im.getsocial.sdk.ui.internal.ActivityNavigator;
import im.getsocial.sdk.ui.views.InputContainer;
import im.getsocial.sdk.ui.window.WindowContentMvp;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.repository.UserManagementUserRepo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * What the feed and comments presenters share: the first load, posting from the input bar with
 * mentions, the post actions, and the app's listeners.
 */
public abstract class ActivityBasePresenter<V extends ActivityListViewBase<?>, C extends ActivityPageController<?>>
        extends WindowContentMvp.Presenter<V, C>
        implements InputContainer.OnSubmitListener, MentionsView.OnSuggestionSelectedListener, MentionEditor.MentionListener
{
    /**
     * Turns a chosen suggestion into the markup that Mention.format builds from the user id; this
     * markup is the text that gets posted.
     */
    private static final MentionFormatter<UserSuggestion> MENTION_FORMATTER = new MentionFormatter<UserSuggestion>()
    {
        @Override
        public String formatMention(UserSuggestion suggestion)
        {
            return Mention.format(suggestion.getId());
        }
    };

    @Inject
    UserManagementUserRepo _userRepo;
    /**
     * These three listener fields are written by AbstractActivitiesViewBuilder.decorate after
     * construction, and each stays null when the app set none.
     */
    @Nullable
    MentionClickListener _mentionClickListener;
    @Nullable
    ActionButtonListener _actionButtonListener;
    @Nullable
    AvatarClickListener _avatarClickListener;
    /**
     * Filled with the author of every post that the store reports, in onStoreChanged.
     */
    private final UserSuggestionSource _suggestionSource = new UserSuggestionSource();
    /**
     * Null until the first onStart. onSubmit and onSuggestionSelected read it without a check, so
     * they rely on onStart having run first.
     */
    private MentionEditor<UserSuggestion> _mentionEditor;
    private final ActivityListViewBase.ActivityListViewListener _listListener;

    public ActivityBasePresenter(V view, C controller)
    {
        super(view, controller);
        ((ActivityListViewBase) view)._presenter = this;
        ((ActivityPageController) controller).setCallbacks(this);
        // createListListener runs inside this constructor, before the subclass's own field
        // initializers, so it must not depend on subclass fields; its _presenter is set here
        // instead.
        _listListener = createListListener();
        _listListener._presenter = this;
        view.setListener(_listListener);
    }

    @Nullable
    public MentionClickListener getMentionClickListener()
    {
        return _mentionClickListener;
    }

    @Nullable
    public ActionButtonListener getActionButtonListener()
    {
        return _actionButtonListener;
    }

    @Nullable
    public AvatarClickListener getAvatarClickListener()
    {
        return _avatarClickListener;
    }

    protected abstract ActivityListViewBase.ActivityListViewListener createListListener();

    protected abstract void reportPost(ActivityPost post);

    protected abstract void confirmDelete(ActivityPost post);

    protected abstract void requestPost(UiAction.Pending pending);

    public abstract void loadMore();

    public abstract void onRefresh();

    public abstract void onPostsLoaded(List<ActivityPost> posts);

    public abstract void onLoadFailed(GetSocialException exception);

    /**
     * The first start loads the list and starts watching the input for mentions.
     */
    @Override
    protected void onStart()
    {
        // The null check makes the setup and the first refresh happen once; later starts reload
        // nothing, and the list keeps what the store holds.
        if (_mentionEditor == null)
        {
            _mentionEditor = getView().createMentionEditor();
            _mentionEditor.setListener(this);
            final UiConfig config = UiConfig.getInstance();
            // Mentions are highlighted in the color of the configured link text style.
            _mentionEditor.setForegroundColor(config.getTextStyle(config.getConfig().getUiElements().getLink().getTextStyleId()).getColor().getColor());
            // The controller's refresh posts its work to the UI thread, so loading starts after
            // onStart returns.
            getModel().refresh();
        }
    }

    void onStoreChanged(List<ActivityPost> posts)
    {
        for (ActivityPost post : posts)
        {
            // Authors are added before the subclass sees the list, so suggestions cover everyone
            // in it.
            _suggestionSource.addUser(post.getAuthor());
        }
        onPostsLoaded(posts);
    }

    public void onLoadStarted()
    {
        getView().showLoading();
    }

    public void onLoadFinished()
    {
    }

    public void onCommentPosted()
    {
        getView().clearInput();
    }

    public void onCommentDeleted()
    {
    }

    public void onCommentsChanged()
    {
    }

    @Override
    public void onSubmit()
    {
        // The text is formatted when the user submits, not when the action proceeds, so a listener
        // that holds the action still posts what was typed at submit time.
        final String text = _mentionEditor.formatText(MENTION_FORMATTER);
        requestPost(new UiAction.Pending()
        {
            @Override
            public void proceed()
            {
                // Disabled before the request so the same text is not sent again while it runs; on
                // failure, showPostError turns the input back on.
                getView().setInputEnabled(false);
                getModel().postComment(ActivityPostContent.withText(text));
            }
        });
    }

    public void showPostError(GetSocialException exception)
    {
        // The typed text stays in place, because the input is cleared only in onCommentPosted.
        getView().setInputEnabled(true);
        showError(exception);
    }

    @Override
    public void onQueryChanged(String query)
    {
        // Each query change shows a spinner and both outcomes hide it; a failure shows no new
        // suggestions and reports no error.
        getView().showMentionSuggestionsLoading();
        _suggestionSource.search(query, new Callback<List<UserSuggestion>>()
        {
            @Override
            public void onSuccess(List<UserSuggestion> suggestions)
            {
                getView().hideMentionSuggestionsLoading();
                getView().showMentionSuggestions(suggestions);
            }

            @Override
            public void onFailure(GetSocialException exception)
            {
                getView().hideMentionSuggestionsLoading();
            }
        });
    }

    @Override
    public void onQueryDismissed()
    {
        getView().hideMentionSuggestions();
    }

    @Override
    public void onSuggestionSelected(UserSuggestion suggestion)
    {
        _mentionEditor.insertMention(suggestion);
        getView().hideMentionSuggestions();
    }

    /**
     * One's own post can be deleted; any other can be reported.
     */
    protected void showPostActions(ActivityPost post)
    {
        // With no private user every post offers report rather than delete. Authorship is compared
        // by user id.
        final PublicUser me = _userRepo.getPrivateUser();
        if (me != null && me.getId().equals(post.getAuthor().getId()))
        {
            confirmDelete(post);
        }
        else
        {
            reportPost(post);
        }
    }

    /**
     * Skips the author check and goes straight to confirmDelete.
     */
    protected void requestDelete(ActivityPost post)
    {
        confirmDelete(post);
    }

    protected void sharePost(ActivityPost post)
    {
    }

    protected void editPost(ActivityPost post)
    {
    }

    /**
     * A tap does nothing when the app set no listener; the same holds for the action button and
     * mentions below.
     */
    protected void openUserProfile(PublicUser user)
    {
        if (_avatarClickListener != null)
        {
            _avatarClickListener.onAvatarClicked(user);
        }
    }

    protected void handleActionButton(ActivityPost post)
    {
        if (_actionButtonListener != null)
        {
            // The listener receives the post's own button action string along with the post.
            _actionButtonListener.onButtonClicked(post.getButtonAction(), post);
        }
    }

    protected void openMention(String userId)
    {
        if (_mentionClickListener != null)
        {
            _mentionClickListener.onMentionClicked(userId);
        }
    }

    /**
     * Lists the users who liked the post.
     */
    protected void showLikers(ActivityPost post)
    {
        // Fetched again on every tap, with no caching.
        GetSocial.getActivityLikers(post.getId(), new Callback<List<PublicUser>>()
        {
            @Override
            public void onSuccess(List<PublicUser> likers)
            {
                final List<String> names = new ArrayList<>();
                for (PublicUser liker : likers)
                {
                    names.add(liker.getDisplayName());
                }
                // Display names are listed in the order received and no item listener is passed;
                // an empty likers list still opens the dialog, with no rows.
                getView().createDialogBuilder().setItems(names.toArray(new CharSequence[0]), null).show();
            }

            @Override
            public void onFailure(GetSocialException exception)
            {
                showError(exception);
            }
        });
    }

    protected void openComments(ActivityPost post)
    {
        // Passes this presenter and its controller, whose store the comments screen can reach
        // through ActivityCommentsPresenter.getStore, so changes show in this list too.
        ActivityNavigator.openComments(this, post, getModel(), true);
    }

    /**
     * A post of a feed opens as a tap on its comments does; a comment opens nothing.
     */
    protected void openPost(ActivityPost post)
    {
        if (post.getFeedId() != null)
        {
            _listListener.onItemCommentsClicked(post);
        }
    }

    protected void handleError(GetSocialException exception)
    {
        showError(exception);
    }
}
