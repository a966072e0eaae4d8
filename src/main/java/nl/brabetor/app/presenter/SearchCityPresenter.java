/*
 * Presenter for the city search. Both the first popular list and each typed query go through one
 * loader. The loader shows progress, fetches up to 20 cities from offset 0, and passes them to the
 * view with a flag that tells which list it is.
 */
package nl.brabetor.app.presenter;

import android.app.Activity;
import android.net.Uri;

import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.request.RequestManager;

/**
 * The city search: popular cities until the user types, then the cities matching the text.
 */
public class SearchCityPresenter {

    private ContractView mContractView;
    private Activity context;

    public SearchCityPresenter(Activity context) {
        this.context = context;
    }

    public void attachView(ContractView contractView) {
        this.mContractView = contractView;
    }

    public void viewIsReady() {
        // A false flag marks the popular list, so the view can tell it apart from search results.
        load(LocationPresenter.POPULAR_CITIES, false);
    }

    public void searchCity(String query) {
        // The query is URL-encoded, so spaces and reserved characters such as & cannot break the
        // query string; for example, "den bosch" is sent as den%20bosch.
        load("cities?filter.query=" + Uri.encode(query) + "&offset=0&limit=20", true);
    }

    private void load(String url, boolean isSearch) {
        mContractView.showProgress();
        RequestManager.request(new SimpleNetCallback<Response>() {
            @Override
            public void onSuccess(Response cities, int code) {
                mContractView.hideProgress();
                // An empty list arrives as null items.
                mContractView.setCities(cities.getItems() != null ? cities : new Response(), isSearch);
            }

            @Override
            public void onFailure(Object error, String message, int code) {
                // On failure only the progress indicator goes; the cities already shown remain.
                mContractView.hideProgress();
            }
        }, Response.class, url, context);
    }

    public interface ContractView {

        void showProgress();
        void hideProgress();
        void finishActivity();

        void setCities(Response cities, boolean isSearch);
    }
}
