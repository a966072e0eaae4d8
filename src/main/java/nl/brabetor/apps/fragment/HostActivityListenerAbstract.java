/*
 * Implements HostActivityListener with methods that do nothing, and getCachePool returns null. A
 * subclass can override only the callbacks it needs.
 */
package nl.brabetor.apps.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.apps.HostActivityListener;

public class HostActivityListenerAbstract implements HostActivityListener {
    @Override
    public void onItemClick(ItemTypeV2 o) {

    }

    @Override
    public void onStoryClicked(FeedObject feed, int position) {

    }

    @Override
    public RecyclerView.RecycledViewPool getCachePool() {
        // Null means that no shared RecycledViewPool is offered. Any code that uses this value has
        // to handle that case.
        return null;
    }

    @Override
    public void onClickButtonShowAll(Fragment parent, FeedObject feedObject) {

    }



    @Override
    public void setBadgeVisibility(boolean visibility, int itemId, int badgeValue) {

    }

    @Override
    public void showSnackBar(String message) {

    }

    @Override
    public void addTempView(View view) {

    }

    @Override
    public void addFragment(Fragment newFragment) {

    }
}
