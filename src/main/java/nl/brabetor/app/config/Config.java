package nl.brabetor.app.config;

public class Config {

    /**
     * Page size of the paged lists (limit / filter.limit).
     */
    public static final int DISCOVER_LIMIT = 20;
}
