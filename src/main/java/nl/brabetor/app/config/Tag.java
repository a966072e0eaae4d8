/*
 * Shared string constants used across the app: a preferences file name, screen and data keys,
 * sort-strategy keys, search-type values and an index alphabet. All fields are static and public.
 * Only PREFS_FILE and STORE_NAME are final, so code anywhere in the app can reassign the other
 * fields.
 */
package nl.brabetor.app.config;

public class Tag {

    public static final String PREFS_FILE = "xyz.binomial.brabetor";
    public static final String STORE_NAME = "STORE_NAME";

    /**
     * 27 entries: "#" at index 0, followed by the letters A to Z at indexes 1 to 26.
     */
    public static String[] alphabet = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public static String USER_REGISTRATION_FORM = "USER_REGISTRATION_FORM";
    public static String DISCOVER_ALIAS = "DISCOVER_ALIAS";
    public static String DISCOVER_NAME = "DISCOVER_NAME";
    public static String FLYER_ID = "FLYER_ID";
    /**
     * The literal is lower-case "from_main", unlike the upper-case key style used by most other
     * fields.
     */
    public static String FROM_MAIN_TAB = "from_main";
    public static String FLYER_NAME = "FLYER_NAME";
    public static String FLYER_DATE_FOR_VIEW = "FLYER_DATE_FOR_VIEW";

    public static String FLYER_NUMBER_PAGE = "NUMBER_PAGE";
    public static String FLYER_PAGE_ID = "FLYER_PAGE_ID";
    public static String FLYER_PAGE_OFFER_ID = "FLYER_PAGE_OFFER_ID";
    public static String STORE_ID = "STORE_ID";
    public static String STORE_LOCATIONS_COUNT = "STORE_LOCATIONS_COUNT";
    /**
     * The literal is "isPageSaved", not the field name.
     */
    public static String PAGE_SAVE = "isPageSaved";
    public static String STORE_SORT_STRATEGY = "STORE_SORT_STRATEGY";
    public static String FLYERS_SORT_STRATEGY = "FLYERS_SORT_STRATEGY";
    public static String FLYERS_2_SORT_STRATEGY = "FLYERS_2_SORT_STRATEGY";
    public static String SEARCH_RESULT_SORT_STRATEGY = "SEARCH_RESULT_SORT_STRATEGY";

    public static String STORE_SORT_STRATEGY_NAME = "STORE_SORT_STRATEGY_NAME";
    public static String FLYERS_SORT_STRATEGY_NAME = "FLYERS_SORT_STRATEGY_NAME";
    public static String FLYERS_2_SORT_STRATEGY_NAME = "FLYERS_2_SORT_STRATEGY_NAME";
    public static String SEARCH_RESULT_SORT_STRATEGY_NAME = "SEARCH_RESULT_SORT_STRATEGY_NAME";

    /**
     * Search-type values are lower-case words rather than upper-case keys like the constants
     * above.
     */
    public static String SEARCH_TYPE_ALL = "all";
    public static String SEARCH_TYPE_STORE = "store";
    public static String SEARCH_TYPE_FLYER = "flyer";
    public static String SEARCH_TYPE_OFFER = "offer";
    public static String SEARCH_TYPE_TOPIC = "topic";

    public static String FacebookID = "FacebookID";
    public static String VISIBLE_CHECK = "VISIBLE_CHECK";
}
