/*
 * Holds the view shown when there are no favorites, and on bind fills its title, description and
 * add-store label with translated texts; the bound item itself is never read.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.webservice.translationService.model.Map;

public class EmptyFavoritesViewHolder extends BaseViewHolder {

    private TextView titleView;
    private TextView subTitleView;
    /**
     * Package-private, unlike the two texts, so other code in this package can reach the add-store
     * view.
     */
    TextView addStoreView;

    EmptyFavoritesViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.empty_fav_title);
        subTitleView = itemView.findViewById(R.id.empty_fav_desc);
        addStoreView = itemView.findViewById(R.id.add_a_store);
    }

    @Override
    public void bind(ItemTypeV2 typeV2) {
        final Map translations = App.translations();
        titleView.setText(translations.QUICK_AND_SIMPLE);
        subTitleView.setText(translations.SAVE_FAVORITES_SAVE_MONEY);
        addStoreView.setText(translations.ADD_STORE);
    }
}
