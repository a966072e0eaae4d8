/*
 * Shows a list of cities with header rows from the base adapter and ticks the city that matches
 * the current location setting. Taps on a row hand the bound ItemsItem to the EventListener.
 * Headers get extra top padding and 15sp text on top of the base header setup.
 */
package nl.brabetor.apps.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.adapter.rv.HeaderRecyclerAdapter;

public class SearchCitiesAdapter extends HeaderRecyclerAdapter<ItemsItem> {

    /**
     * Converted once when the class loads, from 14dp to pixels.
     */
    private static final int headerTopPadding = ViewUtil.dpToPx(14);

    private ModelLocationSettings currentSetLocation;

    private EventListener listener;


    public SearchCitiesAdapter(ModelLocationSettings currentSetLocation, EventListener listener) {
        super(R.layout.city_rv_item);
        this.currentSetLocation = currentSetLocation;
        this.listener = listener;
    }

    @Override
    public HeaderHolder createHeaderHolder(View convertHeaderView) {
        HeaderHolder headerHolder = super.createHeaderHolder(convertHeaderView);
        // Only the top edge is padded; the other sides are set to zero, replacing any padding from
        // the layout.
        headerHolder.itemView.setPadding(0, headerTopPadding,0,0);
        headerHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return headerHolder;
    }

    @Override
    public RecyclerView.ViewHolder create(View view, int viewType) {
        Holder holder = new Holder(view);
        holder.itemView.setOnClickListener(v->{
             // The position is read at click time, because a recycled holder may be showing a
             // different row than when the listener was attached.
             ItemsItem item = (ItemsItem) getItem(holder.getBindingAdapterPosition());
            if (item != null && listener != null){
                listener.onCityItemClick(item);
            }
        });
        return holder;
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, ItemsItem city) {
        Holder holder = (Holder) viewHolder;
        // mark city as set by user
        if (currentSetLocation != null && (currentSetLocation.slug.equals(city.getSlug()) || city.getName().equals(currentSetLocation.cityName))) {
            holder.checkedView.setVisibility(View.VISIBLE);
            holder.pinView.setSelected(true);
        } else {
            // INVISIBLE rather than GONE keeps the tick's space, so the name does not shift
            // between ticked and unticked rows.
            holder.checkedView.setVisibility(View.INVISIBLE);
            holder.pinView.setSelected(false);
        }
        holder.nameView.setText(city.getName());
    }

    static class Holder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private View checkedView;

        private View pinView;

        Holder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            checkedView = v.findViewById(R.id.check_box);
            pinView = v.findViewById(R.id.pin_icon);
        }
    }

    public interface EventListener {
        void onCityItemClick(ItemsItem cityModel);
    }
}
