/*
 * Declares callbacks a host activity provides to its screens: badge updates, story and show-all
 * clicks, temporary views, snackbar messages and a shared RecyclerView view pool, in addition to
 * the members of HostListenerBase.
 */
package nl.brabetor.apps;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.dataModel.neww.FeedObject;

public interface HostActivityListener extends HostListenerBase {

    void setBadgeVisibility(boolean visibility, int badgeId, int number);

    void onStoryClicked(FeedObject storyObject, int um);

    void onClickButtonShowAll(Fragment fragment, FeedObject dataObject);

    void addTempView(View view);

    void showSnackBar(String s);

    RecyclerView.RecycledViewPool getCachePool();
}
