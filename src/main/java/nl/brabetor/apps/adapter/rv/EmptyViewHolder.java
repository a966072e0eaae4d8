/*
 * A view holder that only wraps its view, with no fields or binding.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
