/*
 * Fetches one store's locations in a single request and adds a row for each to a plain layout.
 * onCreate reads the extras, fills the header and starts the request. onSuccess hides the spinner
 * and hands the items to showLocations, while onFailure only hides the spinner.
 */
package nl.brabetor.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.request.RequestManager;

/**
 * Lists the locations of one store, nearest to the user's location first. Started with the
 * extras STORE_ID, STORE_LOCATIONS_COUNT and STORE_NAME.
 */
public class LocationsActivity extends NetworkAwareActivity {

    /**
     * Response of stores/{id}/locations.
     */
    static class StoreLocations {
        @SerializedName("total")
        int total;

        @SerializedName("items")
        List<StoreLocation> items;
    }

    static class StoreLocation {
        @SerializedName("name")
        String name;

        @SerializedName("address")
        String address;

        @SerializedName("zip_code")
        String zipCode;

        @SerializedName("city")
        String city;
    }

    private View progressView;
    private ViewGroup list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_locations);
        AppUtils.lockOrientation(this);
        // Missing extras give 0 for the id and the count, and null for the name.
        int storeId = getIntent().getIntExtra(Tag.STORE_ID, 0);
        int locationsCount = getIntent().getIntExtra(Tag.STORE_LOCATIONS_COUNT, 0);
        String storeName = getIntent().getStringExtra("STORE_NAME");

        Map words = App.translations();
        ((TextView) findViewById(R.id.nav_title)).setText(words.getSTOREPAGELOCATIONSNAVIGATIONTITLE());
        findViewById(R.id.nav_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.store_locations_header)).setText(
                storeName + ": " + locationsCount + " " + words.getStoreLocationsHeaderAddition());
        progressView = findViewById(R.id.main_progress);
        list = findViewById(R.id.store_locations_list);

        // The limit equals the count passed in, with offset 0, so one page holds every location.
        // For example, store 7 with 3 locations asks for stores/7/locations?offset=0&limit=3,
        // followed by whatever locationFilter adds after an "&".
        RequestManager.request(new SimpleNetCallback<StoreLocations>() {
            @Override
            public void onSuccess(StoreLocations result, int statusCode) {
                // The spinner is hidden first in both callbacks, so it disappears whether or not
                // rows follow.
                progressView.setVisibility(View.GONE);
                // No rows are added once the activity is finishing, and a response without items
                // leaves the list empty.
                if (!isFinishing() && result.items != null) {
                    showLocations(result.items);
                }
            }

            @Override
            public void onFailure(Object errorBody, String message, int statusCode) {
                progressView.setVisibility(View.GONE);
            }
        }, StoreLocations.class, "stores/" + storeId + "/locations?offset=0&limit=" + locationsCount
                + RequestManager.locationFilter("&"), this);
    }

    /**
     * Appends rows after any already in the list; it is called once, from the request callback.
     */
    private void showLocations(List<StoreLocation> locations) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (StoreLocation location : locations) {
            // Inflated with attachToRoot false, so the row gets the list's layout params but is
            // added only by addView below.
            View row = inflater.inflate(R.layout.store_location_item, list, false);
            ((TextView) row.findViewById(R.id.store_location_name)).setText(location.name);
            ((TextView) row.findViewById(R.id.store_location_address)).setText(
                    location.address + ", " + location.zipCode + " " + location.city);
            list.addView(row);
        }
    }
}
