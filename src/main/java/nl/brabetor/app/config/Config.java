package nl.brabetor.app.config;

public class Config {

    /**
     * Page size of the paged lists (limit / filter.limit).
     */
    public static final int DISCOVER_LIMIT = 20;

    /**
     * Items a guest's shopping list holds; an account has no limit.
     */
    public static final int MY_LIST_GUEST_LIMIT = 10;
}
