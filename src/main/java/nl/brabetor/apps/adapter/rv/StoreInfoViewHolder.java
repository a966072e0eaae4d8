/*
 * Holds the store information block. It sets its header and its location, website and about labels
 * from translations once in the constructor. bind then only refreshes the location count, so the
 * labels stay fixed while the count follows each store.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.apps.helper.Translation;

public class StoreInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView locTitleView;
    public TextView websiteTitleView;
    public TextView aboutTitleView;
    public final TextView locationsCountView;

    /**
     * The constructor is package-private, so only classes in this package can create the holder.
     */
    StoreInfoViewHolder(View itemView) {
        super(itemView);
        locTitleView = itemView.findViewById(R.id.locations_title);
        websiteTitleView = itemView.findViewById(R.id.website_title);
        aboutTitleView = itemView.findViewById(R.id.about_title);
        locationsCountView = itemView.findViewById(R.id.locations_count);
        ((TextView) itemView.findViewById(R.id.header_text)).setText(App.translations().getSTOREPAGEINFORMATION());
        locTitleView.setText(Translation.get(StoresEnum.LOCATIES));
        websiteTitleView.setText(Translation.get(StoresEnum.NAAR_DE_WEBSITE));
        aboutTitleView.setText(Translation.get(StoresEnum.OVER));
    }

    public void bind(TypeStore modelStore) {
        // The count is written as a decimal string, for example 3 gives "3".
        locationsCountView.setText(String.valueOf(modelStore.locationsCount));
    }
}
