/*
 * Lists the cities of a Response in rows, showing a check on the row matching the current location
 * and passing taps to an EventListener. The two update methods replace the location, or the items
 * and the location, and redraw every row. Each bind sets the check, the name, the click handler
 * and the divider together, so recycled rows carry nothing over.
 */
package nl.brabetor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.settings.SettingsLocation;

public class CityAdapter
        extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    /**
     * Row layout inflated for every item; the two-argument constructor uses card_city.
     */
    private int layoutId;

    private Context mContext;
    /**
     * Placeholder until update supplies real items.
     */
    private Response mItems = new Response();
    EventListener listener;
    ModelLocationSettings mLocationSettings = new ModelLocationSettings();

    public CityAdapter(Context context, EventListener listener) {
        this(context, listener, R.layout.card_city);
    }

    public CityAdapter(Context context, EventListener listener, int layoutId) {
        this.listener = listener;
        mContext = context;
        this.layoutId = layoutId;
    }

    /**
     * Keeps the items and only swaps the location, redrawing all rows so the check moves to the
     * new city.
     */
    public void update(ModelLocationSettings location) {
        mLocationSettings = location;
        notifyDataSetChanged();
    }

    public void update(Response items, ModelLocationSettings location) {
        mItems = items;
        mLocationSettings = location;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ItemsItem item = mItems.getItems().get(position);
        if (mLocationSettings != null) {
            // The check can show only for these four select types; a row matches on slug or on
            // name, and either is enough.
            if (SettingsLocation.SELECTED_TYPE_FROM_LIST.equals(mLocationSettings.selectType)
                    || SettingsLocation.SELECTED_TYPE_AUTOMATISH_OFF.equals(mLocationSettings.selectType)
                    || SettingsLocation.SELECTED_TYPE_FROM_MAP.equals(mLocationSettings.selectType)
                    || SettingsLocation.SELECTED_TYPE_AUTOMATISH.equals(mLocationSettings.selectType)
            ) {
                if (mLocationSettings.slug.equals(item.getSlug()) || item.getName().equals(mLocationSettings.cityName)) {
                    holder.imageSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.imageSelected.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.imageSelected.setVisibility(View.INVISIBLE);
            }
            holder.imageSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_check_fat));
        }
        // String concatenation turns a null name into the text "null" instead of failing.
        String sItem = item.getName() + "";
        holder.name.setText(sItem);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the bound item, not the position, to the listener.
                listener.onCityItemClick(item);
            }
        });

        // No divider under the last row
        if (position == mItems.getItems().size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            // Reset needed because a recycled holder may have been the last row, with its divider
            // hidden.
            holder.line.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mItems.getItems().size();
    }

    /**
     * Caches the row's child views so each bind avoids findViewById lookups.
     */
    static class ViewHolder
            extends RecyclerView.ViewHolder {
        private ImageView imageSelected;
        private ImageView image;
        private TextView name;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            imageSelected = itemView.findViewById(R.id.imageViewSelected);
            line = itemView.findViewById(R.id.line);
            image = itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.textViewSearchItem);
        }
    }

    /**
     * Implemented by the screen hosting the list to receive the tapped city.
     */
    public interface EventListener {
        void onCityItemClick(ItemsItem item);
    }
}
