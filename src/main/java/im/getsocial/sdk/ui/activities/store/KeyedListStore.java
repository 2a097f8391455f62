/*
 * Keeps an ordered list of items, each identified by the key getKey returns, and notifies
 * listeners when it changes. Every public method synchronizes on the store, and listeners are
 * called while that lock is held. List listeners get a fresh copy of the items. Per-item listeners
 * are stored by key and told when their item is replaced, or removed, in which case newItem is
 * null.
 */
package im.getsocial.sdk.ui.activities.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class KeyedListStore<ID, T>
{

    /**
     * With a LinkedHashSet, listeners are notified in the order they were registered, and a
     * listener added twice is notified once.
     */
    private final Set<ListChangeListener<T>> listeners = new LinkedHashSet<>();
    /**
     * One listener per key: setting another for the same key replaces the first. Entries stay
     * after their item is removed.
     */
    private final Map<ID, ItemChangeListener<T>> itemListeners = new HashMap<>();
    /**
     * Keys are not deduplicated. addItems can store two items with the same key, and replaceItem
     * and findItem act only on the first.
     */
    private final List<T> items = new ArrayList<>();

    protected abstract ID getKey(T item);

    public synchronized List<T> getItems()
    {
        // A copy is returned so callers can iterate or change it without affecting the store or
        // holding the lock.
        return new ArrayList<>(items);
    }

    public synchronized void replaceItem(T newItem)
    {
        ID newItemKey = getKey(newItem);
        for (int i = 0, size = items.size(); i < size; i++) {
            T oldItem = items.get(i);
            if (getKey(oldItem).equals(newItemKey)) {
                // Replacing old item
                items.set(i, newItem);
                notifyItemChanged(oldItem, newItem);
                notifyListeners();
                // Only the first match is replaced. If no key matches, nothing changes and no
                // listener fires.
                break;
            }
        }
    }

    public synchronized void addItems(List<T> items)
    {
        this.items.addAll(items);
        notifyListeners();
    }

    public synchronized void prependItems(List<T> items)
    {
        this.items.addAll(0, items);
        notifyListeners();
    }

    public synchronized void removeItem(T item)
    {
        // This removes by equals on T, not by key. Both notifications are sent even if nothing was
        // removed.
        items.remove(item);
        notifyListeners();
        notifyItemChanged(item, null);
    }

    public synchronized void setItemListener(T item, ItemChangeListener<T> listener)
    {
        itemListeners.put(getKey(item), listener);
    }

    public synchronized void addListener(ListChangeListener<T> listener)
    {
        listeners.add(listener);
    }

    public synchronized @Nullable T findItem(ID id)
    {
        for (int i = 0, size = items.size(); i < size; i++) {
            T item = items.get(i);
            if (getKey(item).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private void notifyItemChanged(T oldItem, @Nullable T newItem)
    {
        // In replaceItem, the old item's key equals the new item's key, so either one finds the
        // same listener.
        ID key = getKey(oldItem);

        ItemChangeListener<T> listener = itemListeners.get(key);
        if (listener != null) {
            listener.onItemChanged(oldItem, newItem);
        }
    }

    private void notifyListeners()
    {
        for (ListChangeListener<T> listener : listeners) {
            // getItems is called for each listener, so every listener gets its own copy, and one
            // listener changing its list cannot affect another.
            listener.onListChanged(getItems());
        }
    }

    public interface ItemChangeListener<T>
    {
        void onItemChanged(T oldItem, @Nullable T newItem);
    }

    public interface ListChangeListener<T>
    {
        void onListChanged(List<T> items);
    }
}
