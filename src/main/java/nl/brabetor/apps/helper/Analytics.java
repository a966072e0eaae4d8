/*
 * Forwards app events to analytics. Tab switches go out as page views through Api.pageView;
 * everything else goes out as named events with string parameters through the BrabetorAnalytics
 * singleton.
 */
package nl.brabetor.apps.helper;

import java.util.HashMap;
import java.util.Map;

import nl.brabetor.app.brabetor_analytics.BrabetorAnalytics;
import nl.brabetor.app.network.manager.Api;

public class Analytics {

    /**
     * Only tab indexes 0, 3 and 4 are reported; any other index sends nothing.
     */
    public static void sendTabPageView(int tab) {
        switch (tab) {
            case 0:
                Api.pageView("home");
                break;
            case 3:
                Api.pageView("shopping-list");
                break;
            case 4:
                Api.pageView("profile");
                break;
        }
    }

    public static void sendFavoriteAdd(String name) {
        BrabetorAnalytics.getInstance().send("favorites_add", "name", name);
    }

    /**
     * Both login events share the name login and differ only in way_of_loging_in. String.valueOf
     * turns a null userId into the text null.
     */
    public static void sendAccountLogin(String userId) {
        Map<String, String> p = new HashMap<>();
        p.put("way_of_loging_in", "Account");
        p.put("userId", String.valueOf(userId));
        BrabetorAnalytics.getInstance().handleAnalyticsEvent("login", p);
    }

    public static void sendFBLogin(int userId) {
        Map<String, String> p = new HashMap<>();
        p.put("way_of_loging_in", "facebook");
        p.put("userId", String.valueOf(userId));
        BrabetorAnalytics.getInstance().handleAnalyticsEvent("login", p);
    }

    /**
     * The page number goes out as text, so 3 becomes "3". The key names differ from open_folder,
     * which uses flyer_name and store_name.
     */
    public static void sendFlierPageView(String flierName, String storeName, int pageNum) {
        Map<String, String> p = new HashMap<>();
        p.put("name", flierName);
        p.put("storeName", storeName);
        p.put("page_number", String.valueOf(pageNum));
        BrabetorAnalytics.getInstance().handleAnalyticsEvent("folder_page", p);
    }

    public static void sendFlierOpen(String flyerTitle, String storeName) {
        Map<String, String> p = new HashMap<>();
        p.put("flyer_name", flyerTitle);
        p.put("store_name", storeName);
        BrabetorAnalytics.getInstance().handleAnalyticsEvent("open_folder", p);
    }

}
