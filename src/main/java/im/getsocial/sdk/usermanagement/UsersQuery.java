package im.getsocial.sdk.usermanagement;

public final class UsersQuery {

    private static final int DEFAULT_LIMIT = 20;

    private final String _query;
    private int _limit = DEFAULT_LIMIT;

    private UsersQuery(final String query) {
        _query = query;
    }

    /**
     * Users any word of whose display name starts with the query.
     */
    public static UsersQuery usersByDisplayName(final String query) {
        return new UsersQuery(query);
    }

    public UsersQuery withLimit(final int limit) {
        _limit = limit;
        return this;
    }

    public String getQuery() {
        return _query;
    }

    public int getLimit() {
        return _limit;
    }
}
