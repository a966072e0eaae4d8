package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;

/**
 * Card on a store page without flyers: the store logo, a "no flyers" text, and a pitch with a
 * button to make the store a favourite. StoreViewMainAdapter fills it.
 */
public class NoFliersCardViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView textView1;
    public TextView textView2;
    public View addButton;
    public TextView addButtonText;

    public NoFliersCardViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.no_fliers_logo);
        textView1 = itemView.findViewById(R.id.no_fliers_text);
        textView2 = itemView.findViewById(R.id.no_fliers_pitch);
        addButton = itemView.findViewById(R.id.no_fliers_add);
        addButtonText = itemView.findViewById(R.id.no_fliers_add_text);
    }
}
