/*
 * Shows an item's name in a row whose root view is itself a TextView, so binding only sets that
 * text.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public class TextViewHolder extends BaseViewHolder {
    private TextView textView;

    public TextViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView;
    }

    @Override
    public void bind(ItemTypeV2 item) {
        textView.setText(item.name);
    }
}
