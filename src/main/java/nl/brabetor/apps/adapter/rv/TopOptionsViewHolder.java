/*
 * Shows the editable header of a shopping list entry: a name, a product count changed in place by
 * plus and minus buttons, and a line reporting how many offers a search found. The count lives
 * only in the amount field, seeded from the item at construction, so callers read it through
 * getAmount. updateTextView may be called again at any time to rewrite the header line.
 */
package nl.brabetor.apps.adapter.rv;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.Map;

public class TopOptionsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Translation strings are looked up once, when the holder is created.
     */
    private Map words = App.translations();
    private int amount;

    View incBtn;
    View decBtn;
    TextView productionCountTitle;
    TextView countView;
    TextView nameInputBox;
    TextView nameTitleView;
    TextView listHeaderTextView;

    public TopOptionsViewHolder(View itemView, TypeShopListItem item) {
        super(itemView);
        amount = item.amount;
        incBtn = itemView.findViewById(R.id.inc_btn);
        decBtn = itemView.findViewById(R.id.dec_btn);
        countView = itemView.findViewById(R.id.count_view);
        nameInputBox = itemView.findViewById(R.id.list_item_input);
        productionCountTitle = itemView.findViewById(R.id.prod_num_title);
        nameTitleView = itemView.findViewById(R.id.name_title);
        listHeaderTextView = itemView.findViewById(R.id.textview_1);


        // The name views are optional in the layout and are null-checked; the count title, count
        // view and both buttons must exist.
        if (nameTitleView != null)
            nameTitleView.setText(words.NAME);

        if (nameInputBox != null)
            nameInputBox.setText(item.name);

        productionCountTitle.setText(words.NUMBER_OF_PRODUCTS);

        countView.setText(String.valueOf(amount));

        incBtn.setOnClickListener(v -> {
            // Pre-increment, so the shown number is the updated amount.
            int num = ++amount;
            countView.setText(String.valueOf(num));
        });


        // the amount never drops below one
        decBtn.setOnClickListener(v -> {
            if (amount == 1) {
                return;
            }
            int num = --amount;
            countView.setText(String.valueOf(num));
        });


    }

    public int getAmount() {
        return amount;
    }

    public void updateTextView(int num, String queryText) {
        String text_1 = Utility.format(words.FOUND_OFFERS_FOR, new Pair<>("amount", String.valueOf(num)), new Pair<>("for", queryText));
        String text_2;

        int colorId;
        // A count of 3 colours the first line with colorPrimary and asks the user to pick one
        // offer; a count of 0 greys it and asks for an opinion instead.
        if (num > 0) {
            text_2 = words.SELECT_ONE_OFFER;
            colorId = R.color.colorPrimary;
        } else {
            text_2 = words.FOUND_OFFERS_OPINION_ASK;
            colorId = R.color.gray700;

        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text_1 + "\n" + text_2);
        // Only the first line is coloured, because the span runs from 0 to the end of text_1 and
        // stops before the newline.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.context(), colorId)), 0, text_1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        listHeaderTextView.setText(spannable);
    }

}
