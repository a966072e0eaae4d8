/*
 * Holds a settings row's right-hand button image, its title text and its right-hand info text,
 * each looked up by id. It can also turn the info text into a display-only field.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;

public class SettingItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView buttonView;

    public TextView titleView;

    public TextView infoView;

    /**
     * Any field is null if the inflated layout lacks that id.
     */
    public SettingItemViewHolder(@NonNull View itemView) {
        super(itemView);
        buttonView = itemView.findViewById(R.id.item_right_btn);
        titleView = itemView.findViewById(R.id.item_text);
        infoView = itemView.findViewById(R.id.item_right_txt);
    }

    /**
     * With TYPE_NULL and no key listener, typing cannot change the text, and since the view is not
     * focusable, a tap cannot focus it. A null infoView makes this a no-op.
     */
    public void configureInfoViewForNonEditableLayout() {
        if (infoView != null) {
            infoView.setInputType(InputType.TYPE_NULL);
            infoView.setKeyListener(null);//make it not editable
            infoView.setFocusable(false);
            infoView.setFocusableInTouchMode(false);
        }

    }

}
