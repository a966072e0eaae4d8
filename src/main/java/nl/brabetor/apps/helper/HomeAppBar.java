/*
 * Zero-based position constants for the home app bar's five entries, from home to more.
 */
package nl.brabetor.apps.helper;

public class HomeAppBar {
    public static final int POSITION_HOME = 0;
    public static final int POSITION_NEW = 1;
    public static final int POSITION_FAV = 2;
    public static final int POSITION_LIST = 3;
    public static final int POSITION_MORE = 4;
}
