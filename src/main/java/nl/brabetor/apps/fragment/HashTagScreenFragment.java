/*
 * Lists the offers tagged with one product keyword in a grid. Extra rows around the grid come from
 * "decoration" layouts, identified by layout id. onCreate adds a hashtag header and a sort row. If
 * the offer feed fails, onFeedFail replaces them with an empty-state message, an optional
 * favourite prompt, related offers and a horizontal list of related topics.
 * createDecorationViewHolder builds each decoration row, and bindDecorationViewHolder refreshes
 * the heart icon and the nested list. Favourite changes update these rows and set a flag on an
 * activity-scoped ChangeViewModel.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Config;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.FeedItemsLoader;
import nl.brabetor.apps.HostActivityListener;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.EmptyViewHolder;
import nl.brabetor.apps.adapter.rv.listener.HorizontalListViewHolder;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.FeedItemView;

public class HashTagScreenFragment extends ItemGridScreenFragment {

    /**
     * The translation map is read once, when the fragment is constructed, and supplies every label
     * used below.
     */
    private Map words = App.translations();

    /**
     * This is the keyword shown, restored from arguments in onCreate. It is null when no keyword
     * was passed, and then no decorations are added.
     */
    private TypeKeyword item;
    private FeedObject relatedProducts;
    /**
     * This flag makes the fallback layout in onFeedFail build only once, even if the feed fails
     * again.
     */
    private boolean feedFailed;

    /**
     * For id 42 the offer URL becomes "product-keywords/42/offers". The header text and parcel are
     * stored only for a non-null item, while the id, the "newest" sort and the search flag are
     * always stored.
     */
    private static Bundle getArgs(TypeKeyword item, int id, boolean showSearch) {

        Bundle args = new Bundle();

        args.putString("internal_url", "product-keywords/" + id + "/offers");
        if (item != null) {
            args.putString("internal_header", "#" + item.name);
            args.putParcelable("item", item);
        }
        args.putInt("item_id", id);
        args.putString("SORT_STRATEGY", "newest");
        args.putBoolean("show_search", showSearch);

        return args;
    }

    /**
     * item must not be null, because item.id is read both for the page-view call and for the
     * arguments.
     */
    public static ItemGridFragment instance(TypeKeyword item, boolean showSearch, HostActivityListener callback) {

        Api.pageView("product-keyword", item.id);

        ItemGridFragment fragment = new HashTagScreenFragment();

        fragment.setHostCallbackOverride(callback);
        fragment.setArguments(getArgs(item, item.id, showSearch));

        return fragment;
    }

    /**
     * The short form shows the search button and installs no host callback override.
     */
    public static ItemGridFragment instance(TypeKeyword item) {
        return instance(item, true, null);
    }

    @Override
    protected SortingBottomFragment createAndShowSortChooser(String key) {
        return AppUtils.showBottomSort(this, key, "product-keyword/offers");
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 respond) {

        // When the shown keyword changes, its header is refreshed. A now-favourite keyword drops
        // the "make favourite" prompt. Otherwise the prompt is re-added at position 2, but only
        // while the empty state is showing. Any other keyword is assumed to sit in the
        // related-topics list, so that list is refreshed instead.
        if (respond instanceof TypeKeyword && item != null && item.id == respond.id) {
            invalidateDecorationItem(R.layout.hashtag_header_item);

            if (RealmRuntime.getFavKeywords().contains(respond.id)) {
                removeDecoration(R.layout.hashtag_no_items_no_fav, true);
            } else if (hasDecoration(R.layout.hashtag_no_items)) {
                addDecoration(R.layout.hashtag_no_items_no_fav, 2);
            }
        } else if(respond instanceof TypeKeyword){

            invalidateDecorationItem(R.layout.cm_horizontal_list);
        }else {
            super.onFavoriteResult(respond);
        }
        if(getActivity()!=null){
            // The ViewModel is scoped to the activity, so other fragments in the same activity
            // that observe the favourite flag see the change.
            ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
            viewModelProvider.get(ChangeViewModel.class).getFavoriteChangeViewModel().setValue(true);
        }
    }

    @Override
    protected String getStaticQuery(int offset) {
        String baseUrl = getBaseUrl();
        // The keyword endpoint takes "filter."-prefixed paging parameters, for example
        // "?filter.offset=20&filter.limit=" plus Config.DISCOVER_LIMIT and the location filter.
        // Any other base URL gets plain offset and limit.
        return baseUrl.contains("product-keywords") ? "?filter.offset=" + offset + "&filter.limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&") :
                "?offset=" + offset + "&limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
    }

    @Override
    protected void onFeedFail(String message) {
        // The base handling runs on every failure, while the fallback layout below is built only
        // on the first.
        super.onFeedFail(message);

        if (feedFailed) return;
        feedFailed = true;

        // The header and sort row from onCreate are cleared first, so the header is re-added here
        // in front of the empty-state rows.
        clearDecorations();

        if (item != null) {

            addDecoration(R.layout.hashtag_header_item);

            addDecoration(R.layout.hashtag_no_items);

            // The prompt to favourite the topic only appears while the keyword is not yet a
            // favourite.
            if (!RealmRuntime.getFavKeywords().contains(item.id)) {
                addDecoration(R.layout.hashtag_no_items_no_fav);
            }

            // Related offers that arrive with at least one element are merged into the grid. The
            // "related offers" heading is added only once, whatever the number of responses.
            SimpleNetCallback callback = new SimpleNetCallback<FeedObject>() {

                @Override
                public void onSuccess(FeedObject container, int what) {
                    if (container != null && !Utility.isEmpty(container.getElements())) {
                        updateDataLocally(container);

                        if (!hasDecoration(R.layout.text_header))
                            addDecoration(R.layout.text_header);
                    }
                }
            };

            // The related-keywords request is keyed "related" and paged by offset. Its result is
            // kept in relatedProducts before the horizontal list decoration is added, so that
            // decoration's holder can bind it when built.
            new FeedItemsLoader<FeedObject>()
                    .load("related", (callback1, offset) -> RequestManager.getProductRelatedKeywordsAndOffers(item.name, offset, getActivity(), wrap(callback1), callback))
                    .onSuccess(container -> {

                        relatedProducts = container;
                        addDecoration(R.layout.cm_horizontal_list);
                    });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument bundle or item leaves item null, and then the screen starts with no
        // decorations.
        item = getArguments() != null ? (TypeKeyword) getArguments().getParcelable("item") : null;
        
        if (item != null) {
            addDecoration(R.layout.hashtag_header_item);

            addDecoration(R.layout.item_header_sort);
        }
    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);

        // The subtitle is always hidden here.
        view.findViewById(R.id.bar_subtitle).setVisibility(View.GONE);

        // Bundle.getBoolean returns false for a missing key, so the search button is also hidden
        // when "show_search" was never set.
        if(getArguments()!=null && !getArguments().getBoolean("show_search")){
            searchController.searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDecorationViewHolder(View v, int decorationId, FeedItemView provider) {

        // The header, empty-state, prompt and related rows dereference item. This works because
        // onCreate and onFeedFail add those decorations only when item is non-null.
        if (decorationId == R.layout.hashtag_header_item) {

            RVViewHolder holder = new RVViewHolder(v);

            String tag = "#" + item.name;
            String title = Utility.format(words.PRODUCT_KEYWORD_PAGE_TITLE, tag);

            // If the formatted title contains the tag, only the tag is coloured gray900. For the
            // title "Offers for #pizza", the span covers the six characters starting where
            // "#pizza" begins.
            if ((title.indexOf(tag) >= 0)) {

                ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(v.getContext(), R.color.gray900));

                SpannableStringBuilder ssb = new SpannableStringBuilder(title);
                ssb.setSpan(fcs, title.indexOf(tag), title.indexOf(tag) + tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.titleView.setText(ssb);
            } else {
                holder.titleView.setText(title);
            }

            holder.likeBtn.setOnClickListener(v1 -> changeFavoriteState(item));

            return holder;

        } else if (decorationId == R.layout.hashtag_no_items) {

            EmptyViewHolder holder = new EmptyViewHolder(v);

            // The empty-state text always reports an amount of "0" together with the keyword name.
            String title = Utility.format(words.FOUND_OFFERS_FOR,
                    new Pair<>("amount", "0"),
                    new Pair<>("for", item.name)
            );

            ((TextView) holder.itemView).setText(title);

            return holder;

        } else if (decorationId == R.layout.hashtag_no_items_no_fav) {

            EmptyViewHolder holder = new EmptyViewHolder(v);

            String title = Utility.format(words.MAKE_TOPIC_FAVORITE_INFORM_MESSAGE, item.name);

            ((TextView) holder.itemView).setText(title);

            return holder;
        } else if (decorationId == R.layout.cm_horizontal_list) {

            // The list is bound only once related topics have loaded, and it lays its items out
            // horizontally. Before that it shows just its title.
            HorizontalListViewHolder holder = new HorizontalListViewHolder(v, this, null);

            holder.title.setText(words.FOLLOW_RELATED_TOPICS);

            if (relatedProducts != null) {
                holder.bind(relatedProducts, false);
                holder.nestedListView.setLayoutManager(new LinearLayoutManager(App.context(), RecyclerView.HORIZONTAL, false));
            }

            return holder;
        } else if (decorationId == R.layout.text_header) {
            EmptyViewHolder holder = new EmptyViewHolder(v);
            ((TextView) holder.itemView).setText(words.RELATED_OFFERS);
            return holder;
        } else
            return super.createDecorationViewHolder(v, decorationId, provider);
    }

    @Override
    protected void bindDecorationViewHolder(RecyclerView.ViewHolder holder, int decorationId, List<Object> payloads) {
        super.bindDecorationViewHolder(holder, decorationId, payloads);

        // The heart icon is set on every bind from the current favourite set, so invalidating the
        // header row is enough to show a toggle.
        if (holder instanceof RVViewHolder) {
            if (RealmRuntime.getFavKeywords().contains(item.id)) {
                ((RVViewHolder) holder).likeBtn.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.ic_heart_fill));
            } else {
                ((RVViewHolder) holder).likeBtn.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.ic_heart_stroke));
            }
        } else if (!payloads.isEmpty() && ("internal_invalidate".equals(payloads.get(0))) && holder instanceof HorizontalListViewHolder) {
            HorizontalListViewHolder holderV = (HorizontalListViewHolder) holder;

            // An "internal_invalidate" payload refreshes only the nested related-topics adapter,
            // leaving the row itself as it is.
            if (holderV.adapter != null)
                holderV.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean shouldShowDecorationsWhenEmpty() {
        // Returning true lets the decoration rows show even when the grid holds no offers, which
        // the fallback rows built in onFeedFail depend on.
        return true;
    }


    /**
     * This holder serves the hashtag header row: the title with the coloured tag and the favourite
     * toggle.
     */
    static class RVViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView likeBtn;

        RVViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.name);
            likeBtn = v.findViewById(R.id.like_btn);
        }
    }
}
