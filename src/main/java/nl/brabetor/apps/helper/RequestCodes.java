/*
 * Four distinct request code numbers, 5010 to 5013, held as static integer fields.
 */
package nl.brabetor.apps.helper;

public class RequestCodes {
    public static int WELCOME_CODE = 5010;
    public static int OPEN_LOCATIONS_CODE = 5011;
    public static int SORT_LIST_CODE = 5012;
    public static int WELCOME_CODE_FOR_FAVORITES = 5013;
}
