/*
 * Lists keyword or store rows and can group them under one-letter headers; taps on a row and on
 * its favorite button go to a Listener. addItems appends a batch and adds a header each time the
 * uppercased first letter changes. filter rebuilds the list from a cached copy of the items,
 * keeping those whose name contains the query. All non-header rows share the one layout picked
 * from the first item of the latest batch.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;

public class ItemBookmarkViewAdapter extends HeaderRecyclerAdapter<ItemTypeV2> {

  private List<ItemTypeV2> allItemsCache = new ArrayList<>();
  private Listener listener;
  /**
   * Separate from the superclass field. Each non-empty addItems call sets it from the first item of the
   * batch, and it then applies to every non-header row: keyword batches get keyword_row_item,
   * anything else gets store_row_item.
   */
  private int itemLayoutId;
  private boolean addHeaders;

  public ItemBookmarkViewAdapter(Listener listener, boolean addHeaders) {
    super(R.layout.alpha_rv_header);
    this.listener = listener;
    this.addHeaders = addHeaders;
  }

  @Override
  public int getItemViewType(int position) {
    // Uses this class's itemLayoutId field, not the superclass's, and it is 0 until the first
    // non-empty addItems.
    return isHeader(position) ? headerLayoutId : itemLayoutId;
  }

  @Override
  public RecyclerView.ViewHolder create(View view, int viewType) {
    RecyclerView.ViewHolder viewHolder;

    View favBtn;

    if (viewType == R.layout.keyword_row_item) {
      viewHolder = new KeywordViewHolder(view);
      favBtn = ((KeywordViewHolder) viewHolder).favoriteBadgeView;
    } else {
      viewHolder = new FeedStoreViewHolder(view);
      favBtn = ((FeedStoreViewHolder) viewHolder).storeFavoriteButton;
    }
    RecyclerView.ViewHolder finalViewHolder = viewHolder;
    viewHolder.itemView.setOnClickListener(view1 -> {
      if (null != listener) {
        // getBindingAdapterPosition can be NO_POSITION or a header row, in which case getItem
        // returns null and the listener receives null.
        listener.onItemClick(getItem(finalViewHolder.getBindingAdapterPosition()));
      }
    });

    favBtn.setOnClickListener(view1 -> {
      if (null != listener) {
        listener.onFavorite(getItem(finalViewHolder.getBindingAdapterPosition()));
      }
    });

    return viewHolder;
  }

  @Override
  public void bind(RecyclerView.ViewHolder holder, ItemTypeV2 item) {
    if (holder instanceof BaseViewHolder) {
      ((BaseViewHolder) holder).bind(item);
    }
  }

  public void addItems(List<ItemTypeV2> items) {

    // An empty batch keeps the previous layout.
    itemLayoutId = items.isEmpty() ? itemLayoutId
        : items.get(0) instanceof TypeKeyword ? R.layout.keyword_row_item : R.layout.store_row_item;

    List<ItemTypeV2> existing = getItems();

    String lastStartWithChar = "";
    if (!existing.isEmpty()) {

      // Continues from the last letter already shown, e.g. existing rows ending in "Bakker" and a
      // batch starting with "Boek" add no second B header.
      lastStartWithChar =
          existing.get(existing.size() - 1).name.substring(0, 1).toUpperCase(ModelDateRangeDto.locale());

    }

    for (ItemTypeV2 k : items) {
      // Items with an empty name are dropped, not added without a header.
      if (!TextUtils.isEmpty(k.name)) {
        if (addHeaders) {
          String headerChar = k.name.substring(0, 1).toUpperCase(ModelDateRangeDto.locale());
          if (!headerChar.equals(lastStartWithChar)) {

            addHeader(headerChar);
            lastStartWithChar = headerChar;
            Log.d("_header", headerChar + " - header");
          }
        }
        add(k);
      }
    }
    notifyDataSetChanged();
  }

  public void addItems(List<ItemTypeV2> items, String filter) {

    // Unlike the other overload, an empty batch resets the layout to store_row_item.
    itemLayoutId =
        !items.isEmpty() && items.get(0) instanceof TypeKeyword ? R.layout.keyword_row_item : R.layout.store_row_item;

    String lastStartWithChar = "";

    for (ItemTypeV2 k : items) {
      // Matches a case-insensitive substring because filter lowercases the query; headers here are
      // uppercased in the default locale.
      if (TextUtils.isEmpty(filter) || k.name.toLowerCase().contains(filter)) {
        if (addHeaders) {
          String headerChar = k.name.substring(0, 1).toUpperCase();
          if (!headerChar.equals(lastStartWithChar)) {

            addHeader(headerChar);
            lastStartWithChar = headerChar;
          }
        }
        add(k);
      }
    }
    notifyDataSetChanged();
  }

  public void filter(String query) {
    // Filled only on the first call, from data items without headers; later addItems calls don't
    // change it.
    if (allItemsCache.isEmpty()) {
      allItemsCache.addAll(getItems());
    }
    // Drops all rows and headers before rebuilding, so an empty query restores every cached item.
    clear();
    addItems(allItemsCache, query.toLowerCase());
  }

  @Override
  protected void bindHeader(HeaderHolder holder, int pos) {
    holder.textView.setText(headerIndex.get(pos).text);
  }


  public interface Listener {

    void onItemClick(ItemTypeV2 keyword);

    void onFavorite(ItemTypeV2 keyword);
  }
}
