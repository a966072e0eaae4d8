/*
 * Retrofit interface with one GET that fetches translations for an app handle and locale.
 */
package nl.brabetor.app.webservice;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit calls on the API base (App.getNetworkService()).
 */
public interface ApiService {

    /**
     * Each argument becomes a query parameter; Retrofit leaves out a parameter whose value is
     * null.
     */
    @GET("content/translations")
    Call<TranslationResponseModel> translation(@Query("app_handle") String appHandle,
                                               @Query("locale") String locale,
                                               @Query("hash") String hash);
}
