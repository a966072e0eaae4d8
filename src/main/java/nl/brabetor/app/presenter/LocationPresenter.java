/*
 * Presenter for the location screen. It loads the popular cities into an attached view, reads the
 * stored location settings from SettingsLocation into a ModelLocationSettings, and saves the
 * user's choice back. A view must be attached before viewIsReady or setupLocationData, since both
 * call it directly. destroy drops the view, so an answer that arrives late is ignored.
 */
package nl.brabetor.app.presenter;

import android.app.Activity;

import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.request.RequestManager;

/**
 * The location screen: the stored location settings, the popular cities, and saving the choice.
 */
public class LocationPresenter {

    /**
     * Shared with SearchCityPresenter; asks for at most 20 popular cities, starting at offset 0.
     */
    static final String POPULAR_CITIES = "cities?filter.popular=true&offset=0&limit=20";

    private ContractView mContractView;
    private Activity context;

    public LocationPresenter(Activity context) {
        this.context = context;
    }

    public void attachView(ContractView contractView) {
        this.mContractView = contractView;
    }

    public void viewIsReady() {
        mContractView.showProgress();
        RequestManager.request(new SimpleNetCallback<Response>() {
            @Override
            public void onSuccess(Response cities, int code) {
                // The answer may come after destroy. The view is then null and the result is
                // dropped.
                if (mContractView != null) {
                    mContractView.hideProgress();
                    // A response whose items are null is swapped for a fresh Response, so the view
                    // never receives the null-items object.
                    mContractView.setPopularCities(cities.getItems() != null ? cities : new Response());
                }
            }

            @Override
            public void onFailure(Object error, String message, int code) {
                if (mContractView != null) {
                    // Failure only ends the progress indicator; the view's city list stays as it
                    // was.
                    mContractView.hideProgress();
                }
            }
        }, Response.class, POPULAR_CITIES, context);
    }

    public ModelLocationSettings getLocationSettings() {
        SettingsLocation settingsLocation = SettingsLocation.getInstance(context);
        // Builds a new settings object from the five stored values on every call.
        ModelLocationSettings settings = new ModelLocationSettings();
        settings.selectType = settingsLocation.getSelectType();
        settings.cityName = settingsLocation.getCityName();
        settings.slug = settingsLocation.getSlug();
        settings.latLon = settingsLocation.getLatLon();
        settings.range = settingsLocation.getRange();
        return settings;
    }

    /**
     * Stores the choice and closes the screen.
     */
    public void setupLocationData(ModelLocationSettings locationSettings) {
        // The choice is written before the screen closes, so whoever reads SettingsLocation next
        // sees it.
        SettingsLocation.getInstance(context).saveLocationSettings(locationSettings);
        mContractView.finishActivity();
    }

    public void destroy() {
        mContractView = null;
    }

    public interface ContractView {

        void showProgress();
        void hideProgress();
        void finishActivity();

        void setPopularCities(Response cities);
    }
}
