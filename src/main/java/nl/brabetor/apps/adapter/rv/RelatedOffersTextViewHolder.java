/*
 * Heading row for related offers that shows the store name as its title. The subtitle is the
 * SELECT_ONE_OFFER text when offersCount is positive and the FOUND_OFFERS_OPINION_ASK text
 * otherwise. Both are set once, in the constructor.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.application.App;

public class RelatedOffersTextViewHolder extends RecyclerView.ViewHolder {
    public RelatedOffersTextViewHolder(View view, int offersCount, String storeName) {
        super(view);
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
        String titleStr = storeName;
        String subTitleStr = offersCount > 0 ? App.translations().SELECT_ONE_OFFER : App.translations().FOUND_OFFERS_OPINION_ASK;
        title.setText(titleStr);
        subtitle.setText(subTitleStr);
    }
}
