/*
 * Builds one row per entry of RANGES into a plain layout and marks the row whose radius equals the
 * incoming settings' range. A tap stores that radius on the same settings object and sends it back
 * as the result. The caller then reads the chosen range from the returned extra.
 */
package nl.brabetor.app.activityV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.Map;

/**
 * Lets the user pick the search radius of the location settings passed in under
 * ModelLocationSettings.TagModelLocationSettings. A pick returns RESULT_OK with the same extra,
 * its range changed; back returns without a result.
 */
public class LocationDistanceActivity extends NetworkAwareActivity {

    /**
     * The radii offered, in km.
     */
    private static final int[] RANGES = {5, 10, 15, 25, 50, 100};

    private ModelLocationSettings locationSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_distance);
        AppUtils.lockOrientation(this);
        // The extra must be present: the rows below read its range, and a pick writes to it.
        locationSettings = (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);

        Map words = App.translations();
        ((TextView) findViewById(R.id.nav_title)).setText(words.getLOCATIONRANGE());
        findViewById(R.id.nav_back).setOnClickListener(v -> finish());

        ViewGroup list = findViewById(R.id.distance_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < RANGES.length; i++) {
            // Copied into a final local so that each row's click lambda keeps its own radius
            // instead of the loop index.
            final int range = RANGES[i];
            View row = inflater.inflate(R.layout.card_city, list, false);
            ((TextView) row.findViewById(R.id.textViewSearchItem)).setText(range + words.getLOCATIONKM());
            ImageView check = row.findViewById(R.id.imageViewSelected);
            check.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_fat));
            // A null range checks no row, and so does a range not in RANGES, such as 20.
            check.setVisibility(locationSettings.range != null && locationSettings.range == range ? View.VISIBLE : View.INVISIBLE);
            // The divider is dropped only under the sixth and last row.
            row.findViewById(R.id.line).setVisibility(i == RANGES.length - 1 ? View.GONE : View.VISIBLE);
            row.setOnClickListener(v -> onRangeSelected(range));
            list.addView(row);
        }
    }

    private void onRangeSelected(int range) {
        locationSettings.range = range;
        // The other fields of the settings pass through unchanged; only range differs from what
        // came in.
        setResult(Activity.RESULT_OK, new Intent().putExtra(ModelLocationSettings.TagModelLocationSettings, locationSettings));
        finish();
    }
}
