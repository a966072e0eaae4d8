/*
 * A concrete grid screen that passes its feed URL, header title and sort strategy through fragment
 * arguments. It inflates the grid layout and fills the navigation bar: the title comes from the
 * header text, the subtitle from the saved city name, and a NavigationSearchView handles search.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.apps.dynamic.NavigationSearchView;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ItemGridScreenFragment extends ItemGridFragment {
    protected static final String HEADER_TEXT = "internal_header";

    protected String headerText;

    // Puts all three values in the argument bundle. The base class reads the URL and sort in
    // onCreate, and this class then reads the header text.
    public static ItemGridFragment instance(String baseUrl, String headerText, String sortStrategy) {
        ItemGridFragment fragment = new ItemGridScreenFragment();
        Bundle args = new Bundle(2);
        args.putString(MAIN_URL_KEY, baseUrl);
        args.putString(HEADER_TEXT, headerText);
        args.putString("SORT_STRATEGY", sortStrategy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the URL and sort are already parsed; without arguments the
        // header text stays null.
        if (getArguments() != null) {
            headerText = getArguments().getString(HEADER_TEXT);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_grid_layout, container, false);
    }

    @Override
    protected void configureNavBar(View root) {
        super.configureNavBar(root);
        // Each bar view is filled only when the layout contains it. The subtitle shows the city
        // name from SettingsLocation.
        TextView subtitle = root.findViewById(R.id.bar_subtitle);
        if (subtitle != null) {
            SettingsLocation location = SettingsLocation.getInstance(App.context());
            subtitle.setText(location.getCityName());
        }
        TextView title = root.findViewById(R.id.bar_title);
        if (title != null) {
            title.setText(headerText);
        }
        // The search view gets a supplier of the child fragment manager rather than the manager
        // itself.
        searchController = new NavigationSearchView(root, this::getChildFragmentManager);
    }
}
