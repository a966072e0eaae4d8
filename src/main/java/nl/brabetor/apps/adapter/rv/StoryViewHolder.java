/*
 * Binds a TypeStory item to a title view and a cover thumbnail, both looked up once in the
 * constructor; bind casts its item without a check, so it may only be given story items.
 */
package nl.brabetor.apps.adapter.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.utils.Utility;

/**
 * Story card in the home feed: the first page as cover and the story title.
 */
public class StoryViewHolder extends BaseViewHolder {

    private final ImageView coverView;
    private final TextView titleView;

    public StoryViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.story_cover);
        titleView = itemView.findViewById(R.id.story_title);
    }

    @Override
    public void bind(ItemTypeV2 item) {
        TypeStory story = (TypeStory) item;
        titleView.setText(story.title);
        // A story without pages passes null as the image url instead of reading pages.get(0).
        loadThumbImage(!Utility.isEmpty(story.pages) ? story.pages.get(0).url : null, coverView);
    }
}
