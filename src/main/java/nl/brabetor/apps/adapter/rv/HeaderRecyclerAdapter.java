/*
 * Shows a flat list of data items with header and footer rows placed between them, in one
 * RecyclerView. Items live in itemsList, and headers live in headerIndex, keyed by absolute
 * adapter position. A position is a header exactly when it is a key in that map. Any other
 * position maps to an item index by subtracting the number of header keys below it. Each insert or
 * remove shifts the header keys through recalculateHeaderIndicies, so the map stays aligned with
 * the rows. Subclasses build and bind the item rows, and each row's view type is the layout id
 * that gets inflated.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;

public abstract class HeaderRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArrayList<T> itemsList = new ArrayList<>();
  private final int itemLayoutId;
  protected final int headerLayoutId;
  /**
   * Keys are absolute adapter positions, not item indices; the value holds the header text and
   * whether it was added as a footer.
   */
  protected HashMap<Integer, DecorationParams> headerIndex = new HashMap<>();

  public HeaderRecyclerAdapter(int itemLayoutId) {
    this(R.layout.rv_header, itemLayoutId);
  }

  public HeaderRecyclerAdapter(int headerLayoutId, int itemLayoutId) {
    this.headerLayoutId = headerLayoutId;
    this.itemLayoutId = itemLayoutId;
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = createView(parent, viewType);

    // View type and layout id are the same number, so an item layout whose id equals
    // headerLayoutId would be built as a header.
    return viewType == headerLayoutId ? createHeaderHolder(view) : create(view, viewType);
  }

  protected View createView(ViewGroup parent, int layoutId) {
    return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
  }

  public HeaderHolder createHeaderHolder(View view) {
    return new HeaderHolder(view);
  }

  public abstract RecyclerView.ViewHolder create(View view, int viewType);

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

    if (getItemViewType(pos) == headerLayoutId) {
      bindHeader((HeaderHolder) holder, pos);
    } else {
      bind(holder, getItem(pos));
    }
  }

  protected void bindHeader(HeaderHolder holder, int pos) {
    // Only reached for header positions, so the map lookup always finds an entry.
    holder.textView.setText(headerIndex.get(pos).text);
  }

  public abstract void bind(RecyclerView.ViewHolder holder, T item);

  /**
   * Returns null for negative or header positions; otherwise subtracts one per header key strictly
   * below pos, e.g. headers at 0 and 3, pos 4 gives item index 2.
   */
  public T getItem(int pos) {
    if (pos < 0 || isHeader(pos)) return null;

    int relativePosition = pos;
    Iterator<Integer> iterator;
    iterator = headerIndex.keySet().iterator();

    while (iterator.hasNext()) {
      int index = iterator.next();
      if (pos > index) {
        relativePosition--;
      }
    }

    return itemsList.get(relativePosition);
  }

  public ArrayList<T> getItems() {
    return itemsList;
  }

  @Override
  public int getItemViewType(int position) {
    return isHeader(position) ? headerLayoutId : getNonHeaderViewType(position);
  }

  protected int getNonHeaderViewType(int position) {
    return itemLayoutId;
  }


  /**
   * Appends after every existing header and sends no change notification; the caller must notify.
   */
  public void add(T item) {
    itemsList.add(item);
  }

  public int add(T item, int pos) {
    itemsList.add(pos, item);
    int calculatedPosition = getAbsolutePosition(pos);
    recalculateHeaderIndicies(calculatedPosition, 1);
    notifyItemInserted(calculatedPosition);
    return calculatedPosition;
  }

  /**
   * Works out the absolute position before adding to the list, so the walk in getAbsolutePosition
   * sees the old rows.
   */
  public boolean insertItem(T item, int pos, boolean checkHeaderNeedForInsertedItem) {

    int calculatedPosition = getAbsolutePosition(pos);
    itemsList.add(pos, item);

    // handle header position
    if (checkHeaderNeedForInsertedItem) {
      // Steps back over headers directly above the slot, so the item lands before them: with
      // headers at 0 and 3, relative pos 2 first gives 4, then moves to 3, and the header shifts
      // to 4.
      int checkPosition = calculatedPosition;
      while (isHeader(--checkPosition)) {
        --calculatedPosition;
      }
    }

    // recalculate
    if (calculatedPosition >= 0) {
      recalculateHeaderIndicies(calculatedPosition, 1);
      notifyItemInserted(calculatedPosition);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Adds no headers; headerIndex is left as is.
   */
  public void addAll(List<T> list) {
    itemsList.addAll(list);
    notifyDataSetChanged();
  }


  /**
   * Takes an absolute position and returns false for headers; when the header above is left with
   * no items under it, that header is removed too.
   */
  public boolean remove(int index) {

    T item = getItem(index);
    if (null == item) return false;

    itemsList.remove(getRelativePosition(index));
    notifyItemRemoved(index);

    int removePositionInc = 1;
    int headerRemoveIndex = index - 1;

    // Runs after the item is gone, so index equal to getItemCount() means the removed item was the
    // last row; index + 1 is still the old key of the next row.
    if (isHeader(headerRemoveIndex) && (index == getItemCount() || isHeader(index + 1))) {
      headerIndex.remove(headerRemoveIndex);
      removePositionInc++;
      notifyItemRemoved(headerRemoveIndex);
    }
    recalculateHeaderIndicies(index, -removePositionInc);

    return true;
  }

  public void removeHeader(int position) {
    if (null != headerIndex.remove(position)) {
      recalculateHeaderIndicies(position, -1);
      notifyItemRemoved(position);
    }
  }

  /**
   * every time we delete an item or add an item we have to update the index of the other headers
   *
   * @param position
   * @param incBy
   */
  private void recalculateHeaderIndicies(int position, int incBy) {

    Map<Integer, DecorationParams> newIndex = new HashMap<>();

    for (int headerPosition : headerIndex.keySet()) {
      if (position > headerPosition) newIndex.put(headerPosition, headerIndex.get(headerPosition));
      else {
        // Keys at or after position move by incBy; keys are collected into a new map so shifted
        // keys don't collide with keys not yet read.
        newIndex.put(headerPosition + incBy, headerIndex.get(headerPosition));
      }
    }

    headerIndex.clear();
    headerIndex.putAll(newIndex);
  }

  /**
   * Counts rows up to the first item whose relative index is at least nonHeaderPosition, headers
   * included; with headers at 0 and 3, item 2 maps to 4.
   */
  public int getAbsolutePosition(int nonHeaderPosition) {
    if (nonHeaderPosition == -1) return -1;

    int absolutePosition = 0;

    for (int i = 0; i < getItemCount(); i++) {
      if (isHeader(i)) {
        absolutePosition++;
        continue;
      }

      if (getRelativePosition(i) < nonHeaderPosition) {
        absolutePosition++;
      } else {
        break;
      }
    }

    return absolutePosition;
  }

  public int getRelativePosition(int pos) {
    if (pos == -1) return -1;

    int relativePosition = pos;

    Iterator<Integer> iterator;
    iterator = headerIndex.keySet().iterator();

    while (iterator.hasNext()) {
      int index = iterator.next();
      if (pos > index) {
        relativePosition--;
      }
    }

    return relativePosition;
  }

  public void addHeader(String text) {
    // Key equals the current total row count, so the header goes at the end; there is no
    // notification.
    headerIndex.put(itemsList.size() + headerIndex.size(), new DecorationParams(text, false));
  }

  public void insertItemAt(T item, int pos, String headerText) {
    if (!TextUtils.isEmpty(headerText)) {
      if (insertItem(item, pos, true)) {
        // The header takes the item's absolute position and pushes the just-inserted item down one
        // row.
        insertHeader(headerText, getAbsolutePosition(pos));
      }
    } else insertItem(item, pos, true);
  }

  public void insertHeader(String text, int pos) {
    // Shifts first, so an existing header at pos moves to pos + 1 instead of being overwritten.
    recalculateHeaderIndicies(pos, 1);
    headerIndex.put(pos, new DecorationParams(text, false));
    notifyItemInserted(pos);
  }


  public void addFooter(String text) {
    headerIndex.put(itemsList.size() + headerIndex.size(), new DecorationParams(text, true));
  }

  public boolean isHeader(int position) {
    return headerIndex.containsKey(position);
  }

  public void clear() {
    itemsList.clear();
    headerIndex.clear();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return getItemsInternalCount() + headerIndex.size();
  }

  public int getItemsInternalCount() {
    return itemsList.size();
  }


  static class DecorationParams {
    protected final String text;
    protected boolean isFooter;

    public DecorationParams(String text, boolean isFooter) {
      this.text = text;
      this.isFooter = isFooter;
    }
  }

  public static class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public HeaderHolder(View itemView) {
      super(itemView);
      // Header layouts must contain a TextView with id header_text.
      textView = itemView.findViewById(R.id.header_text);
    }

  }
}
