/*
 * Binds a flyer card: it shows at most one badge plus the title, validity period and cover, dims
 * flyers already opened and marks favorite stores. It also remembers the bound flyer and the
 * opened and favorite states it showed, so that needsInvalidate can later tell whether the stored
 * state has changed since the bind.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.constants.enums.DiscoverEnum;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.helper.Translation;

public class FlierViewHolder extends BaseViewHolder {

    public ImageView badgeFavoriteStore, imageView;
    public TextView title, description, badge;
    public View cardView;
    /**
     * State captured by bind and compared in needsInvalidate.
     */
    private TypeFlier lastBoundItem;
    private boolean lastFavoriteState;
    private boolean lastOpenedState;

    public FlierViewHolder(View cardItemView) {
        super(cardItemView);
        badgeFavoriteStore = cardItemView.findViewById(R.id.badgeFavorite);
        imageView = cardItemView.findViewById(R.id.cardFlyerImageView);
        title = cardItemView.findViewById(R.id.cardFlyerTitle);
        description = cardItemView.findViewById(R.id.cardFlyerDescription);
        badge = cardItemView.findViewById(R.id.cardFlyerBadge);
        cardView = cardItemView.findViewById(R.id.card_view);
    }

    public TypeFlier getLastBoundItem() {
        return lastBoundItem;
    }

    @Override
    public void bind(ItemTypeV2 item) {
        TypeFlier typeFlier = (TypeFlier) item;
        lastBoundItem = typeFlier;
        // Only one badge shows, in fixed priority: newest, then spotlight, then popular, then
        // popular_lt. A flyer that is both newest and popular shows only the newest badge.
        if (typeFlier.isIn_newest()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(Translation.get(DiscoverEnum.NIEUW));
        } else if (typeFlier.isSpotlight()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(Translation.get(DiscoverEnum.TIP));
        } else if (typeFlier.isPopular()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(Translation.get(DiscoverEnum.TRENDING));
        } else if (typeFlier.isPopular_lt()) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(Translation.get(DiscoverEnum.POPULAR));
        } else {
            badge.setVisibility(View.GONE);
        }

        if (typeFlier.getName() != null) {
            title.setText(typeFlier.getName().trim());
            badge.setTransformationMethod(null);
            // The period text falls back to an empty string when the flyer has no period.
            String date = "";
            if (typeFlier.getPeriod() != null) {
                date = typeFlier.getPeriod().getDateDisplay(true);
            }
            description.setText(date);
            BaseViewHolder.loadCoverImage(typeFlier, imageView);
        }

        // Opened flyers are drawn at half opacity. The other branch resets the alpha because
        // holders are reused.
        if (RealmRuntime.getOpenedFliers().contains(typeFlier.getId())) {
            lastOpenedState = true;
            imageView.setAlpha(0.5f);
        } else {
            lastOpenedState = false;
            imageView.setAlpha(1f);
        }

        // Favorite state is keyed by the flyer's store id, not by the flyer's own id.
        boolean favorite = RealmRuntime.getFavoriteIds().contains(typeFlier.getStore_id());
        lastFavoriteState = favorite;
        AppUtils.setBadgeSelected(badgeFavoriteStore, favorite);
    }

    @Override
    public boolean needsInvalidate() {
        // Before the first bind, the base class decides.
        if (lastBoundItem == null) {
            return super.needsInvalidate();
        }

        // A flyer that becomes opened triggers a refresh, but one that stops being opened does
        // not. A change in favorite state triggers a refresh in either direction.
        if (!lastOpenedState && RealmRuntime.getOpenedFliers().contains(lastBoundItem.getId())) {
            return true;
        }

        return lastFavoriteState != RealmRuntime.getFavoriteIds().contains(lastBoundItem.getStore_id());
    }
}
