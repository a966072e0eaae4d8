package nl.brabetor.app.tabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bolts.Task;
import nl.brabetor.app.BuildConfig;
import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.application.AppLifecycleHandler;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.HostActivityListener;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.fragment.MyListLimitFragment;
import nl.brabetor.apps.fragment.SortingBottomFragment;
import nl.brabetor.apps.helper.RequestCodes;
import nl.brabetor.apps.utils.FeedItemView;

/**
 * Static helpers shared by the screens: opening flyers and web pages, sort sheets, dialogs, geo
 * lookups and a small store of recently seen objects.
 */
public class AppUtils {

    /**
     * FlyerActivity answers this request code with RESULT_OK when it closes.
     */
    private static final int OPEN_FLIER_CODE = 2021;

    /**
     * Phones stay in portrait; tablets follow the device.
     */
    public static void lockOrientation(Activity activity) {
        if (!ViewUtil.isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Opens the url in the browser. An empty url, or one nothing can open, is ignored.
     */
    public static void openWebPage(String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.context().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void openFlier(Activity activity, TypeFlier flier) {
        Intent intent = new Intent(App.context(), FlyerActivity.class)
                .putExtra(Tag.FLYER_ID, flier.getId())
                .putExtra(Tag.STORE_ID, flier.getStore_id())
                .putExtra(Tag.FLYER_NAME, flier.getName());
        if (flier.getPeriod() != null) {
            intent.putExtra(Tag.FLYER_DATE_FOR_VIEW, flier.getPeriod().getDateDisplay(false));
        }
        openFlier(activity, intent);
    }

    /**
     * Starts the flyer screen for a result, so the caller can refresh the card it came from.
     */
    public static void openFlier(Activity activity, Intent intent) {
        if (activity == null) return;
        activity.startActivityForResult(intent, OPEN_FLIER_CODE);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    /**
     * A loaded flyer counts as opened.
     */
    public static void onFlierReady(ResponseModelFlyer flier) {
        if (flier != null) {
            RealmRuntime.onFlierOpened(flier.getId());
        }
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is there.
     */
    public static void openAppPage(Activity activity) {
        if (activity == null) return;
        String packageName = BuildConfig.APPLICATION_ID;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * True when the shopping list can take no more items: a guest whose list holds
     * MY_LIST_GUEST_LIMIT items adds no new one and sees MyListLimitFragment (log in or register)
     * instead. An offer already on the list and anything an account adds pass.
     */
    public static boolean checkMyListLimit(ItemTypeV2 item) {
        java.util.Map<Integer, Integer> items = RealmRuntime.getShoppingItems();
        if (!User.getInstance(App.context()).isGuestUser() || items.size() < Config.MY_LIST_GUEST_LIMIT
                || (item instanceof TypeOffer && items.containsKey(item.id))) {
            return false;
        }
        Activity activity = AppLifecycleHandler.getResumedActivity();
        if (activity instanceof HostActivityListener) {
            ((HostActivityListener) activity).addFragment(new MyListLimitFragment());
        } else if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MyListLimitFragment()).addToBackStack(null).commitAllowingStateLoss();
        }
        return true;
    }

    public static String getTextByKey(FlyerEnum flyerEnum) {
        Map translations = App.translations();
        String text = null;
        switch (flyerEnum) {
            case ALS_FAVORIET:
                text = translations.getFLYERADDFVORITEMESSAGE();
                break;
            case VERVIJDER_favoriet:
                text = translations.getFLYERDELETEFAVORITEMESSAGE();
                break;
        }
        return text != null ? text : flyerEnum.getValue();
    }

    /**
     * Shows the favourite heart filled or as an outline.
     */
    public static void setBadgeSelected(ImageView badge, boolean selected) {
        if (badge == null) return;
        badge.setImageDrawable(AppCompatResources.getDrawable(badge.getContext(),
                selected ? R.drawable.ic_heart_fill : R.drawable.ic_heart_stroke));
    }

    /**
     * Sort sheet for a list of the given item type: flyer lists sort as "flyer", offer lists as
     * "offer".
     */
    public static SortingBottomFragment showBottomSort(Fragment fragment, String currentSort, FeedItemView itemType) {
        String sortingObject = "flyer";
        if (itemType == FeedItemView.OFFER || itemType == FeedItemView.HIGHLIGHT_OFFER
                || itemType == FeedItemView.TRENDING_OFFER || itemType == FeedItemView.TOP_TEN_OFFER
                || itemType == FeedItemView.FULL_WIDTH_OFFER) {
            sortingObject = "offer";
        }
        return showBottomSort(fragment, currentSort, sortingObject);
    }

    /**
     * Shows the sort sheet over the fragment and returns it. The chosen sort also reaches the
     * fragment's onActivityResult as SORT_LIST_CODE with the SORT_STRATEGY extras.
     */
    public static SortingBottomFragment showBottomSort(Fragment fragment, String currentSort, String sortingObject) {
        SortingBottomFragment sheet = new SortingBottomFragment();
        Bundle args = new Bundle(2);
        args.putString("SORT_OBJECT", sortingObject);
        args.putString("ALIAS", currentSort);
        sheet.setArguments(args);
        sheet.show(fragment.getChildFragmentManager(), SortingBottomFragment.class.getName());
        sheet.addDismissListener(result -> {
            if (result != null && fragment.isAdded()) {
                fragment.onActivityResult(RequestCodes.SORT_LIST_CODE, Activity.RESULT_OK, new Intent().putExtras(result));
            }
        });
        return sheet;
    }

    /**
     * Asks before a store is removed from the favourites. onConfirm runs on "delete", onCancel on
     * "cancel".
     */
    public static void showRemoveFromFavoriteDialog(Activity activity, String storeName, Runnable onConfirm, Runnable onCancel) {
        Map translations = App.translations();
        String message = translations.getFAVORITESDELETEALERTMESSAGE();
        if (message != null && storeName != null) {
            message = message.replace("%@", storeName);
        }
        new AlertDialog.Builder(activity)
                .setTitle(translations.getFAVORITESDELETEALERTTITLE())
                .setMessage(message)
                .setPositiveButton(translations.getDELETE(), (dialog, which) -> {
                    if (onConfirm != null) onConfirm.run();
                })
                .setNegativeButton(translations.getCANCEL(), (dialog, which) -> {
                    if (onCancel != null) onCancel.run();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Reverse-geocodes the point in the background. The result holds the city first and the
     * country code second, or is null when nothing was found.
     */
    public static Task<Pair<String, String>> getGeoInfo(Activity activity, double lat, double lon) {
        Context context = activity.getApplicationContext();
        return Task.callInBackground(() -> {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            return new Pair<>(address.getLocality(), address.getCountryCode());
        });
    }

    private static SharedPreferences rememberedObjects() {
        return App.context().getSharedPreferences("remembered_objects", Context.MODE_PRIVATE);
    }

    /**
     * Stores the object with the current time, under its class.
     */
    public static void rememberObject(Object object) {
        String key = object.getClass().getName();
        JsonArray entries = readEntries(key);
        JsonObject entry = new JsonObject();
        entry.addProperty("time", System.currentTimeMillis());
        entry.add("object", new Gson().toJsonTree(object));
        entries.add(entry);
        rememberedObjects().edit().putString(key, entries.toString()).apply();
    }

    /**
     * The objects of the class remembered within the last maxAgeMillis. Older ones are dropped
     * from the store.
     */
    public static <T> List<T> fetchRememberedObjects(Class<T> clazz, long maxAgeMillis) {
        String key = clazz.getName();
        long now = System.currentTimeMillis();
        Gson gson = new Gson();
        List<T> result = new ArrayList<>();
        JsonArray kept = new JsonArray();
        for (JsonElement element : readEntries(key)) {
            JsonObject entry = element.getAsJsonObject();
            if (now - entry.get("time").getAsLong() <= maxAgeMillis) {
                kept.add(entry);
                result.add(gson.fromJson(entry.get("object"), clazz));
            }
        }
        rememberedObjects().edit().putString(key, kept.toString()).apply();
        return result;
    }

    private static JsonArray readEntries(String key) {
        String json = rememberedObjects().getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return new JsonArray();
        }
        return new JsonParser().parse(json).getAsJsonArray();
    }
}
