/*
 * Binds a category as a bordered text label. The border colour is picked from a fixed palette by
 * the row's position.
 */
package nl.brabetor.apps.adapter.rv;

import android.graphics.Color;
import android.view.View;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.apps.view.BorderTextView;

public class CategoryViewHolder extends BaseViewHolder {

    private BorderTextView nameView;

    private static final String[] fixedColors = {"#FD7817", "#F83750",
            "#FF21A0", "#2CB5E6",
            "#19BC81", "#FDA117",
            "#F04C03", "#FC2B7B",
            "#24ABDB", "#A55BC8",
            "#50DC99", "#FF661F"};


    public CategoryViewHolder(View view) {
        super(view);
        // The whole item view must be a BorderTextView, or the cast fails when the holder is
        // created.
        nameView = (BorderTextView) view;
    }

    @Override
    public void bind(ItemTypeV2 element, int position) {
        TypeCategory category = (TypeCategory) element;
        // Colours repeat every twelve rows: position 13 gives 13 % 12 = 1, the second entry.
        String rgbString = fixedColors[ (position % fixedColors.length)];
        int color = Color.parseColor(rgbString);
        nameView.setBorderColor(color);
        nameView.setText(category.name);
    }
}
