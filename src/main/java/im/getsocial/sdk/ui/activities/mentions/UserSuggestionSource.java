/*
 * Keeps suggestions in a set keyed by user id and answers searches from it, going to the server
 * only when nothing in the cache matches. A search with no cached match schedules a delayed task
 * on the main looper. That task loads friends once, or otherwise finds users by display name. Each
 * remote result is merged into the cache, and the search runs again only if its query is still the
 * latest. noResultsQuery stops further lookups for queries that extend one already known to find
 * nothing.
 */
package im.getsocial.sdk.ui.activities.mentions;

import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.usermanagement.PublicUser;
import im.getsocial.sdk.usermanagement.PublicUserAccessHelper;
import im.getsocial.sdk.usermanagement.UserReference;
import im.getsocial.sdk.usermanagement.UsersQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public final class UserSuggestionSource implements SuggestionSource
{
    /**
     * Set only after friends load successfully. On failure it stays false, so a later search tries
     * to load them again.
     */
    boolean friendsLoaded = false;
    private final Set<UserSuggestion> suggestions = new HashSet<>();

    /**
     * Posting to the main looper means every scheduled search task runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When set, any query starting with it is answered from the cache with no remote call.
     */
    private @Nullable String noResultsQuery;
    /**
     * Holds only the most recent task. search cancels it before scheduling a new one, so fast
     * typing gives one lookup per 500 ms pause.
     */
    private @Nullable Runnable pendingSearch;
    /**
     * Remote callbacks compare their own query with this value and drop stale results.
     */
    private @Nullable String latestQuery;

    @Override
    public final void addUser(final PublicUser user)
    {
        PublicUserAccessHelper helper = new PublicUserAccessHelper(user);
        // App accounts are never added as suggestions.
        if (!helper.isApp()) {
            final UserSuggestion suggestion = new UserSuggestion(user);
            addSuggestion(suggestion);
        }
    }

    public final void addReference(final UserReference reference)
    {
        final UserSuggestion suggestion = new UserSuggestion(reference);
        addSuggestion(suggestion);
    }

    private void addSuggestion(final UserSuggestion suggestion)
    {
        // add returns false when a suggestion with the same id exists, and the set keeps the old
        // element. Removing and adding again stores the new one with its current name and avatar.
        if (!suggestions.add(suggestion)) {
            // this will override suggestion with the same ID
            suggestions.remove(suggestion);
            suggestions.add(suggestion);
        }
    }

    @Override
    public final void search(final String query, final Callback<List<UserSuggestion>> callback)
    {
        latestQuery = query;
        if (pendingSearch != null) {
            // This cancels only a task that has not started yet. A remote call already in flight
            // still finishes, but it re-runs search only if its query still equals latestQuery.
            handler.removeCallbacks(pendingSearch);
        }

        List<UserSuggestion> result = filter(suggestions, query);

        // a query extending one that already found nothing is not looked up again
        if (result.isEmpty() && (noResultsQuery == null || !query.startsWith(noResultsQuery))) {
            // Reaching here means the query does not extend the remembered one. For example, after
            // "jo" found nothing, "joh" returns an empty list at once, while "ma" clears "jo" and
            // schedules a lookup.
            noResultsQuery = null;
            pendingSearch = new Runnable()
            {
                @Override
                public void run()
                {
                    // Friends are fetched at most once per instance after a success.
                    if (!friendsLoaded) {
                        GetSocial.User.getFriendsReferences(new Callback<List<UserReference>>()
                        {
                            @Override
                            public void onSuccess(List<UserReference> friends)
                            {
                                friendsLoaded = true;

                                for (UserReference friend : friends) {
                                    addReference(friend);
                                }

                                // Filter again with the friends added; if nothing matches even
                                // now, the next round goes to searchUsers. A newer query is left
                                // to its own search.
                                if (query.equals(latestQuery)) {
                                    search(query, callback);
                                }
                            }

                            @Override
                            public void onFailure(GetSocialException exception)
                            {
                                // If loading friends fails, the task moves straight to a
                                // display-name search, without a further delay.
                                searchUsers(query, callback);
                            }
                        });
                    } else {
                        searchUsers(query, callback);
                    }
                }
            };
            // The 500 ms delay debounces keystrokes. Only a query left unchanged for that long
            // reaches the server.
            handler.postDelayed(pendingSearch, 500);
        } else {
            // Cached matches, or an extension of noResultsQuery, are delivered synchronously,
            // before search returns.
            callback.onSuccess(result);
        }
    }

    final void searchUsers(final String query, final Callback<List<UserSuggestion>> callback)
    {
        // Each lookup returns at most 20 users.
        GetSocial.findUsers(UsersQuery.usersByDisplayName(query).withLimit(20), new Callback<List<UserReference>>()
        {
            @Override
            public void onSuccess(List<UserReference> users)
            {
                for (UserReference user : users) {
                    addReference(user);
                }

                if (filter(suggestions, query).isEmpty()) {
                    // Remember the query that found nothing to show, so the next search pass, and
                    // any later query starting with it, answers from the cache.
                    noResultsQuery = query;
                }

                // Filter again against the grown cache instead of passing the server's list on
                // directly. A newer query is left to its own search.
                if (query.equals(latestQuery)) {
                    // This call always ends the loop. Either the cache now matches, or
                    // noResultsQuery equals query, so search takes the else branch and delivers an
                    // empty list.
                    search(query, callback);
                }
            }

            @Override
            public void onFailure(GetSocialException exception)
            {
                // noResultsQuery is not set on failure, so the same query goes to the server again
                // next time.
                callback.onFailure(exception);
            }
        });
    }

    private static List<UserSuggestion> filter(final Set<UserSuggestion> suggestions, final String query)
    {
        final String lowerCaseQuery = query.toLowerCase();
        // An empty query returns the whole cache. If the cache is empty, search still schedules a
        // remote lookup.
        if (lowerCaseQuery.equals("")) {
            return new ArrayList<>(suggestions);
        }

        // The results go through a HashSet, so their order is hash order and not sorted.
        Set<UserSuggestion> result = new HashSet<>();
        for (UserSuggestion suggestion : suggestions) {
            if (matchesQuery(suggestion, lowerCaseQuery)) {
                result.add(suggestion);
            }
        }

        return new ArrayList<>(result);
    }

    private static boolean matchesQuery(final UserSuggestion suggestion, final String query)
    {
        String mentionName = suggestion.getMentionName().toLowerCase();
        // A match is a prefix of the full name or of any space-separated word. For "Ann Lee", the
        // queries "ann l" and "le" match, but "nn" does not.
        if (mentionName.startsWith(query)) {
            return true;
        } else {
            String[] words = mentionName.split(" ");
            for (String word : words) {
                if (word.trim().startsWith(query)) {
                    return true;
                }
            }
            return false;
        }
    }
}
