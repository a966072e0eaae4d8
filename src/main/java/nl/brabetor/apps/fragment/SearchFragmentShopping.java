/*
 * A shopping-specific search screen: it fetches offers and products for a query, shows the
 * suggested keywords as header rows that can each be added to the shopping list, and draws a thin
 * gray bar across the top of the result list. Adding a keyword from a header row or favoriting an
 * offer sets a flag. When the view is destroyed, that flag is consumed and an activity-scoped
 * ChangeViewModel is told the list changed, so other screens sharing that activity can react.
 */
package nl.brabetor.apps.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.adapter.rv.MyDividerDecoration;
import nl.brabetor.apps.adapter.rv.SearchResultAdapter;
import nl.brabetor.apps.helper.AddToMyListHelper;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.SearchItemView;

public class SearchFragmentShopping extends SearchFragment {
    /**
     * Shared by every header row, both to read how many list entries a keyword already has and to
     * open the add flow from its buttons.
     */
    AddToMyListHelper addToMyListHelper = new AddToMyListHelper(App.context(), false);
    /**
     * Set when a keyword is added or an offer is favorited; read and cleared only in
     * onDestroyView.
     */
    private boolean invalidateShoppingList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final int bgColor = ContextCompat.getColor(App.context(), R.color.gray200);
        paint.setColor(bgColor);

        final int height = ViewUtil.dpToPx(1);
        // Dividers are drawn only while the list shows a SearchResultAdapter, and a 1dp gray bar
        // is added on top.
        recyclerView.addItemDecoration(new MyDividerDecoration(getActivity(), DividerItemDecoration.VERTICAL) {

            @Override
            protected boolean shouldDraw(View view, int layoutPosition, int adapterPosition) {
                return recyclerView.getAdapter() instanceof SearchResultAdapter && super.shouldDraw(view, layoutPosition, adapterPosition);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // The bar is painted on every draw pass from y 0 to height across the full width,
                // without checking shouldDraw, so it appears whatever the adapter.
                c.drawRect(0, 0, parent.getWidth(), height, paint);
            }
        });

    }

    @Override
    protected void search(String query, BaseCallback<SearchResultV2> wrap) {
        // Always the first page: offset 0 and 25 results.
        RequestManager.searchOffersAndProductsForShopping(getActivity(), query, 0,
                25, wrap, null);
    }

    @Override
    protected void setData(List<ItemTypeV2> results, int total) {
        // The row style is chosen from the first result only; an empty or null list passes a null
        // style to the adapter.
        SearchItemView layout = null;
        if (!Utility.isEmpty(results)) {
            SearchItemView f = SearchItemView.figure(results.get(0));
            layout = f;
        }

        // The plain offer style is swapped for OFFER_STYLE_2 on this screen; any other style
        // passes through unchanged.
        if (layout == SearchItemView.OFFER)
            layout = SearchItemView.OFFER_STYLE_2;
        resultAdapter.setData(results, total, layout);
    }

    @Override
    protected void configureAppBarLayout(AppBarLayout appBarLayout) {
        LayoutInflater.from(appBarLayout.getContext()).inflate(R.layout.search_tab_rv_item_shopping,
                appBarLayout, true);
    }

    @Override
    protected void configureHeaderView(SearchHit data, LinearLayout layout) {
        // Rows are rebuilt from scratch on each call, so earlier suggestions never pile up.
        layout.removeAllViews();

        if (data == null || Utility.isEmpty(data.items))
            return;

        for (ItemTypeV2 item : data.items){
            View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.search_suggest_add_keyword, layout,
                    false);
            ((TextView)view.findViewById(R.id.title_view)).setText(item.name);
            View addButton = view.findViewById(R.id.add_list);
            TextView countView = view.findViewById(R.id.count_view);
            // A count above zero replaces the add button with the number; either view opens the
            // same add flow.
            int n = addToMyListHelper.findListCountForTopic(item.name);
            if(n > 0){
                addButton.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(n));
            }else {
                addButton.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
            }
            addButton.setOnClickListener(v -> onShoppingItemAdd(item, addButton, countView));
            countView.setOnClickListener(v -> onShoppingItemAdd(item, addButton, countView));
            // The position is looked up with indexOf at click time, so if the list holds equal
            // items the first matching index is reported.
            view.setOnClickListener(v -> onItemClick(item, data.items.indexOf(item)));
            layout.addView(view);
        }

    }

    private void onShoppingItemAdd(ItemTypeV2 data, View v, TextView countView) {
        // Only keywords open the add flow, and only then is the list marked for refresh.
        if (data instanceof TypeKeyword) {
            invalidateShoppingList = true;
            addToMyListHelper.open(data, v, countView, false);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 data, int position) {
        // Favoriting an offer also marks the list for refresh before the base class handles the
        // favorite.
        if (data instanceof TypeOffer) {
            invalidateShoppingList = true;
        }
        super.onFavoriteAdd(data, position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is cleared before posting, so a later destroy does not signal again unless
        // something new was added.
        if (getActivity() != null && invalidateShoppingList) {
            invalidateShoppingList = false;
            new ViewModelProvider(getActivity()).get(ChangeViewModel.class)
                    .getListChangeViewModel().setValue(true);

        }

    }



}
