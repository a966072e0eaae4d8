/*
 * Binds a keyword row as "# " plus its name, and shows a filled or outlined heart depending on
 * whether the item id is in RealmRuntime.getFavKeywords().
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.apps.RealmRuntime;

public class KeywordViewHolder extends BaseViewHolder {


  private TextView nameView;
  public ImageView favoriteBadgeView;

  public KeywordViewHolder(View view) {
    super(view);

    nameView = view.findViewById(R.id.name);

    favoriteBadgeView = view.findViewById(R.id.favorite_badge);
  }

  @Override
  public void bind(ItemTypeV2 item) {


    nameView.setText("# " + item.name);

    // Layouts without a favorite_badge view still bind; only the name is set.
    if (null != favoriteBadgeView) {

      if (RealmRuntime.getFavKeywords().contains(item.id))
        favoriteBadgeView.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_heart_fill));
      else favoriteBadgeView.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_heart_stroke));
    }
  }
}
