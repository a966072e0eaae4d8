/*
 * Holds the title, info text and add button of a topics list header, only looking the views up and
 * leaving content and clicks to its owner.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public class TopicsTopHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView infoView;
    public TextView titleView;
    public ImageView addButton;

    public TopicsTopHeaderViewHolder(View itemView) {
        super(itemView);
        // The title id is resolved from androidx.media.R, unlike the other two ids.
        titleView = (TextView) itemView.findViewById(R.id.title);
        addButton = (ImageView) itemView.findViewById(nl.brabetor.app.R.id.add_btn);
        infoView = (TextView) itemView.findViewById(nl.brabetor.app.R.id.info_view);
    }
}
