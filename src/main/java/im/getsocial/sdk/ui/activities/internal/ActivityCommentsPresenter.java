package im.getsocial.sdk.ui.activities.internal;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.ui.activities.store.KeyedListStore;

/**
 * Where the comments of a post find the list that holds it, so that changes show in both.
 */
public interface ActivityCommentsPresenter
{
    KeyedListStore<String, ActivityPost> getStore();
}
