/*
 * Bottom sheet that lists sort options fetched from the server for one kind of sorted object, with
 * the current alias passed to the adapter. Picking an option returns its alias and name through
 * setResult and dismisses the sheet. Flyer sorts also log a page view named by a static alias map.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.SortItemAdapter;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.request.RequestManager;

/**
 * fragment used to choose a sorting
 */
public class SortingBottomFragment extends BaseSwappableFragment implements SortItemAdapter.AdapterListener {

    private SortItemAdapter adapter;
    private String sortingObject;
    private String alias = "";
    /**
     * Maps flyer sort aliases to page-view names; it is consulted only when the sorted object is
     * "flyer".
     */
    public static HashMap<String, String> flierSortAnalyticMap = new HashMap<>();

    static {
        flierSortAnalyticMap.put("newest", "newest-flyers");
        flierSortAnalyticMap.put("almost_expired", "almost-expired-flyers");
        flierSortAnalyticMap.put("popular", "popular-flyers");
        flierSortAnalyticMap.put("spotlight", "spotlight-flyers");
        flierSortAnalyticMap.put("alpha", "alpha-flyers");
    }

    private void parseArgs() {
        // Missing arguments fall back to an empty bundle, so the defaults "flyer" and "newest"
        // apply.
        Bundle args = getArguments() != null ? getArguments() : new Bundle(1);
        sortingObject = args.getString("SORT_OBJECT", "flyer");
        alias = args.getString("ALIAS", "newest");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArgs();
        TextView title = view.findViewById(R.id.nav_title);
        title.setText(App.translations().getSORTERNAVIGATIONBARTITLE());
        view.findViewById(R.id.nav_close).setOnClickListener(v -> dismiss());
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(App.context()));
        adapter = new SortItemAdapter(this, App.context());
        // The adapter is attached before the response arrives and is filled in update, with the
        // current alias passed along.
        RequestManager.getSortingOptions(getActivity(), sortingObject, wrap(new SimpleNetCallback<List<ModelSort>>() {
            @Override
            public void onSuccess(List<ModelSort> result, int httpStatus) {
                adapter.update(result, alias);
            }
        }));
        rv.setAdapter(adapter);
    }

    @Override
    public int getlayoutId() {
        return R.layout.sort_bottom_layout;
    }

    @Override
    public void onItemClick(ModelSort item) {
        // Picking "popular" on flyers logs "popular-flyers"; an alias not in the map, or any other
        // object, logs nothing.
        if ("flyer".equals(sortingObject) && flierSortAnalyticMap.containsKey(item.getAlias()))
            Api.pageView(flierSortAnalyticMap.get(item.getAlias()));
        // The alias and display name are returned under these two keys before the sheet closes.
        Bundle result = new Bundle(2);
        result.putString("SORT_STRATEGY", item.getAlias());
        result.putString("SORT_STRATEGY_NAME", item.getName());
        setResult(result);
        dismiss();
    }
}
