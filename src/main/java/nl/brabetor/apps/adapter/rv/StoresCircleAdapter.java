/*
 * Shows stores as circle-cropped logo images with the store name under each. addItems() appends
 * and refreshes the whole list, and a tap on a logo reports that store to the StoreListener. The
 * tapped store is looked up by the holder's position at tap time, so a holder no longer bound,
 * which reports -1, is ignored.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.views.StoreCircleTransform;

public class StoresCircleAdapter extends RecyclerView.Adapter<StoresCircleAdapter.ViewHolder> {
    private List<TypeStore> items = new ArrayList<>();
    private StoreListener storeListener;
    /**
     * One transform instance is shared by every row's image load.
     */
    private StoreCircleTransform storeCircleTransform;

    public StoresCircleAdapter(StoreListener listener) {
        this.storeListener = listener;
        storeCircleTransform = new StoreCircleTransform();
    }

    /**
     * Items are only ever appended, so passing the same list twice shows each store twice.
     */
    public void addItems(List<TypeStore> list){
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_image_item, parent, false));
        holder.imageView.setOnClickListener(v -> {
            if(holder.getBindingAdapterPosition() == -1) return;
            // Without a listener, taps do nothing.
            if(storeListener != null) storeListener.onStoreClicked(items.get(holder.getBindingAdapterPosition()));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TypeStore store = items.get(position);
        String img = store.logoTn != null? store.logoTn.getUrl(): null;
        // The circle transform is applied to the logo before it is put into the row's image view.
        Picasso.get().load(img).transform(storeCircleTransform).into(holder.imageView);
        holder.titleView.setText(store.name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    interface StoreListener {
        void onStoreClicked(TypeStore store);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            titleView = itemView.findViewById(R.id.title_view);
        }
    }
}
