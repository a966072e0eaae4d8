/*
 * Shows stories as rows, each with a ViewPager2 of its pages driven by a StoryViewAdapter. User
 * swiping is turned off, so pages change only when the host asks: updateToNextItem sends a
 * relative offset and updateToItem an absolute index, and both arrive as payloads in the
 * three-argument bind. indexMap remembers the current page for each row; it is updated when a page
 * is selected and reset to 0 on a full bind, and getIndex reads it. The adapter is also the inner
 * adapters' callback, so a tap on a story's closing page reaches openStoryItem.
 */
package nl.brabetor.apps.adapter.rv;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.story.TypeStory;

public class StoryGroupAdapterNew extends RecyclerView.Adapter<StoryGroupAdapterNew.Holder>
    implements StoryViewAdapter.Callback {

    private List<TypeStory> items = new ArrayList<>();
    /**
     * Maps a row's binding position to the page it currently shows.
     */
    private HashMap<Integer, Integer> indexMap = new HashMap<>();
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void update(List<TypeStory> stories){
        items.clear();
        items.addAll(stories);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see later updates.
     */
    public List<TypeStory> getItems() {
        return items;
    }

    @Override
    public void onFlierClick(TypeStory page) {
        if(callback != null) {
            callback.openStoryItem(page);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_group_layout_new, parent, false);
        Holder holder = new Holder(view);
        // Each holder keeps one inner adapter and reuses it on every bind.
        holder.adapter = new StoryViewAdapter(this);
        holder.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Log.d("@page_sel", "P = " + position);
                // Selections on a holder that is no longer bound report -1 and are dropped.
                if(holder.getBindingAdapterPosition() == -1) return;
                indexMap.put(holder.getBindingAdapterPosition(), position);
                if(callback != null) callback.onPageChanged(holder.getBindingAdapterPosition(), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        Log.d("@onBind", holder.getBindingAdapterPosition() + " " + payloads.size());
        if(payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Integer payloads are relative moves. Example: with the pager on page 3 of 5, offset
            // 1 moves it to 4; from page 4 the target 5 equals the count, so onPlayEnded fires
            // instead. A negative target, such as offset -1 on page 0, is ignored.
            if(payloads.get(0) instanceof Integer){
                final int offset = (Integer)payloads.get(0);
                final int newIndex = holder.viewPager.getCurrentItem() + offset;
                if(newIndex >= 0){
                    if(newIndex < holder.adapter.getItemCount()){
                        holder.viewPager.setCurrentItem(newIndex, false);
                    } else {
                        if(callback != null){
                            callback.onPlayEnded();
                        }
                    }
                }
            } else if(payloads.get(0) instanceof Long){
                long item = (long)payloads.get(0);
                if(holder.viewPager.getCurrentItem() != item) {
                    holder.viewPager.setCurrentItem((int) item, false);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final TypeStory storyObj = items.get(position);
        holder.adapter.update(storyObj.pages, storyObj);
        // Setting the adapter again on each full bind, then page 0, starts every newly bound story
        // from its first page.
        holder.viewPager.setAdapter(holder.adapter);
        holder.viewPager.setCurrentItem(0);
        // A full bind resets the remembered page for this row to 0.
        indexMap.put(holder.getBindingAdapterPosition(), 0);
    }

    public int getIndex(int listIndex){
        Integer integer = indexMap.get(listIndex);
        // -1 means no page has been recorded for that row.
        return integer != null? integer: -1;
    }

    public void updateToNextItem(int listIndex, int offset){
        // The int offset is boxed as an Integer payload, which the three-argument bind treats as a
        // relative move.
        notifyItemChanged(listIndex, offset);
    }

    public void updateToItem(int listIndex, long index){
        // The long index is boxed as a Long payload, which marks it as an absolute page.
        notifyItemChanged(listIndex, index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ViewPager2 viewPager;
        StoryViewAdapter adapter;

        Holder(@NonNull View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.view_pager);
            // Swiping is turned off, so the host's payload updates are the only way to change
            // pages.
            viewPager.setUserInputEnabled(false);
            // Keeps one neighbouring page on each side built, so the next page's image can load
            // ahead of time.
            viewPager.setOffscreenPageLimit(1);
        }
    }

    public interface Callback {
        void onPageChanged(int listIndex, int index);
        void onPlayEnded();
        void openStoryItem(TypeStory page);
    }
}
