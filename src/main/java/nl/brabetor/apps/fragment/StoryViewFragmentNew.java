/*
 * Shows a horizontally paged set of stories, where each story is a run of pages, with a segmented
 * progress bar, a store header, an open button, tap and fling gestures, a one-time tooltip, and
 * analytics calls. setStories must run before the view is created, because onViewCreated reads the
 * stories list and pops the fragment when it is empty. onViewCreated wires the progress bar,
 * gesture layer, pager and adapter callbacks to each other, then loads the adapter and selects the
 * starting story. The progress bar is paused by a touch, onPause, an open offer dialog or the
 * tooltip, and resumed when a tap ends, a swipe settles, the dialog closes or the tooltip
 * detaches.
 */
package nl.brabetor.apps.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.story.StoryPageDisplay;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.ActivityModes;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.StoryGroupAdapterNew;
import nl.brabetor.apps.helper.ToolTip;
import nl.brabetor.apps.interfaces.ViewAttachDetachListener;
import nl.brabetor.apps.view.MultiProgressBar;
import nl.brabetor.apps.view.TooltipView;
import nl.brabetor.apps.view.TouchLookupFrameLayout;

public class StoryViewFragmentNew extends Fragment {
    /**
     * Log tag used only for the touch-gesture debug messages below.
     */
    private static final String TAG = "touch_look";
    /**
     * Holds one segment per page plus one extra; the extra segment is the closing title page
     * handled in updateTopInfo.
     */
    MultiProgressBar progressBar;
    /**
     * Only stories with at least one page, in feed order; pager positions index into this list.
     */
    List<TypeStory> stories;
    /**
     * Story to show first, already clamped by setStories.
     */
    int index;

    private TextView topListTextView;
    private ImageView storeLogoView;
    private TextView storeNameView;
    private TextView validityView;
    private TextView openButton;
    private RecyclerView recyclerView;

    /**
     * Every feed element is cast to TypeStory, so the feed must contain only stories. Stories
     * without pages are dropped before the index is checked. Example: five elements, two with
     * empty pages and a requested index of 4; three stories remain, so 4 >= 3 and the index falls
     * back to 0.
     */
    public void setStories(FeedObject feedObject, int index) {
        List<TypeStory> completeList = new ArrayList<>();

        for (ItemTypeV2 element : feedObject.getElements()) {
            TypeStory story = (TypeStory) element;
            if (!Utility.isEmpty(story.pages)) {
                completeList.add(story);
            }
        }
        stories = completeList;
        this.index = index >= stories.size() ? 0 : index;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.story_view_new, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With nothing to show, the fragment removes itself and returns before any view or
        // listener is set up, so progressBar stays null; onResume and onPause check for that.
        if (Utility.isEmpty(stories)) {
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        progressBar = view.findViewById(R.id.progress_bar);
        storeLogoView = view.findViewById(R.id.store_logo);
        storeNameView = view.findViewById(R.id.store_name);
        validityView = view.findViewById(R.id.store_validity);
        topListTextView = view.findViewById(R.id.top_list_text);

        view.findViewById(R.id.action_close).setOnClickListener(v -> {
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
        });

        openButton  = view.findViewById(R.id.open_btn);
        // The open button's parent serves as the hit area for both the tap and the upward fling
        // that open the current item.
        View openButtonView = (View) openButton.getParent();

        final ViewPager2 viewPager = view.findViewById(R.id.view_pager);

        final StoryGroupAdapterNew adapter = new StoryGroupAdapterNew();
        viewPager.setAdapter(adapter);

        TouchLookupFrameLayout touchFrameLayout = view.findViewById(R.id.touch_frame_layout);

        // ViewPager2 keeps its pages in an internal RecyclerView child; it is kept so page moves
        // can be posted to it through ViewUtil.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i) instanceof RecyclerView) {
                this.recyclerView = (RecyclerView) viewPager.getChildAt(i);
                break;
            }
        }

        progressBar.setCallback(new MultiProgressBar.Callback() {
            @Override
            public void onIndexChanged(int index) {
                // When the bar's timer moves to the next segment, the current story is advanced
                // one page through the adapter, posted to the RecyclerView rather than run at
                // once.
                ViewUtil.postJobInRecyclerView(() -> {
                    adapter.updateToNextItem(viewPager.getCurrentItem(), 1);
                }, StoryViewFragmentNew.this.recyclerView);
            }

            @Override
            public void onFinish(int index) {
                // After the last segment of a story, the pager moves on to the next story; on the
                // last story nothing happens.
                if (viewPager.getCurrentItem() < adapter.getItemCount() - 1)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

            }
        });



        touchFrameLayout.setGestureListener(new TouchLookupFrameLayout.GestureListener() {
            // Half-width of a dead zone around the horizontal centre; taps inside it only resume
            // the bar.
            final int DIFF = ViewUtil.dpToPx(70);
            long downTime;
            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "onDown");
                // Any touch freezes the story; downTime lets onSingleTapUp tell a quick tap from a
                // hold.
                downTime = System.currentTimeMillis();
                progressBar.pause();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returns true only when vertical movement outweighs horizontal movement.
                return Math.abs(distanceY) > Math.abs(distanceX);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(TAG, "onSingleTapUp");
                // Only a release within 300 ms of the down counts as a tap; a longer hold just
                // resumes playback.
                if (System.currentTimeMillis() - downTime < 300) {
                    int position = viewPager.getCurrentItem();
                    // A tap at or below the open button's top edge and inside its horizontal span
                    // opens the item. Otherwise the side of the screen decides. Example: on a 1080
                    // px wide view with DIFF at 210 px, x below 330 goes back, x above 750 goes
                    // forward, and 330 to 750 resumes.
                    if (e.getY() >= openButtonView.getTop() && e.getX() >= openButtonView.getLeft() && e.getX() <= openButtonView.getRight()) {
                        openItem(position, adapter.getIndex(position));
                    } else if (e.getX() < view.getWidth() / 2f - DIFF) {
                        Log.d(TAG, "LeftClick");

                        // Going back stays inside the current story; on its first page the tap
                        // only resumes the bar and never moves to the previous story.
                        if (adapter.getIndex(position) > 0) {
                            adapter.updateToNextItem(position, -1);
                        } else {
                            progressBar.resume();
                        }
                    } else if (e.getX() > (view.getWidth() / 2f + DIFF)) {
                        Log.d(TAG, "RightClick");
                        adapter.updateToNextItem(position, 1);
                    } else {
                        progressBar.resume();
                    }

                } else {
                    progressBar.resume();
                }

                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Negative velocityY is an upward fling. It must be mainly vertical and start no
                // more than 20 px above the open button's top.
                if (velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX) && e1.getY() >= openButtonView.getTop() - 20) {
                    Log.d(TAG, "Open Action");
                    openItem(viewPager.getCurrentItem(), adapter.getIndex(viewPager.getCurrentItem()));
                    return true;
                }

                progressBar.resume();
                return false;
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Starts at -1 so the first selection is always handled, while repeat calls for the
            // same position are ignored.
            int position = -1;

            @Override
            public void onPageSelected(int position) {
                if (position == this.position) return;
                this.position = position;
                StoryViewFragmentNew.this.onPageChanged(position);

                TypeStory story = stories.get(position);
                updateOpenButtonText(story);
                // Page -1 fills the header for the story's opening state rather than a specific
                // page.
                updateTopInfo(story, -1);

                // Example: a story with 4 pages gets 5 segments, indexes 0 to 4, where index 4 is
                // the title page.
                progressBar.update(story.pages.size() + 1, true);
                // The adapter may report -1 for a story not yet played; only a positive index
                // moves the bar, and tracking counts -1 as page 0.
                int pageIndex = adapter.getIndex(position);
                if (pageIndex > 0)
                    progressBar.setIndex(pageIndex);

                trackImpression(story);
                trackPageView(story, pageIndex == -1 ? 0 : pageIndex);

                // Only on the starting story, and only while ToolTip still allows the "story"
                // tooltip. After 100 ms the bar pauses until the tooltip leaves the window.
                if (position == index && ToolTip.shouldShowGetAndSet("story")) {
                    progressBar.postDelayed(() -> {
                        View tooltip = StoryViewFragmentNew.this.showToolTip();
                        if (tooltip != null) {
                            progressBar.pause();
                            tooltip.addOnAttachStateChangeListener(new ViewAttachDetachListener() {
                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    tooltip.removeOnAttachStateChangeListener(this);
                                    progressBar.resume();
                                }
                            });
                        }
                    }, 100);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Playback resumes once a swipe between stories has fully settled.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    progressBar.resume();
                }
            }
        });

        adapter.setCallback(new StoryGroupAdapterNew.Callback() {
            int prevPage = -1;
            @Override
            public void onPlayEnded() {
                // When the adapter reports a story has played out, the pager moves to the next
                // story unless it is the last.
                if (viewPager.getCurrentItem() < adapter.getItemCount() -1)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }

            @Override
            public void onPageChanged(int storyIndex, int pageIndex) {

                // Page reports from stories other than the visible one, such as neighbours kept by
                // the pager, are ignored.
                if (storyIndex == viewPager.getCurrentItem()) {
                    TypeStory story = stories.get(viewPager.getCurrentItem());
                    // Flyer stories keep the header set when the story was selected.
                    if (!"flyer".equals(story.objectType)) {
                        StoryViewFragmentNew.this.updateTopInfo(story, pageIndex);
                    }

                    progressBar.setIndex(pageIndex);
                    // prevPage is shared across all stories and starts at -1, so only the very
                    // first page report is not tracked; that view was already tracked in
                    // onPageSelected.
                    if (prevPage != -1)
                        trackPageView(story, pageIndex);

                    prevPage = pageIndex;
                }
            }

            @Override
            public void openStoryItem(TypeStory story) {
                // Opens at page -1, which openItem treats as no particular page.
                StoryViewFragmentNew.this.openItem(stories.indexOf(story), -1);
            }
        });

        // Callbacks are registered before the data is loaded and the item selected, so the initial
        // selection runs through onPageSelected. For index 0 the pager is already on item 0, so
        // the flyer broadcast is sent directly.
        adapter.update(stories);
        viewPager.setCurrentItem(index, false);
        if (index == 0)
            onPageChanged(0);
        updateOpenButtonText(stories.get(index));

        viewPager.setPageTransformer(new PageTransformer());
    }

    /**
     * Negative pages are not tracked. Page numbers are sent 1-based and at least 1; page index 2
     * is sent as "3".
     */
    final void trackPageView(TypeStory story, int pageIndex) {
        if (pageIndex < 0) return;
        Map<String, Object> data = new HashMap<>();
        data.put("pagenumber", String.valueOf(Math.max(1, pageIndex + 1)));
        data.put("type", story.objectType);
        if ("flyer".equals(story.objectType))
            data.put("id", String.valueOf(story.objectId));
        data.put("name", story.title);
        Api.pageView("story", null, data);
    }

    /**
     * Fired once per story selection. It sends the flyer id only for flyer stories, as the other
     * trackers do.
     */
    final void trackImpression(TypeStory story) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", story.objectType);
        if ("flyer".equals(story.objectType))
            data.put("id", String.valueOf(story.objectId));
        data.put("name", story.title);
        Api.impression("story-open", story.title, data);
    }

    /**
     * Called after every openItem, including with page -1, which Math.max turns into "1".
     */
    private void trackOpen(TypeStory story, int pageIndex) {
        Map<String, Object> data = new HashMap<>();
        data.put("pagenumber", String.valueOf(Math.max(1, pageIndex + 1)));
        data.put("type", story.objectType);
        if ("flyer".equals(story.objectType))
            data.put("id", String.valueOf(story.objectId));
        data.put("name", story.title);
        Api.buttonClick("story", "story-link", data);
    }

    /**
     * Announces the selected flyer's id through a local broadcast on the "story_view" action;
     * other story types send nothing.
     */
    final void onPageChanged(int position) {
        TypeStory story = stories.get(position);
        if ("flyer".equals(story.objectType)) {
            LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("story_view").putExtra("_id", story.objectId));
        }
    }

    final void updateOpenButtonText(TypeStory story) {
        if ("flyer".equals(story.objectType)) {
            openButton.setText(App.translations().OPEN_THIS_FLYER);
        } else {
            openButton.setText(App.translations().OPEN_THIS_OFFER);
        }
    }

    final void updateTopInfo(TypeStory story, int pageIndex) {
        // An index equal to the page count is the extra closing page: it shows the story title and
        // hides the store header with INVISIBLE, which keeps its space. Any other index, including
        // -1, goes to the else branch.
        if (pageIndex == story.pages.size()) {
            topListTextView.setVisibility(View.VISIBLE);
            topListTextView.setText(story.title);
            ((View) storeNameView.getParent()).setVisibility(View.INVISIBLE);
        } else {
            topListTextView.setVisibility(View.GONE);
            ((View) storeNameView.getParent()).setVisibility(View.VISIBLE);

            StoryPageDisplay displayInfo = story.getDisplayInfo(pageIndex);
            if (displayInfo != null) {
                storeNameView.setText(displayInfo.title);
                ImageData.picassoLoadImage(displayInfo.storeInfo != null ? displayInfo.storeInfo.logoUrl : null, storeLogoView, ImageData.THUMB_SIZE, null);

                // Wraps the page's start and end so the validity line is formatted by the DTO.
                ModelDateRangeDto dateInfo = new ModelDateRangeDto("type", displayInfo.start, displayInfo.end);

                validityView.setText(dateInfo.getDateForPage());

                if (displayInfo.storeInfo != null) {
                    // Listeners are replaced on each call so tapping the logo or name opens the
                    // offers of the store shown now.
                    View.OnClickListener listener = view -> startActivity(ActivityModes.getIntent("view_flier_offers", displayInfo.storeInfo.id));
                    storeLogoView.setOnClickListener(listener);
                    storeNameView.setOnClickListener(listener);
                } else {
                    storeLogoView.setOnClickListener(null);
                    storeNameView.setOnClickListener(null);
                }

            } else {
                // Without display info the header is cleared and made inert, so nothing from the
                // previous page remains.
                storeNameView.setText("");
                validityView.setText("");
                storeLogoView.setImageDrawable(null);

                storeLogoView.setOnClickListener(null);
                storeNameView.setOnClickListener(null);
            }
        }
    }

    /**
     * index is the story position and position is the page inside it. Flyers open FlyerActivity,
     * passing a 1-based page only when the page is in range, and any exception while starting it
     * is swallowed. Toplist pages in range open an offer dialog that resumes the bar on dismiss.
     * Every other case just resumes. trackOpen runs after any of these, once an activity is
     * present.
     */
    private void openItem(int index, int position) {
        if (getActivity() == null) return;
        TypeStory story = stories.get(index);

        if ("flyer".equals(story.objectType)) {
            try {
                Intent intent = new Intent(App.context(), FlyerActivity.class).putExtra(Tag.FLYER_ID, story.objectId);

                if (position >= 0 && position < story.pages.size()) {
                    intent.putExtra(Tag.FLYER_NUMBER_PAGE, position + 1);
                }

                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);

                RealmRuntime.onFlierOpened(story.objectId);
            } catch (Exception ignore) {

            }
        } else if ("toplist".equals(story.objectType) && position >= 0 && position < story.pages.size()) {
            OfferFragment offerFragment = OfferFragment.newInstance(story.pages.get(position).objectId);
            offerFragment.addDismissListener(data -> {
                progressBar.resume();
            });
            offerFragment.show(getActivity().getSupportFragmentManager(), "tag_offer");
        } else {
            progressBar.resume();
        }

        trackOpen(story, position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the offer dialog tagged "tag_offer" is showing, the bar stays paused; that
        // dialog's dismiss listener resumes it.
        if (progressBar != null && getActivity() != null &&
                getActivity().getSupportFragmentManager().findFragmentByTag("tag_offer") == null) {
            progressBar.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressBar != null)
            progressBar.pause();
    }

    /**
     * The ViewStub inflates the tooltip anchor on first use and is then gone, so later calls find
     * the inflated container by id. Returns null when there is no activity, view or anchor.
     */
    final View showToolTip() {
        if (getActivity() == null || getView() == null) return null;

        TooltipView anchor = null;
        ViewStub stub = getView().findViewById(R.id.tooltip_stub);

        if (stub != null) {
            anchor = (TooltipView) stub.inflate();
        } else {
            anchor = getView().findViewById(R.id.tooltip_container);
        }

        if (anchor == null) return null;

        ToolTip.Builder builder = new ToolTip.Builder();

        View tooltip = ToolTip.show(getActivity(), anchor, null, builder.layoutId(R.layout.tooltip_for_stories).texts(App.translations().TOOLTIP_STORY, App.translations().TOOLTIP_OPEN_STORY_1).gravity(Gravity.CENTER).width(-1).margin(ViewUtil.dpToPx(24)).build());
        TextView actionButton = tooltip.findViewById(R.id.action_button);
        TextView msgView = tooltip.findViewById(R.id.msg_view);
        TextView titleView = tooltip.findViewById(R.id.title_view);

        String main = App.translations().TOOLTIP_STORY;
        // The walkthrough has three steps, each titled with a counter such as "1/3".
        setToolTipTitle(main, String.format(Locale.US, "%d/%d", 1, 3), titleView);
        actionButton.setText(App.translations().NEXT);
        actionButton.setOnClickListener(new View.OnClickListener() {
            int index = 1;

            @Override
            public void onClick(View v) {
                // Each click moves one step: step 2 swaps the message, step 3 swaps it again and
                // turns the button into a full-width confirm without icons. A click on step 3
                // removes the tooltip, which fires the detach listener that resumes the bar.
                if (index == 3) {
                    ViewUtil.removeSelf(tooltip);
                } else {
                    index++;
                    setToolTipTitle(main, String.format(Locale.US, "%d/%d", index, 3), titleView);

                    if (index == 2) {
                        msgView.setText(App.translations().TOOLTIP_OPEN_STORY_2);
                    } else if (index == 3) {
                        msgView.setText(App.translations().TOOLTIP_OPEN_STORY_3);
                        actionButton.getLayoutParams().width = -1;
                        actionButton.setText(App.translations().UNDERSTAND);
                        actionButton.setCompoundDrawables(null, null, null, null);
                        actionButton.requestLayout();
                    }
                }
            }
        });

        return tooltip;
    }

    private void setToolTipTitle(String str, String right, TextView titleView) {
        // The counter follows the title after one space, so both spans start at str.length() + 1.
        // For a title of length 10 with "2/3", the gray, 80 % size span covers characters 11 to
        // 14.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str + " " + right);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        spannableStringBuilder.setSpan(colorSpan, str.length() + 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), str.length() + 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);
    }

    /**
     * Scales, shifts, tilts and fades pages as they slide between stories; pages more than one
     * width away are hidden.
     */
    static class PageTransformer implements ViewPager2.PageTransformer {
        private static final float MIN_SCALE = 0.65f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(@NonNull View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0f);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: at position 0.2 the scale is 0.8, each margin is 10 % of the page size,
                // and the alpha is 0.5 + 0.15 / 0.35 × 0.5, about 0.71; from 0.35 outward the
                // scale stays at 0.65 and the alpha at 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Pulls the shrunken page back toward the centre, horizontally less half the
                    // vertical margin, mirrored for pages on either side.
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Equals position × 18.75 degrees, tilting the page by up to 18.75° at either
                // edge.
                page.setRotation((position * -15) * -1.25f);

                // Fade the page relative to its size.
                page.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0f);
            }
        }
    }
}
