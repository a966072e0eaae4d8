/*
 * Lets the user pick a city from a list or by typing or speaking a search, and returns the choice
 * to the caller as a ModelLocationSettings result. onCreate reads the current settings from the
 * intent, wires the search field and the RecyclerView, then asks SearchCityPresenter for the
 * starting list, which it hands back through setCities. Each non-empty edit of the search text
 * goes to presenter.searchCity, and clearing the text asks for the starting list again. Tapping a
 * row writes the city into the shared mLocationSettings, sets it as the RESULT_OK data and
 * finishes. A window-insets listener sizes the top gradient to the status bar and lifts the
 * content above the keyboard or the navigation bar.
 */
package nl.brabetor.app.activityV2;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.presenter.SearchCityPresenter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;
import nl.brabetor.apps.adapter.SearchCitiesAdapter;
import nl.brabetor.apps.adapter.rv.SectionItemsDecoration;
import nl.brabetor.apps.utils.Compat;

public class SearchCitiesActivity extends NetworkAwareActivity implements SearchCitiesAdapter.EventListener, SearchCityPresenter.ContractView {
    /**
     * Current location, non-null once onCreate has run; the same instance is given to the adapter,
     * changed in place by onCityItemClick and sent back as the result.
     */
    ModelLocationSettings mLocationSettings;
    /**
     * Translation map, taken once when the activity object is created; supplies the hint and
     * header texts.
     */
    private Map words = App.translations();
    SearchCitiesAdapter adapter;
    private EditText editTextSearch;
    private ImageView deleteText;
    SearchCityPresenter presenter;
    /**
     * Matched in onActivityResult to recognise speech-recognizer results.
     */
    private static final int SPEECH_REQUEST_CODE = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cityes);
        AppUtils.lockOrientation(this);
        View topGradient = findViewById(R.id.top_gradient_decorator);
        Compat.setDecorFitsStatusBar(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), (v, windowInsets) -> {
            Insets insetsSystem = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()); // Status bar + bottom navigation
            Insets insetsKeyboard = windowInsets.getInsets(WindowInsetsCompat.Type.ime());

            // Resized only when the status-bar height differs, so repeated inset dispatches don't
            // trigger extra layout passes.
            if (topGradient.getLayoutParams().height != insetsSystem.top) {
                topGradient.getLayoutParams().height = insetsSystem.top;
                topGradient.requestLayout();
            }

            // Keyboard inset wins over the navigation bar while the keyboard is shown
            int newMargin = insetsKeyboard.bottom > 0 ? insetsKeyboard.bottom : insetsSystem.bottom;
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) v.getLayoutParams());
            if (layoutParams.bottomMargin != newMargin) {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin = newMargin;
                v.requestLayout();
            }

            // Consuming the insets stops them from reaching child views, so this bottom margin and
            // the gradient height are the only inset handling under the root.
            return WindowInsetsCompat.CONSUMED;
        });

        // A missing intent or missing extra falls back to an empty ModelLocationSettings, so later
        // code can use mLocationSettings without a null check of its own.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings) != null) {
                this.mLocationSettings = (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
            } else {
                this.mLocationSettings = new ModelLocationSettings();
            }
        } else {
            this.mLocationSettings = new ModelLocationSettings();
        }

        presenter = new SearchCityPresenter(this);
        presenter.attachView(this);
        editTextSearch = findViewById(R.id.app_bar_search);
        editTextSearch.setVisibility(View.VISIBLE);
        editTextSearch.setHint(words.getCITIESSEARCHPLACEHOLDER());
        deleteText = findViewById(R.id.clear_search);

        View back = findViewById(R.id.search_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new SearchCitiesAdapter(mLocationSettings, this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SectionItemsDecoration());

        setupEditTextSearch();
        // Called last, after the adapter exists, because the presenter answers through setCities,
        // which writes into the adapter.
        presenter.viewIsReady();
    }


    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        // Rebuilding the activity reruns onCreate, so the list is loaded again once the network
        // returns.
        recreate();
    }

    /**
     * Returns the translated placeholder only when the model is present, the key equals
     * LocationEnum.IN_WELKE's value and the translation is non-null; in every other case the key
     * itself comes back.
     */
    private String getTextByKey(String key, TranslationResponseModel translationResponseModel) {
        if (translationResponseModel != null) {
            String result = null;
            if (LocationEnum.IN_WELKE.getValue().equals(key)) {
                result = translationResponseModel.getMap().getCITIESSEARCHPLACEHOLDER();
            }
            if (result != null) {
                return result;
            }
        }
        return key;
    }

    private void setupEditTextSearch() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke with text searches; an empty field hides the clear button and
                // reloads the starting list via the same viewIsReady call onCreate makes.
                if (charSequence.length() > 0) {
                    deleteText.setVisibility(View.VISIBLE);
                    onSearchCharacter(charSequence.toString());
                } else {
                    deleteText.setVisibility(View.GONE);
                    presenter.viewIsReady();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with length 0, which hides this button
                // and reloads the starting list.
                editTextSearch.setText("");
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key sends the trimmed text; returning true marks the action as
                    // handled so the keyboard's default handling doesn't run.
                    String searchText = "" + editTextSearch.getText().toString().trim();
                    onSearchCharacter(searchText);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only speech results with RESULT_OK are handled; the first recognized string is placed in
        // the field and searched.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> stringArrayListExtra =
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String voiceText = stringArrayListExtra.get(0);
            editTextSearch.setText(voiceText);
            onSearchCharacter(voiceText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onSearchCharacter(String charSequence) {
        presenter.searchCity(charSequence);

    }

    @Override
    public void setCities(Response cities, boolean isSearch) {
        // Outside search, removes the first entry matching the current city by slug or name, so
        // that city is not listed twice.
        Iterator<ItemsItem> itemsItemIterator = cities.getItems().iterator();
        if (!isSearch && mLocationSettings != null) {
            while (itemsItemIterator.hasNext()) {
                ItemsItem item = itemsItemIterator.next();
                if (mLocationSettings.slug.equals(item.getSlug()) || item.getName().equals(mLocationSettings.cityName)) {
                    itemsItemIterator.remove();
                    break;
                }
            }
        }

        // Cleared first so each delivery replaces the previous rows instead of appending to them.
        adapter.clear();

        if (isSearch || mLocationSettings == null) {
            adapter.addAll(cities.getItems());

        } else {
            adapter.addHeader(words.YOUR_LOCATION);
            // Row for the current location, built from the settings with only name and slug set.
            ItemsItem itemsItem = new ItemsItem();
            itemsItem.setName(mLocationSettings.cityName);
            itemsItem.setSlug(mLocationSettings.slug);
            adapter.add(itemsItem);
            adapter.addHeader(words.getLOCATIONPOPULARCITIES());
            adapter.addAll(cities.getItems());
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onCityItemClick(ItemsItem item) {

        // Marks the choice as made from the list and overwrites name and slug on the shared
        // settings object.
        mLocationSettings.selectType = SettingsLocation.SELECTED_TYPE_FROM_LIST;
        mLocationSettings.cityName = item.getName();
        mLocationSettings.slug = item.getSlug();
        // A city without GPS gets the app's default coordinates from Api.appProps, so latLon is
        // always replaced.
        if (item.getGps() != null) {
            mLocationSettings.latLon = new LocationPointModel(item.getGps().getLat(), item.getGps().getLon());
        } else {
            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }
        // The updated settings go back under the same extra key they were read from in onCreate.
        Intent data = new Intent();
        data.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
        setResult(RESULT_OK, data);
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * No progress indicator is shown; both progress methods exist only to satisfy the presenter's
     * view contract.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }
}
