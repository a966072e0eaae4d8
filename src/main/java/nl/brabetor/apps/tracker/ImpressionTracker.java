/*
 * Counts flier impressions: an item counts once it has stayed more than 90 percent visible for
 * impressionTime milliseconds. ListVisibilityTracker callbacks move items into and out of
 * mPollingViews. A poll every 250 ms promotes items whose time has run out. markImpression batches
 * them for a delayed send through Api.flierImpression. The visibility callback and the poll share
 * mPollingViews and previousVisibleViewIDs.
 */
package nl.brabetor.apps.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.apps.activity.MainActivityNew;

public class ImpressionTracker {

    private static final int MIN_VISIBILITY_PERCENT = 90;
    private static final int PERIOD = 250;
    private static final boolean DEBUG_ENABLED = false;
    private static final long REQUEST_DELAY_MS = 1000 * 4;

    /**
     * Views currently above the threshold, each with the time it first crossed it; weak keys let
     * views that are no longer referenced elsewhere be collected.
     */
    private final Map<View, TimestampWrapper<ItemData>> mPollingViews;
    private final Handler mPollHandler;
    private final PollingRunnable mPollingRunnable;
    private final int impressionTime;
    /**
     * Hash codes of views already counted; such a view is skipped until it scrolls fully out of
     * sight or is detached, after which it can count again.
     */
    private HashSet<Integer> previousVisibleViewIDs = new HashSet<>();
    /**
     * Track View Impression
     */
    private ListVisibilityTracker visibilityTracker;
    private ArrayList<ItemData> itemsToTrack = new ArrayList<>();
    private Handler impressionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Groups the queued items by screen name and sends one request per screen with the
            // item ids; for example three fliers, two on one screen and one on another, give two
            // calls.
            if (msg.what == 0 && !itemsToTrack.isEmpty()) {
                HashMap<String, ArrayList<Integer>> map = new HashMap<>();
                for (ItemData item : itemsToTrack) {
                    ArrayList<Integer> itemsList = map.get(item.screen);
                    if (itemsList == null) {
                        itemsList = new ArrayList<>();
                        map.put(item.screen, itemsList);
                    }
                    itemsList.add(item.data.id);
                }
                for (Map.Entry<String, ArrayList<Integer>> entry : map.entrySet()) {
                    Api.flierImpression(entry.getValue(), entry.getKey());
                }

                itemsToTrack.clear();
            }
        }
    };

    public ImpressionTracker(Activity activity, int impressionTime) {
        mPollingViews = new WeakHashMap<>();
        mPollHandler = new Handler(Looper.getMainLooper());
        mPollingRunnable = new PollingRunnable();
        this.impressionTime = impressionTime;
        visibilityTracker = new ListVisibilityTracker(activity);
        visibilityTracker.setVisibilityTrackerListener(new ListVisibilityTracker.VisibilityTrackerListener() {
            @Override
            public void onVisibilityChanged(List<ListVisibilityTracker.ChildInfo> visibilityDescriptors) {
                for (ListVisibilityTracker.ChildInfo childInfo : visibilityDescriptors) {
                    // Strictly above 90: a child at exactly 90 percent falls into the else branch
                    // and loses its running timer.
                    if (childInfo.visPercent > MIN_VISIBILITY_PERCENT) {

                        if (childInfo.data != null && !previousVisibleViewIDs.contains(childInfo.view.hashCode())) {
                            // An entry already present keeps its original timestamp, so repeated
                            // callbacks do not restart the clock.
                            if (mPollingViews.get(childInfo.view) == null) {
                                mPollingViews.put(childInfo.view, new TimestampWrapper<>(new ItemData(childInfo.data, childInfo.screen)));
                            }
                        }

                    } else {
                        mPollingViews.remove(childInfo.view);

                        // Only zero visibility re-arms a counted view; a partial scroll-out leaves
                        // it marked as counted.
                        if (childInfo.visPercent <= 0) previousVisibleViewIDs.remove(childInfo.view.hashCode());
                    }
                }

                scheduleNextPoll();
            }

            @Override
            public void onChildDetached(View view) {
                mPollingViews.remove(view);
                previousVisibleViewIDs.remove(view.hashCode());
            }
        });
    }

    public static void bindImpressionTracker(Context context, RecyclerView recyclerView, String screenName) {
        if (context instanceof MainActivityNew) {
            ((MainActivityNew) context).impressionTracker.addView(recyclerView, screenName);
        }
    }

    public static void unBindImpressionTracker(Context context, RecyclerView recyclerView) {
        if (context instanceof MainActivityNew) {
            ((MainActivityNew) context).impressionTracker.removeView(recyclerView);
        }
    }

    /**
     * Sends whatever is queued right away; a delayed send still pending later finds the list empty
     * and does nothing.
     */
    public void runPendingImpressions() {
        // manual send
        impressionHandler.sendEmptyMessage(0);
    }

    /**
     * Only TypeFlier items are queued. The first item with no send pending starts a four-second
     * timer, and items added before it fires go out in the same batch.
     */
    private void markImpression(ItemData data) {
        if (data == null) return;
        if (!(data.data instanceof TypeFlier)) return;
        itemsToTrack.add(data);
        if (!impressionHandler.hasMessages(0)) {
            impressionHandler.sendEmptyMessageDelayed(0, REQUEST_DELAY_MS);
        }
    }

    public void destroy() {
        visibilityTracker.destroy();
        mPollingViews.clear();
        mPollHandler.removeCallbacksAndMessages(null);

        // Runs last, so items marked before teardown are still sent.
        runPendingImpressions();
    }

    /**
     * Adds a target view tracker to list
     */
    public void addView(RecyclerView view, String screenName) {
        visibilityTracker.addView(view, screenName);
    }

    public void removeView(RecyclerView view) {
        visibilityTracker.removeView(view);
    }

    /**
     * Posted runnables carry what 0, so this skips posting while a poll is already pending, and
     * repeated visibility callbacks do not stack polls.
     */
    private void scheduleNextPoll() {
        if (mPollHandler.hasMessages(0)) return;
        mPollHandler.postDelayed(mPollingRunnable, PERIOD);
    }

    class PollingRunnable implements Runnable {
        private final ArrayList<View> mRemovedViews;

        PollingRunnable() {
            mRemovedViews = new ArrayList<>();
        }

        /**
         * Uses the same uptime clock as TimestampWrapper; for example, created at 10000 with a
         * 1000 ms threshold, this is true from 11000 on.
         */
        boolean hasRequiredTimeElapsed(final long startTimestamp, final int timeThresholdMs) {
            return SystemClock.uptimeMillis() - startTimestamp >= timeThresholdMs;
        }

        @Override
        public void run() {
            for (final Map.Entry<View, TimestampWrapper<ItemData>> entry :
                    mPollingViews.entrySet()) {
                final View view = entry.getKey();
                final TimestampWrapper<ItemData> timestampWrapper = entry.getValue();

                if (hasRequiredTimeElapsed(timestampWrapper.mCreatedTimestamp, impressionTime)) {
                    Log.d("flier_imp", "" + timestampWrapper.mInstance.data.name);
                    markImpression(timestampWrapper.mInstance);
                    mRemovedViews.add(view);
                }
            }
            // Removal waits until after the loop because mPollingViews must not be changed while
            // its entry set is being iterated.
            showToastLogs(mRemovedViews);
            for (final View view : mRemovedViews) {
                mPollingViews.remove(view);
                previousVisibleViewIDs.add(view.hashCode());
            }
            mRemovedViews.clear();

            // Polling stops when nothing is waiting; the next visibility callback starts it again.
            if (!mPollingViews.isEmpty()) {
                scheduleNextPoll();
            }

        }
    }

    private void showToastLogs(List<View> views) {
    }

    /**
     * Pairs an item with the screen name it was seen on; the send step groups ids by that name.
     */
    static class ItemData {
        ItemTypeV2 data;
        String screen;

        ItemData(ItemTypeV2 data, String screen) {
            this.data = data;
            this.screen = screen;
        }
    }
}
