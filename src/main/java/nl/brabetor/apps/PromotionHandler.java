/*
 * Fetches the app promotion, shows its image in a banner and turns a tap into an Intent for the
 * caller. getPromotionInfo requests the promotion and loads its image with Picasso. After a
 * successful load it records an impression, notifies the callback and attaches a click listener. A
 * tap maps the link to an Intent through handlePromotionClick and records a click. Both tracking
 * calls send a PUT with a JSON body to the clickstream endpoint and pass no result callback. A
 * failed request or image load reaches the caller only as onFailedToLoad.
 */
package nl.brabetor.apps;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import nl.brabetor.app.activity.WebActivity;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ClickMeasure;
import nl.brabetor.app.dataModel.ImpressionMeasure;
import nl.brabetor.app.dataModel.Promotion;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.tabs.SimpleNetCallback;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PromotionHandler {

    public interface Callback {
        void onImageLoaded();
        void onFailedToLoad();
        void onClicked(Intent link);
    }

    /**
     * The callback may be null, in which case the image is still loaded but nothing is tracked or
     * reported.
     */
    public static void getPromotionInfo(final ImageView bannerImage, Callback imageLoadedCallback) {
        Api.request(NetworkManager.getBaseUrl() + "app-promotion", Promotion.class, new SimpleNetCallback<Promotion>() {
            @Override
            public void onSuccess(Promotion result, int statusCode) {
                // Width is capped at 1080 px and the height of 0 keeps the aspect ratio.
                // onlyScaleDown leaves smaller images at their own size.
                Picasso.get()
                    .load(result.image)
                    .resize(1080, 0)
                    .onlyScaleDown()
                    .into(bannerImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // With a null callback, no impression is sent and the banner gets no click
                        // listener, so a tap does nothing.
                        if (imageLoadedCallback != null) {
                            handlePromotionImpressionTrack(result);
                            imageLoadedCallback.onImageLoaded();
                            bannerImage.setOnClickListener(v -> {
                                // The Intent is null when the link is missing or its type matches
                                // no case, or when an external URL resolves to no app. The
                                // callback receives that null as is.
                                imageLoadedCallback.onClicked(handlePromotionClick(result));
                                handlePromotionClickTrack(result);
                            });
                        }
                    }

                    // An image that fails to load is reported the same way as a failed promotion
                    // request.
                    @Override public void onError(Exception e) {
                        if (imageLoadedCallback != null) {
                            imageLoadedCallback.onFailedToLoad();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object o, String error, int errorCode) {
                if (imageLoadedCallback != null) {
                    imageLoadedCallback.onFailedToLoad();
                }
            }
        });
    }

    /**
     * Records that the promotion was shown; it is called only after the image has loaded.
     */
    private static void handlePromotionImpressionTrack(Promotion promotion) {
        ImpressionMeasure impressionMeasure = new ImpressionMeasure("app_promotion", String.valueOf(promotion.id), "splash-screen");
        String body = NetworkManager.gson.toJson(impressionMeasure);
        // Passes Object.class and a null callback, so nothing here reacts to the response.
        Api.request(new Request.Builder()
                .url(NetworkManager.getClickstreamUrl() + "clickstream/impression/android/splash-screen/Release%20APP%20DE")
                .method("PUT", RequestBody.create(MediaType.parse("application/json"), body))
                .build(), Object.class, null);
    }

    private static void handlePromotionClickTrack(Promotion promotion) {
        // Only external links report their URL. Internal or missing links send null.
        String externalUrl = (promotion.link != null && promotion.link.isExternal()) ? promotion.link.url : null;
        ClickMeasure clickMeasure = new ClickMeasure("app_promotion", String.valueOf(promotion.id), "splash-screen", "splash-screen", externalUrl);
        String body = NetworkManager.gson.toJson(clickMeasure);
        Api.request(new Request.Builder()
                .url(NetworkManager.getClickstreamUrl() + "clickstream/button-click/android/splash-screen/Release%20APP%20DE")
                .method("PUT", RequestBody.create(MediaType.parse("application/json"), body))
                .build(), Object.class, null);
    }

    /**
     * Maps the promotion's link type to an Intent. Returns null when there is no link, the type
     * matches no case, or an external website cannot be resolved.
     */
    private static Intent handlePromotionClick(Promotion promotion) {
        if (promotion.link != null) {
            // A null or empty type becomes "", so the switch on a String does not get null and
            // falls through to return null.
            switch (!TextUtils.isEmpty(promotion.link.type) ? promotion.link.type : "") {
                case "WEBSITE":
                    if (promotion.link.isExternal()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.link.url));
                        // Finds the app that would handle the URL and pins the Intent to it. If
                        // nothing resolves, the break below leads to a null return.
                        ComponentName componentName = intent.resolveActivity(App.context().getPackageManager());
                        if (componentName != null && !TextUtils.isEmpty(componentName.getPackageName())) {
                            intent.setPackage(componentName.getPackageName());
                            return intent;
                        }
                    } else {
                        // A non-external website opens inside WebActivity, with the URL passed as
                        // the "url" extra.
                        return new Intent(App.context(), WebActivity.class).putExtra("url", promotion.link.url);
                    }
                    break;
                case "MY_LIST":
                    return ActivityModes.getIntent("view_tab", 3);
                case "CATEGORY":
                    return ActivityModes.getIntent("view_category", promotion.link.id);
                case "STORE":
                    return ActivityModes.getIntent("view_store", promotion.link.id);
                case "OFFER":
                    return ActivityModes.getIntent("view_offer", promotion.link.id);
                case "FLYER_PAGE":
                    // The flyer is marked as opened when the tap is handled, before the caller
                    // starts any activity.
                    RealmRuntime.onFlierOpened(promotion.link.id);
                    return new Intent(App.context(), FlyerActivity.class)
                            .putExtra(Tag.FLYER_ID, promotion.link.id)
                            .putExtra(Tag.FLYER_PAGE_ID, promotion.link.page);
                case "TOPIC":
                    return ActivityModes.getIntent("view_topic", promotion.link.id);
            }
        }
        return null;
    }
}
