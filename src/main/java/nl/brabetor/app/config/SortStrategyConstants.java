/*
 * Keys used by the sorting screens, grouped in one class. Each constant maps to a fixed literal,
 * and some literals differ from their names, for example RESULT_EXPECTING and FROM_FAVORITES.
 */
package nl.brabetor.app.config;

public class SortStrategyConstants {
    public final static String SORT_ACTIVITY = "SORT_ACTIVITY";
    public final static String RESULT_EXPECTING = "RESULT_EXPECTING_ACTIVITY";
    public final static String SORT_STRATEGY = "SORT_STRATEGY";
    public final static String SORT_STRATEGY_NAME = "SORT_STRATEGY_NAME";
    public final static String FROM_FAVORITES = "FROM_FAVORITE";
    public final static String IS_STORE_ACTIVITY = "IS_STORE_ACTIVITY";
    public final static String DISCOVER_ITEM_ACTIVITY = "DISCOVER_ITEM_ACTIVITY";
    public final static String ALIAS = "ALIAS";
    public final static String SORT_OBJECT = "SORT_OBJECT";

}
