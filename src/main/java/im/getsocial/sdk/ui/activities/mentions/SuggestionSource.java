/*
 * A contract for a suggestion provider: users are added to it, and search answers a query through
 * a callback.
 */
package im.getsocial.sdk.ui.activities.mentions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.usermanagement.PublicUser;

import java.util.List;

public interface SuggestionSource
{
    void addUser(PublicUser user);

    void search(String query, Callback<List<UserSuggestion>> callback);
}
