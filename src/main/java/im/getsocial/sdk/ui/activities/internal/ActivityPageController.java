/*
 * Owns one keyed store of posts and serves as the model behind an activities presenter. Subclasses
 * supply the query and the load. Loaded pages go in through PageLoader, which replaces the store's
 * contents after a refresh and appends otherwise, while newly posted items are prepended. The
 * store's single listener forwards every change to the presenter set by setCallbacks. Like, delete
 * and report requests go to the backend, and their callbacks update the store.
 */
package im.getsocial.sdk.ui.activities.internal;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivitiesQuery;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.ActivityPostContent;
import im.getsocial.sdk.activities.ReportingReason;
import im.getsocial.sdk.core.UiThreadHandler;
import im.getsocial.sdk.ui.activities.feed.ActivityHelper;
import im.getsocial.sdk.ui.activities.store.KeyedListStore;
import im.getsocial.sdk.ui.window.WindowModel;

import java.util.List;

/**
 * Loads a list of posts or comments a page at a time into its store, newest first, and sends their
 * changes to the presenter. Every change of the store reaches the presenter.
 */
public abstract class ActivityPageController<P extends ActivityBasePresenter> implements WindowModel, ActivityCommentsPresenter
{
    private final int _pageSize;
    private final PageLoader _pageLoader = new PageLoader();
    /**
     * Keys are post ids, so two objects for the same post share one key.
     */
    private final KeyedListStore<String, ActivityPost> _store = new KeyedListStore<String, ActivityPost>()
    {
        @Override
        protected String getKey(ActivityPost item)
        {
            return item.getId();
        }
    };
    private final UiThreadHandler _uiThreadHandler = new UiThreadHandler();
    private P _callbacks;
    /**
     * True from refresh until the next page arrives. While it is set, that page replaces the store
     * and getPagedQuery asks for the newest items.
     */
    private boolean _firstPage;

    public ActivityPageController(int pageSize)
    {
        _pageSize = pageSize;
        _store.addListener(new KeyedListStore.ListChangeListener<ActivityPost>()
        {
            @Override
            public void onListChanged(List<ActivityPost> items)
            {
                // Changes made before setCallbacks is called are dropped, not queued.
                if (_callbacks != null)
                {
                    _callbacks.onStoreChanged(items);
                }
            }
        });
    }

    void setCallbacks(P callbacks)
    {
        _callbacks = callbacks;
    }

    protected P getCallbacks()
    {
        return _callbacks;
    }

    protected abstract ActivitiesQuery createQuery();

    public abstract void load();

    public abstract void postComment(ActivityPostContent content);

    @Override
    public KeyedListStore<String, ActivityPost> getStore()
    {
        return _store;
    }

    /**
     * The first page after a refresh, else the activities older than the last one loaded.
     */
    protected ActivitiesQuery getPagedQuery()
    {
        final List<ActivityPost> items = _store.getItems();
        // Example: after a first page of 25 whose last item has the id x, the next query has limit
        // 25 and asks for items older than x. During a refresh, or with an empty store, olderThan
        // gets null.
        return createQuery().withLimit(_pageSize).olderThan(_firstPage || items.isEmpty() ? null : items.get(items.size() - 1).getId());
    }

    protected PageLoader getPageLoader()
    {
        return _pageLoader;
    }

    protected void setItems(List<ActivityPost> items)
    {
        final List<ActivityPost> oldItems = _store.getItems();
        _store.addItems(items);
        for (ActivityPost item : oldItems)
        {
            _store.removeItem(item);
        }
    }

    /**
     * Loads the first page again; it replaces what was loaded once it arrives. It runs on the UI
     * thread, whichever thread calls it: the feed's timer calls it from its own.
     */
    public void refresh()
    {
        _uiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                _callbacks.onLoadStarted();
                _firstPage = true;
                load();
            }
        });
    }

    public void loadNextPage()
    {
        // Unlike refresh, this runs on the caller's thread and leaves _firstPage unchanged, so the
        // query asks for items older than the last one loaded.
        _callbacks.onLoadStarted();
        load();
    }

    protected boolean handleLoadError(GetSocialException exception)
    {
        return false;
    }

    protected boolean handleActionError(GetSocialException exception)
    {
        return false;
    }

    /**
     * Shows the like at once, and takes it back if the backend refuses it.
     */
    public void likePost(final ActivityPost post, boolean liked)
    {
        // The original post stays untouched in the closure, which is what lets the failure branch
        // put it back.
        _store.replaceItem(ActivityHelper.toggleLike(post));
        GetSocial.likeActivity(post.getId(), liked, new Callback<ActivityPost>()
        {
            @Override
            public void onSuccess(ActivityPost result)
            {
                _store.replaceItem(result);
            }

            @Override
            public void onFailure(GetSocialException exception)
            {
                _store.replaceItem(post);
                _callbacks.showError(exception);
            }
        });
    }

    public void deleteActivity(final ActivityPost post)
    {
        // The view shows loading until one of the two callbacks hides it.
        _callbacks.getView().showLoading();
        GetSocial.deleteActivity(post.getId(), new Callback<Void>()
        {
            @Override
            public void onSuccess(Void result)
            {
                _callbacks.hideLoading();
                // The post leaves the store only after the backend confirms the delete. The
                // presenter hears about it twice: once as a store change and once through
                // onCommentDeleted.
                _store.removeItem(post);
                _callbacks.onCommentDeleted();
            }

            @Override
            public void onFailure(GetSocialException exception)
            {
                _callbacks.hideLoading();
                _callbacks.showError(exception);
            }
        });
    }

    public void reportActivity(ActivityPost post, ReportingReason reason)
    {
        GetSocial.reportActivity(post.getId(), reason, new Callback<Void>()
        {
            @Override
            public void onSuccess(Void result)
            {
                // On success the store is not changed, so a reported post stays in the list.
                _callbacks.hideLoading();
            }

            @Override
            public void onFailure(GetSocialException exception)
            {
                _callbacks.hideLoading();
                _callbacks.showError(exception);
            }
        });
    }

    /**
     * Puts loaded pages after the items loaded before, and new items before them all.
     */
    protected final class PageLoader
    {
        public void onPageLoaded(List<ActivityPost> page)
        {
            if (_firstPage)
            {
                // The flag is cleared before the store is replaced, so the following loads ask for
                // older items again.
                _firstPage = false;
                setItems(page);
            }
            else
            {
                _store.addItems(page);
            }
        }

        public void append(List<ActivityPost> items)
        {
            // append actually prepends; it is used for freshly posted items, which are newer than
            // anything already loaded.
            _store.prependItems(items);
        }
    }
}
