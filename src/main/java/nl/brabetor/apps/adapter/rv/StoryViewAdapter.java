/*
 * Shows one story as pages of images, plus a closing page whenever a story object is set. update()
 * replaces the pages and the story together. For "flyer" stories the closing page shows a flier
 * preview: the title, the date range, the first page's image as a thumbnail and the favorite state
 * of the flier's store; a tap on it reports the story to the callback. Other stories get an
 * up-to-date message instead. Page images are loaded with Picasso at most 1080 px wide, with 8 dp
 * rounded corners.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.story.StoryPage;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.views.RoundedTransformation;
import nl.brabetor.apps.RealmRuntime;

public class StoryViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StoryPage> items = new ArrayList<>();
    private TypeStory storyObj;
    private int imageRadius;
    private Callback listener;

    public StoryViewAdapter(Callback listener) {
        // The 8 dp corner radius is turned into pixels once, when the adapter is built.
        imageRadius = ViewUtil.dpToPx(App.context(), 8.0F);
        this.listener = listener;
    }

    public void update(List<StoryPage> items, TypeStory storyObj){
        this.storyObj = storyObj;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last page is the closing page; with 3 pages, position 3 gets
        // the last-page layout.
        final int layout = position == items.size()? R.layout.story_last_page: R.layout.story_page_view;
        return layout ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if(viewType == R.layout.story_last_page) {
            LastPageHolder lastPageHolder = new LastPageHolder(view);
            lastPageHolder.cardView.setOnClickListener(v -> {
                // The story is read at tap time, so a tap follows the latest update(); only flyer
                // stories report the tap.
                if (listener != null && "flyer".equals(storyObj.objectType)){
                    listener.onFlierClick(storyObj);
                }
            });
            return lastPageHolder;
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       if(position < items.size()){
           final StoryPage page = items.get(position);
           // A height of 0 keeps the aspect ratio at 1080 px wide, and onlyScaleDown leaves
           // smaller images at their own size.
           Picasso.get().load(page.url)
                   .resize(1080, 0)
                   .transform(new RoundedTransformation(imageRadius, 0))
                   .placeholder(R.drawable.bg_8radius)
                   .onlyScaleDown()
                   .into((ImageView)holder.itemView);
       } else if(storyObj != null){
           LastPageHolder lastPageHolder = (LastPageHolder) holder;
           if("flyer".equals(storyObj.objectType)) {
               lastPageHolder.topInfoView.setVisibility(View.GONE);
               lastPageHolder.flierPreview.setVisibility(View.VISIBLE);
               lastPageHolder.badge.setVisibility(View.GONE);
               lastPageHolder.bottomTextView.setText(App.translations().SEE_REST_OF_FLYER_QUESTION);

               // Without display info the title, date, thumbnail and badge are not set.
               if(storyObj.displayInfo != null) {
                   lastPageHolder.title.setText(storyObj.displayInfo.title);
                   String date = new ModelDateRangeDto("type", storyObj.displayInfo.start, storyObj.displayInfo.end).getDateFlyer();
                   lastPageHolder.description.setText(date);

                   // The thumbnail is the story's first page, or null when it has no pages.
                   final String imgUrl = !items.isEmpty()? items.get(0).url: null;
                   BaseViewHolder.loadThumbImage(imgUrl, lastPageHolder.imageView);
                   // The badge is marked when the flier's store is among the favorites, and
                   // cleared when no store info is given.
                   if(storyObj.displayInfo.storeInfo != null){
                       AppUtils.setBadgeSelected(lastPageHolder.badgeFavoriteStore, RealmRuntime.getFavoriteIds().contains(storyObj.displayInfo.storeInfo.id));
                   } else {
                       AppUtils.setBadgeSelected(lastPageHolder.badgeFavoriteStore, false);
                   }
               }
           } else {
               lastPageHolder.flierPreview.setVisibility(View.GONE);
               lastPageHolder.topInfoView.setText(App.translations().UP_TO_DATE_MESSAGE);
               lastPageHolder.bottomTextView.setText(App.translations().SEE_MORE_OFFERS_QUESTION);
           }
       }
    }

    @Override
    public int getItemCount() {
        // The closing page counts only when a story object is set.
        return items.size() + (storyObj != null? 1: 0);
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;

        Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * Reuses the flier card views from FlierViewHolder and adds the three views that belong to the
     * closing page.
     */
    static class LastPageHolder extends FlierViewHolder {
        TextView topInfoView;
        TextView bottomTextView;
        View flierPreview;

        LastPageHolder(@NonNull View itemView) {
            super(itemView);
            bottomTextView = itemView.findViewById(R.id.bottom_guide_view);
            flierPreview = itemView.findViewById(R.id.flier_preview);
            topInfoView = itemView.findViewById(R.id.top_info_view);
        }
    }

    interface Callback {
        void onFlierClick(TypeStory page);
    }
}
