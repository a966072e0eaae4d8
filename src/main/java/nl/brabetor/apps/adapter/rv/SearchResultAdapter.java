/*
 * Shows search results in a RecyclerView, with every result row in the one layout chosen by the
 * current SearchItemView mode, and adds a loading row at the end while more results remain.
 * setData swaps the list, the total count and the mode. getItemCount adds one extra position when
 * canLoadMore is true, and getItemViewType gives that position the loading layout.
 * onCreateViewHolder picks a holder from the mode and wires click listeners. Each listener looks
 * up its item by the holder's current binding position and passes the event to the
 * FeedElementListener. The nested ChooserViewHolder shows result counts per category and can split
 * the radio group's width among its children.
 */
package nl.brabetor.apps.adapter.rv;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.activity.MainActivityNew;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.adapter.rv.search.SearchFlierHolder;
import nl.brabetor.apps.adapter.rv.search.SearchOfferHolder;
import nl.brabetor.apps.helper.AddToMyListHelper;
import nl.brabetor.apps.utils.SearchItemView;
import nl.brabetor.apps.view.MyRadioGroup;
import nl.brabetor.apps.view.ShopCountViewHelper;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's own list after setData, so addData appends to that same list object.
     */
    private List<ItemTypeV2> data = new ArrayList<>();
    /**
     * Total number of results available. It is compared with data.size() to decide whether the
     * loading row is shown.
     */
    private int maxItemCount;
    private final FeedElementListener elementListener;
    /**
     * Picks both the layout and the holder class for every non-loading row. The default is FLIER
     * until setData passes a mode.
     */
    private SearchItemView feedItemView = SearchItemView.FLIER;
    /**
     * Created on the first add click in OFFER_STYLE_2 mode, then shared by every holder made
     * afterwards.
     */
    private AddToMyListHelper addListHelper;

    public SearchResultAdapter(FeedElementListener elementListener) {
        this.elementListener = elementListener;
    }

    /**
     * A null mode empties the list and sets maxItemCount to 0, which gives an item count of 0; the
     * previous mode is kept. Otherwise the given list itself is stored, not a copy.
     */
    public void setData(List<ItemTypeV2> data, int maxItemCount, SearchItemView feedItemView) {
        if (feedItemView == null) {
            this.data = new ArrayList<>();
            this.maxItemCount = 0;
            notifyDataSetChanged();
        } else {
            this.feedItemView = feedItemView;
            this.maxItemCount = maxItemCount;
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * maxItemCount does not change here, so the loading row goes away once the list size reaches
     * it.
     */
    public void addData(List<ItemTypeV2> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This position exists only when getItemCount has added the loading row.
        if (position == data.size()) {
            return R.layout.loading_view_item;
        }
        // Every real row gets the same view type because the layout id comes from the mode, not
        // from the item.
        return feedItemView.getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.loading_view_item) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Makes the loading row wrap its content, whatever height the inflated layout
            // declares.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ProgressHolder(view);
        }

        BaseViewHolder baseHolder;
        // The holder class follows the current mode. It only matches the inflated layout when the
        // mode has not changed since getItemViewType returned it.
        switch (feedItemView) {
            case FLIER:
                baseHolder = new SearchFlierHolder(view);
                break;
            case KEYWORD:
                baseHolder = new KeywordViewHolder(view);
                break;
            case OFFER_STYLE_2:

                OfferRowViewHolder holder = new OfferRowViewHolder(view, true);

                holder.countView.setTextColor(ShopCountViewHelper.textAnimatedColor);
                holder.countView.setBackgroundTintList(ColorStateList.valueOf(ShopCountViewHelper.bgAnimatedColor));
                // The add button and the count badge share this one listener.
                View.OnClickListener onAddClickListener = v -> {
                    if (elementListener != null) {
                        // The position is read at click time, so the item matches the row as it is
                        // bound now. getItem returns null for an unbound holder.
                        ItemTypeV2 data = getItem(holder.getBindingAdapterPosition());
                        if (data != null) {
                            // The item is added only when checkMyListLimit returns false.
                            if (!AppUtils.checkMyListLimit(data)) {

                                if (addListHelper == null)
                                    addListHelper = new AddToMyListHelper(view.getContext(), false);
                                holder.setListHelper(addListHelper);

                                addListHelper.open(data, holder.addToListBtn, holder.countView, false);
                                // The feed listener is told after the helper has been opened on
                                // the button and badge.
                                elementListener.onFavoriteAdd(data, holder.getBindingAdapterPosition());
                            }
                        }
                    }
                };

                holder.addToListBtn.setOnClickListener(onAddClickListener);
                holder.countView.setOnClickListener(onAddClickListener);
                baseHolder = holder;
                break;
            case OFFER:
                baseHolder = new SearchOfferHolder(view);
                break;
            default:
                return null;
        }

        BaseViewHolder clickHolder = baseHolder;
        // Every mode gets this whole-row click handler.
        clickHolder.itemView.setOnClickListener(v -> {
            if (elementListener != null) {
                ItemTypeV2 data = getItem(clickHolder.getBindingAdapterPosition());
                if (data != null) {
                    elementListener.onItemClick(data, clickHolder.getBindingAdapterPosition());
                }
                // Offers are also reported as dirty rows to the hosting activity.
                if (data instanceof TypeOffer)
                    markViewHolderAsDirty(clickHolder);

            }
        });
        return clickHolder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BaseViewHolder)
            ((BaseViewHolder) holder).onViewRecycled();
    }

    /**
     * Does nothing unless the view's context is a MainActivityNew.
     */
    private void markViewHolderAsDirty(BaseViewHolder holder){
        if (holder.itemView.getContext() instanceof MainActivityNew)
            ((MainActivityNew) holder.itemView.getContext()).markRecyclerViewItem(holder);
    }

    @Nullable
    private ItemTypeV2 getItem(int position) {
        // -1 is RecyclerView.NO_POSITION, which getBindingAdapterPosition returns for a holder
        // that is not bound. Other out-of-range positions throw from List.get.
        if (position == -1)
            return null;
        return data.get(position);
    }

    public List<ItemTypeV2> getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading row's ProgressHolder is not a BaseViewHolder, so it is never bound.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 loaded items with maxItemCount 50 give 21 positions, and position 20 is
        // the loading row.
        return data.size() + (canLoadMore() ? 1 : 0);
    }

    public boolean canLoadMore() {
        // An empty list never shows a loading row. With 50 items and a maximum of 50 it returns
        // false.
        return data.size() > 0 && data.size() < maxItemCount;
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {

        ProgressHolder(View itemView) {
            super(itemView);
        }

    }

    public static class ChooserViewHolder extends RecyclerView.ViewHolder {

        TextView offersTextView;
        TextView fliersTextView;
        TextView topicsTextView;

        TextView offersCountView;
        TextView fliersCountView;
        TextView topicsCountView;
        /**
         * When true, bind also shares out the radio group's width after the counts are set.
         */
        private boolean needsPreLayout;
        /**
         * Horizontal padding for each side of a child, in pixels.
         */
        private int designPadding = ViewUtil.dpToPx(14);
        public MyRadioGroup radioGroup;

        public ChooserViewHolder(@NonNull View itemView, boolean needsPreLayout) {
            super(itemView);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            offersTextView = itemView.findViewById(R.id.offers_txt);
            offersCountView = itemView.findViewById(R.id.offers_cnt);
            fliersTextView = itemView.findViewById(R.id.fliers_txt);
            fliersCountView = itemView.findViewById(R.id.fliers_cnt);
            topicsTextView = itemView.findViewById(R.id.topics_txt);
            topicsCountView = itemView.findViewById(R.id.topics_cnt);
            this.needsPreLayout = needsPreLayout;
            //noinspection ConstantConditions
            if (offersTextView != null)
                offersTextView.setText(App.translations().OFFERS);
            //noinspection ConstantConditions
            if (fliersTextView != null)
                fliersTextView.setText(App.translations().FLYERS);
            //noinspection ConstantConditions
            if (topicsTextView != null)
                topicsTextView.setText(App.translations().TOPICS);
        }

        /**
         * A null result leaves the counts as they were. A category with no hit shows "0".
         */
        public void bind(SearchResultV2 v) {
            if (v != null) {
                if (offersCountView != null) {
                    SearchHit hit = v.resultFor(SearchResultV2.SEARCH_TYPE_OFFER);
                    offersCountView.setText(hit != null ? String.valueOf(hit.total) : "0");
                }
                if (fliersCountView != null) {
                    SearchHit hit = v.resultFor(SearchResultV2.SEARCH_TYPE_FLIER);
                    fliersCountView.setText(hit != null ? String.valueOf(hit.total) : "0");
                }
                if (topicsCountView != null) {
                    SearchHit hit = v.resultFor(SearchResultV2.SEARCH_TYPE_SUGGESTIONS);
                    topicsCountView.setText(hit != null ? String.valueOf(hit.total) : "0");
                }
                if (needsPreLayout)
                    measureAndLayout();
            }
        }

        /**
         * The usable width is the parent's width minus its own horizontal padding and the group's.
         * Each child loses its side padding and is measured with unspecified specs, since a spec
         * of 0 is UNSPECIFIED. The room left then drops by each child's width plus twice
         * designPadding.
         */
        private void measureAndLayout() {
            int actualTotalWidth;
            View parentView = (View) radioGroup.getParent();
            actualTotalWidth = parentView.getWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight();
            actualTotalWidth = actualTotalWidth - radioGroup.getPaddingLeft() - radioGroup.getPaddingRight();
            List<View> children = new ArrayList<>();
            int residualSpace = actualTotalWidth;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View child = radioGroup.getChildAt(i);
                child.setPadding(0, child.getPaddingTop(), 0, child.getPaddingBottom());
                child.measure(0, 0);
                children.add(child);
                residualSpace -= width(child, designPadding);
            }
            // Sorted narrowest first, so configure can take the widest child from the end.
            Collections.sort(children, (o1, o2) -> o1.getMeasuredWidth() - o2.getMeasuredWidth());

            if (residualSpace >= 0) {
                Log.d("measure_test", "calculating");
                configure(children, actualTotalWidth, designPadding);
                radioGroup.requestLayout();
            } else {
                // A shortfall is spread as less padding per side. For example, 3 children and
                // residualSpace -31 give floor(-31/3/2) = -6, so padding 42 becomes 36.
                int newResidualSpace = (int) Math.floor(1f * residualSpace / radioGroup.getChildCount() / 2);
                int newPadding = designPadding + newResidualSpace;

                if (newPadding >= 0) {
                    Log.d("measure_test", "adjusted calculating " + newPadding);
                    configure(children, actualTotalWidth, newPadding);
                    radioGroup.requestLayout();
                } else {
                    Log.d("measure_test", "can't fit");
                    //can not fit, fill_parent all
                    int expectedWidth = actualTotalWidth / children.size();
                    for (View child : children) {
                        child.getLayoutParams().width = expectedWidth;
                        child.setPadding(0, child.getPaddingTop(), 0, child.getPaddingBottom());
                    }
                }

            }
        }

        /**
         * Recursive. If the widest remaining child plus padding is wider than an equal share, it
         * keeps its natural width plus padding, and the rest share what is left. Otherwise all
         * remaining children get the equal share and no padding. For example, with width 300,
         * padding 10 and measured widths 40, 45 and 150: 170 > 100, so the widest wraps and leaves
         * 130; then 45+20 = 65 is not more than 65, so both remaining children get 65. The list
         * passed in is changed.
         */
        private void configure(List<View> children, int actualTotalWidth, int padding) {
            if (children.isEmpty())
                return;
            int currentResidual = actualTotalWidth;
            int expectedWidth = actualTotalWidth / children.size();

            int max = children.size() - 1;
            if (width(children.get(max), padding) > expectedWidth) {
                View child = children.remove(max);
                child.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.setPadding(padding, child.getPaddingTop(), padding, child.getPaddingBottom());
                currentResidual -= width(child, padding);
                configure(children, currentResidual, padding);
            } else {
                for (View child : children) {
                    child.getLayoutParams().width = expectedWidth;
                    child.setPadding(0, child.getPaddingTop(), 0, child.getPaddingBottom());
                }
            }
        }

        private int width(View view, int padding) {
            // The measured width plus the same padding on both sides.
            return view.getMeasuredWidth() + 2 * padding;
        }


    }
}
