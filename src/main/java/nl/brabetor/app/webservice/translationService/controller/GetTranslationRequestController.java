/*
 * Requests translations for the "mobile-app" handle and the "de_DE" locale, sending the last
 * stored hash and treating a 304 reply as unchanged. Both methods first call checkIfAppUpdate,
 * which removes the stored hash when the stored version differs from 85, so an empty hash is sent.
 * initRequestNew builds the URL itself and goes through APIExtended with a Gson that reads Map
 * through TranslationInstanceCreator. initRequest goes through the Retrofit network service.
 * Results reach GetTranslationCallback as a flag and a model: the flag is false for fresh content
 * and true for 304 or failure.
 */
package nl.brabetor.app.webservice.translationService.controller;

import android.content.Context;

import com.google.gson.GsonBuilder;

import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;
import nl.brabetor.app.webservice.translationService.listener.GetTranslationCallback;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import okhttp3.HttpUrl;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTranslationRequestController {
    /**
     * Stores the current app version and drops the cached translation hash when the version changed.
     */
    public static boolean checkIfAppUpdate(Context context) {
        int storedAppVersion = SharedPreferencesHelper.getInt("last_updated_version");
        // Returns true once after the stored value differs from 85; that call writes 85, so the
        // next call returns false.
        if (85 != storedAppVersion) {
            SharedPreferencesHelper.putInt("last_updated_version", 85);
            SharedPreferencesHelper.removeData(context, "hash");
            return true;
        }
        return false;
    }

    public static void initRequestNew(GetTranslationCallback callback) {

        boolean isAppUpdated = checkIfAppUpdate(App.context());
        // After a version change the hash is sent empty instead of the stored one.
        String hash = isAppUpdated ? "" : SharedPreferencesHelper.getString(App.context(), "hash");

        // The request has the form
        // content/translations?app_handle=mobile-app&locale=de_DE&hash=<hash> on the base URL.
        HttpUrl url = HttpUrl.parse(NetworkManager.getBaseUrl()).newBuilder()
                .addPathSegments("content/translations")
                .addQueryParameter("app_handle", "mobile-app")
                .addQueryParameter("locale", "de_DE")
                .addQueryParameter("hash", hash)
                .build();

        APIExtended.requestNew(new Request.Builder().url(url).build(),
                new GsonBuilder().registerTypeAdapter(Map.class, new TranslationInstanceCreator()).create(),
                TranslationResponseModel.class,
                new SimpleNetCallback<TranslationResponseModel>() {
                    @Override
                    public void onSuccess(TranslationResponseModel object, int statusCode) {
                        // The returned hash is stored on every success, including 304 replies.
                        SharedPreferencesHelper.putString(App.context(), "hash", object.getHash());
                        // A 304 reports true with the returned object; any other success reports
                        // false, meaning new content.
                        if(statusCode != 304) {
                            callback.onResult(false, object);
                        } else {
                            callback.onResult(true, object);
                        }
                    }

                    @Override
                    public void onFailure(Object object, String message, int code) {
                        // A failure reports true with no model, the same flag as an unchanged
                        // result.
                        callback.onResult(true, null);
                    }
                }, true);

    }


    public static void initRequest(GetTranslationCallback callback) {

        boolean isAppUpdated = checkIfAppUpdate(App.context());
        String hash = isAppUpdated ? "" : SharedPreferencesHelper.getString(App.context(), "hash");

        // A null stored hash is sent as an empty string.
        App.getInstance().getNetworkService().translation("mobile-app", "de_DE", hash != null ? hash : "").enqueue(new Callback<TranslationResponseModel>() {
            @Override
            public void onResponse(Call<TranslationResponseModel> call, Response<TranslationResponseModel> response) {

                // Only a body with a non-empty hash replaces the stored hash.
                if(response.body() !=null && !response.body().getHash().isEmpty()) {
                    SharedPreferencesHelper.putString(App.context(), "hash", response.body().getHash());
                }
                if(response.code() != 304) {
                    // A non-304 reply without a body, such as an error status, reports true with
                    // null.
                    if(response.body() != null) {
                        callback.onResult(false, response.body());
                    } else {
                        callback.onResult(true, null);
                    }
                } else {
                    // A 304 reports true with whatever body Retrofit returned.
                    callback.onResult(true, response.body());
                }
            }

            @Override
            public void onFailure(Call<TranslationResponseModel> call, Throwable t) {
                // Network and parsing errors report true with null.
                callback.onResult(true, null);
            }
        });

    }
}
