/*
 * A RecyclerView adapter over the FAQ items that tracks which positions are open in openPositions.
 * setData swaps the list and closes every question. A tap toggles the tapped position in the set
 * and rebinds that row, and onBindViewHolder shows the answer only for positions in the set.
 */
package nl.brabetor.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelFaq.ModelFaq;

/**
 * FAQ questions; a tap on a question opens or closes its answer. Opening the last question asks
 * the listener to scroll it into view.
 */
public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.Holder> {

    public interface EventListener {
        void autoScrollEndItem(int position);
    }

    private final EventListener listener;
    private List<ModelFaq.Item> items = new ArrayList<>();
    /**
     * Holds adapter positions, not items, so it is valid only for the current list.
     */
    private final Set<Integer> openPositions = new HashSet<>();

    public FAQAdapter(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the questions of the model, all closed. A finishing activity gets no update.
     */
    public void setData(ModelFaq faq, Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        // A null model or a null item list becomes an empty list, so getItemCount and binding
        // never see null.
        items = faq != null && faq.getItems() != null ? faq.getItems() : new ArrayList<>();
        // Positions from the old list would open the wrong answers in the new one.
        openPositions.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_row_item, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // A holder with no adapter position, for example during a data reset, gets no toggle.
            if (position == RecyclerView.NO_POSITION) return;
            // remove returns true when the question was open, which closes it; otherwise it is
            // opened. With five items, opening position 4 also calls autoScrollEndItem(4), while
            // closing it does not.
            if (!openPositions.remove(position)) {
                openPositions.add(position);
                if (position == items.size() - 1) {
                    listener.autoScrollEndItem(position);
                }
            }
            notifyItemChanged(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ModelFaq.Item item = items.get(position);
        holder.questionView.setText(item.getQuestion());
        holder.answerView.setText(item.getAnswer());
        holder.answerView.setVisibility(openPositions.contains(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView questionView;
        final TextView answerView;

        Holder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.faq_question);
            answerView = itemView.findViewById(R.id.faq_answer);
        }
    }
}
