/*
 * Binds one flier search result into a card view: the generic item is cast to TypeFlier and
 * remembered, then the trimmed name, the period's date text and the cover image are shown.
 */
package nl.brabetor.apps.adapter.rv.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.apps.adapter.rv.BaseViewHolder;

public class SearchFlierHolder extends BaseViewHolder {
    private ImageView imageView;
    private TextView title;
    private TextView description;

    /**
     * Replaced on every bind, so it always holds the item currently shown by this recycled holder;
     * it is null before the first bind.
     */
    private TypeFlier lastBoundItem;

    public SearchFlierHolder(View itemView) {
        super(itemView);
        this.imageView = itemView.findViewById(R.id.cardFlyerImageView);
        this.title = itemView.findViewById(R.id.cardFlyerTitle);
        this.description = itemView.findViewById(R.id.cardFlyerDescription);
    }

    public TypeFlier getLastBoundItem() {
        return lastBoundItem;
    }

    @Override
    public void bind(ItemTypeV2 item) {
        // The adapter must route only TypeFlier items to this holder, because any other ItemTypeV2
        // fails here with a ClassCastException.
        TypeFlier typeFlier = (TypeFlier) item;

        lastBoundItem = typeFlier;

        // The name is trimmed before display. A null name clears the title.
        if (typeFlier.getName()!=null){
            this.title.setText(typeFlier.getName().trim());
        } else {
            this.title.setText("");
        }

        // A missing period gives "", and the description is then cleared.
        String dateTitle = (typeFlier.getPeriod() != null) ? typeFlier.getPeriod().getDateDisplay(true) : "";

        // Always set, even to "", so a recycled card never keeps the previous flier's dates.
        this.description.setText(dateTitle);

        loadCoverImage(typeFlier, this.imageView);
    }
}
