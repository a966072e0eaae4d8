/*
 * Shows the user's followed keywords as titled horizontal rows of their offers, below a header
 * with a button to follow another topic. On view creation it requests the bookmarked keywords
 * together with their offers. Each keyword becomes a FeedObject section, and map records the
 * keyword for each section. That map later turns "show all" taps and page requests back into the
 * keyword. When nothing is followed, a popular-keywords feed is loaded instead and has no map
 * entry. Offer taps go to the host, and bookmark toggles are passed up to a parent that implements
 * FavoritesListener.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.KeywordWithOffers;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.apps.adapter.rv.CustomItemsAdapter;
import nl.brabetor.apps.adapter.rv.DiscoverV2Adapter;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.adapter.rv.TopicsTopHeaderViewHolder;
import nl.brabetor.apps.adapter.rv.listener.EveryThingListener;
import nl.brabetor.apps.adapter.rv.listener.HorizontalListViewHolder;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.interfaces.FavoritesListener;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.utils.FeedItemView;

/**
 * Displays follow topics in tab - favorites (product keywords)
 */
public class FavoriteTopicsFragment extends BaseFragment implements EveryThingListener, DiscoverV2Adapter.Requester {
    /**
     * Keys are the section objects built in the request callback and also handed to the adapter,
     * so later lookups receive those same objects. The map is cleared on every view creation.
     */
    private HashMap<FeedObject, TypeKeyword> map = new HashMap<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Items data adapter
        DiscoverV2Adapter itemsAdapter = new DiscoverV2Adapter(this, cachePool(), this, "topics") {
            @Override
            protected boolean supportsLazyLoading(FeedObject object) {
                // topics support lazy loading is disabled
                return false;
            }

            @Override
            public void onBindViewHolder(HorizontalListViewHolder holder, int position) {
                FeedObject feedObject = getItem(position);
                // A keyword with no offers still gets a row, which this flag turns into a single
                // text message.
                boolean isEmpty = Utility.isEmpty(feedObject.getElements());

                if (isEmpty) {
                    // we don't have items for specific topics
                    // create custom adapter to show no offers found
                    FeedRowAdapter adapter = new FeedRowAdapter(null, FeedItemView.TEXT, false, null);
                    // Fills the translated template with amount "0" and the row title. The result
                    // is shown as the only text item in a throwaway adapter.
                    String err = Utility.format(App.translations().FOUND_OFFERS_FOR, new Pair<>("amount", "0"), new Pair<>("for", feedObject.title));
                    adapter.add(Collections.singletonList(new ItemTypeV2(err)));
                    holder.bind(adapter);
                } else {
                    super.onBindViewHolder(holder, position);
                }
                holder.title.setText(feedObject.title);

                // Offer rows and empty rows show the total. A row of keywords, such as the
                // popular-topics fallback, hides it. For example, a followed topic whose offers
                // report a total of 12 shows the text for 12.
                if (isEmpty || !(feedObject.getElements().get(0) instanceof TypeKeyword)) {
                    // keyword rows hide the offers count text
                    holder.countIndicator.setVisibility(View.VISIBLE);
                    holder.countIndicator.setText(Translation.offersCountText(feedObject.total));
                } else {
                    holder.countIndicator.setVisibility(View.GONE);
                }
            }
        };

        // Header header adapter
        CustomItemsAdapter headerAdapter = new CustomItemsAdapter() {
            @Override
            protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View view, int viewType) {
                TopicsTopHeaderViewHolder holder = new TopicsTopHeaderViewHolder(view);
                holder.titleView.setText(App.translations().FOLLOW_HASH);
                // The text is chosen when the view holder is created, not on bind. It reflects
                // whatever map holds at that moment and is not refreshed afterwards.
                if (map.isEmpty()) {
                    holder.infoView.setText(App.translations().NOT_FOLLOWING_TOPIC);
                } else {
                    holder.infoView.setText(App.translations().FOLLOWING_PRODUCT_KEYWORDS_AND_PRODUCTS);
                }
                holder.addButton.setOnClickListener(v -> {
                    // follow another topic
                    if (hostCallback != null) {
                        hostCallback.addFragment(BookmarkItemsListFragment.instance("keyword"));
                    }
                });
                return holder;
            }
        };
        // The header adapter holds one entry, which is the header layout.
        headerAdapter.add(R.layout.follow_topic_header_item);

        // The header comes first, followed by the keyword rows.
        ConcatAdapter concatAdapter = new ConcatAdapter(headerAdapter, itemsAdapter);

        loadingView = view.findViewById(R.id.internal_progress);

        // clear because old is used in onClickShowAll
        map.clear();

        // The list gets its adapter only inside onSuccess, so nothing is shown until this response
        // arrives.
        RequestManager.getBookmarkKeywordsWithOffers(getActivity(), wrap(new SimpleNetCallback<FeedObjectTyped<KeywordWithOffers>>() {
            @Override
            public void onSuccess(FeedObjectTyped<KeywordWithOffers> feedObjectTyped, int result) {
                rv.setAdapter(concatAdapter);
                if (!Utility.isEmpty(feedObjectTyped.items)) {
                    List<FeedObject> sections = new ArrayList<>();

                    for (KeywordWithOffers keywordWithOffers : feedObjectTyped.items) {
                        FeedObject section = new FeedObject();
                        // Each section is titled "# " plus the keyword name.
                        section.title = "# " + keywordWithOffers.name;
                        section.items = new ArrayList<>();

                        // Without offers, the section keeps an empty item list and its default
                        // total, which the bind code renders as the "0 offers found" message.
                        if (!FeedObject.isEmpty(keywordWithOffers.offers)) {
                            section.items.addAll(keywordWithOffers.offers.getElements());
                            section.total =  keywordWithOffers.offers.getTotal();
                        }
                        map.put(section, keywordWithOffers);
                        sections.add(section);
                    }

                    itemsAdapter.update(sections);
                } else {
                    // Fallback when no keywords are followed: page 0 of the popular keywords is
                    // shown with a replaced title and a zero total. No map entry is made, so
                    // show-all and paging do nothing for this row.
                    RequestManager.getKeywords(
                            getActivity(),
                            "popular",
                            0,
                            wrap(new SimpleNetCallback<FeedObject>(){
                                @Override
                                public void onSuccess(FeedObject feedObject, int result) {
                                    feedObject.title = App.translations().POPULAR_TOPICS_TO_FOLLOW;
                                    feedObject.total = 0;
                                    itemsAdapter.add(feedObject);
                                }
                            }));
                }
            }
        }));
    }

    @Override
    public void onClickShowAll(FeedObject feed) {
        // Returns null for sections that are not in map, such as the popular feed, and the tap is
        // then ignored.
        TypeKeyword type = map.get(feed);

        if (hostCallback != null && type != null) {
            hostCallback.onItemClick(type);
        }
    }

    /**
     * Offer item open via offer
     * @param item item to be open
     * @param pos what was the click position
     */
    @Override
    public void onItemClick(ItemTypeV2 item, int pos) {
        if (hostCallback != null) {
            hostCallback.onItemClick(item);
        }
    }

    /**
     * Instead we will handle this bookmark in parent fragment onItemBookmark
     * @param item item to be bookmark / unbookmark
     * @param pos what was the click position
     */
    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int pos) {
        // If the parent does not implement FavoritesListener, the bookmark tap is dropped.
        if (getParentFragment() instanceof FavoritesListener) {
            ((FavoritesListener)getParentFragment()).onItemBookmark(item);
        }
    }

    @Override
    public void request(FeedObject feedObject, int page, BaseCallback<FeedObject> callback) {
        // Paging resolves the section to its keyword id. For an unknown section no request is made
        // and the callback is never invoked.
        TypeKeyword type = map.get(feedObject);

        if (type != null) {
            RequestManager.getOffersForTopic(getActivity(), type.id, page, callback);
        }
    }
}
