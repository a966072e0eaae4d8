/*
 * Measures how much of each tracked flier item in registered RecyclerViews is on screen and
 * reports it to one listener. A pre-draw listener on the activity's decor view schedules a check
 * at most once per 100 ms window. The check walks each RecyclerView's current children and keeps
 * those whose holder is a flier holder with a trackable item. It computes their visible percent
 * and hands the list to the listener. Child detach events are forwarded separately, and destroy
 * undoes the registrations.
 */
package nl.brabetor.apps.tracker;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.apps.adapter.rv.FlierViewHolder;
import nl.brabetor.apps.adapter.rv.search.SearchFlierHolder;

/**
 * When used internally, views to be tracked are added to the ListVisibilityTracker
 */
public class ListVisibilityTracker {
    private static final long VISIBILITY_CHECK_DELAY_MILLIS = 100;
    private VisibilityTrackerListener mVisibilityTrackerListener;
    /**
     * Holds the observer only if it was alive at construction; destroy uses it to unregister the
     * pre-draw listener.
     */
    private WeakReference<ViewTreeObserver> mWeakViewTreeObserver;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
    private WeakHashMap<RecyclerView, TrackingInfo> recyclerViews = new WeakHashMap<>();
    /**
     * Set while a check is posted and cleared when it runs, so draws in between do not queue
     * duplicates.
     */
    private boolean mIsVisibilityCheckScheduled;
    private Handler mVisibilityHandler;
    private Runnable mVisibilityRunnable;
    private VisibilityChecker mVisibilityChecker;

    public ListVisibilityTracker(final Activity activity) {
        mWeakViewTreeObserver = new WeakReference<>(null);

        final ViewTreeObserver viewTreeObserver = activity.getWindow().getDecorView().getViewTreeObserver();
        // The no-argument Handler binds to the looper of the constructing thread, so checks run
        // there.
        mVisibilityHandler = new Handler();
        mVisibilityChecker = new VisibilityChecker();
        mVisibilityRunnable = new VisibilityRunnable();

        if (viewTreeObserver.isAlive()) {
            mWeakViewTreeObserver = new WeakReference<>(viewTreeObserver);
            // Returning true lets every draw proceed; the listener only schedules work.
            mOnPreDrawListener = () -> {
                scheduleVisibilityCheck();
                return true;
            };
            viewTreeObserver.addOnPreDrawListener(mOnPreDrawListener);
        } else {
            Log.d(ListVisibilityTracker.class.getSimpleName(),
                    "Visibility tracker root view is not alive");
        }
    }

    /**
     * Unregisters each RecyclerView's detach listener before the map is emptied, and cancels any
     * pending check.
     */
    private void clear() {
        for (Map.Entry<RecyclerView, TrackingInfo> it : recyclerViews.entrySet()) {
            it.getKey().removeOnChildAttachStateChangeListener(it.getValue().childAttachStateChangeListener);
        }
        recyclerViews.clear();
        mVisibilityHandler.removeCallbacksAndMessages(null);
        mIsVisibilityCheckScheduled = false;
    }

    void destroy() {
        clear();

        final ViewTreeObserver viewTreeObserver = mWeakViewTreeObserver.get();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(mOnPreDrawListener);
        }

        // The listener is nulled so callbacks arriving after teardown are dropped.
        mWeakViewTreeObserver.clear();
        mVisibilityTrackerListener = null;
    }

    /**
     * Adds a target view tracker to list
     */
    public void addView(RecyclerView recyclerView, String screenTag) {

        // A repeat call for the same RecyclerView swaps its old detach listener and updates the
        // screen tag instead of adding a second listener; only a newly added RecyclerView
        // schedules a check here.
        TrackingInfo info = this.recyclerViews.get(recyclerView);
        if (info == null) {
            info = new TrackingInfo();
            this.recyclerViews.put(recyclerView, info);

            scheduleVisibilityCheck();
        } else {
            recyclerView.removeOnChildAttachStateChangeListener(info.childAttachStateChangeListener);

        }

        RecyclerView.OnChildAttachStateChangeListener milkshake = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (mVisibilityTrackerListener != null)
                    mVisibilityTrackerListener.onChildDetached(view);
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(milkshake);
        info.childAttachStateChangeListener = milkshake;
        info.screenTag = screenTag;
    }

    void removeView(RecyclerView recyclerView) {
        TrackingInfo info = recyclerViews.remove(recyclerView);
        if (info != null) {
            // Unknown RecyclerViews are ignored, so removing twice is harmless.
            recyclerView.removeOnChildAttachStateChangeListener(info.childAttachStateChangeListener);
        }
    }

    void setVisibilityTrackerListener(final VisibilityTrackerListener listener) {
        mVisibilityTrackerListener = listener;
    }

    private void scheduleVisibilityCheck() {
        if (mIsVisibilityCheckScheduled) {
            return;
        }

        mIsVisibilityCheckScheduled = true;
        mVisibilityHandler.postDelayed(mVisibilityRunnable,
                VISIBILITY_CHECK_DELAY_MILLIS);
    }

    /**
     * Returns null for any other holder type, for a holder with no bound item, or for an item with
     * trackEnabled off, so only trackable fliers are reported.
     */
    private ChildInfo getChildInfo(RecyclerView.ViewHolder viewHolder, String screen) {
        TypeFlier itemData = null;
        if (viewHolder instanceof FlierViewHolder) {
            itemData = ((FlierViewHolder) viewHolder).getLastBoundItem();
            if (itemData != null && !itemData.trackEnabled) itemData = null;
        } else if (viewHolder instanceof SearchFlierHolder) {
            itemData = ((SearchFlierHolder) viewHolder).getLastBoundItem();
            if (itemData != null && !itemData.trackEnabled) itemData = null;
        }

        return itemData != null ? new ChildInfo(viewHolder.itemView, itemData, screen) : null;
    }

    public interface VisibilityTrackerListener {
        void onVisibilityChanged(List<ChildInfo> items);

        void onChildDetached(View view);
    }

    static class VisibilityChecker {

        private final Rect mClipRect;

        VisibilityChecker() {
            mClipRect = new Rect();
        }

        void calculateVisibility(final ChildInfo visibilityDescriptor) {

            // Hidden or detached views count as 0 percent; getGlobalVisibleRect returns false when
            // no part of the view is on screen.
            if (visibilityDescriptor.view.getVisibility() != View.VISIBLE
                    || !visibilityDescriptor.view.isAttachedToWindow()) {
                visibilityDescriptor.visPercent = 0;
                return;
            }

            if (!visibilityDescriptor.view.getGlobalVisibleRect(
                    mClipRect)) {
                visibilityDescriptor.visPercent = 0;
                return;
            }

            // Areas are multiplied as long to avoid int overflow; for example a 200 by 100 view
            // clipped to 200 by 90 gives 18000 * 100 / 20000 = 90, truncated toward zero.
            final long visibleViewArea =
                    (long) mClipRect.height() * mClipRect.width();
            final long totalViewArea =
                    (long) visibilityDescriptor.view.getHeight()
                            * visibilityDescriptor.view.getWidth();

            visibilityDescriptor.visPercent = (int) (visibleViewArea * 100 / totalViewArea);

        }
    }

    class VisibilityRunnable implements Runnable {
        /**
         * Reused between runs and cleared after the listener returns, so a listener must copy
         * anything it keeps.
         */
        private final List<ChildInfo> views;

        VisibilityRunnable() {
            views = new ArrayList<>();
        }

        @Override
        public void run() {
            // Cleared first so that draws during this run can schedule the next check.
            mIsVisibilityCheckScheduled = false;

            for (Map.Entry<RecyclerView, TrackingInfo> it : recyclerViews.entrySet()) {
                RecyclerView recyclerView = it.getKey();
                // Only children currently attached to the RecyclerView are examined; items
                // scrolled away are reported through the detach listener instead.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    final ChildInfo childInfo = getChildInfo(holder, it.getValue().screenTag);
                    if (childInfo == null) continue;
                    mVisibilityChecker.calculateVisibility(childInfo);
                    views.add(childInfo);
                }
            }

            if (mVisibilityTrackerListener != null) {
                mVisibilityTrackerListener.onVisibilityChanged(views);
            }

            views.clear();
        }
    }

    /**
     * visPercent is filled in by VisibilityChecker after construction; view, data and screen come
     * from getChildInfo.
     */
    public static class ChildInfo {
        public View view;
        public int visPercent;
        public ItemTypeV2 data;
        public String screen;

        ChildInfo(View view, ItemTypeV2 data, String screen) {
            this.view = view;
            this.data = data;
            this.screen = screen;
        }
    }

    /**
     * Per-RecyclerView registration: the detach listener to remove later and the screen name given
     * to reported children.
     */
    private static class TrackingInfo {
        private RecyclerView.OnChildAttachStateChangeListener childAttachStateChangeListener;
        private String screenTag;
    }
}
