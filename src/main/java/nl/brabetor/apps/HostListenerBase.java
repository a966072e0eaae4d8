/*
 * Contract a host implements so child code can add a Fragment or report an ItemTypeV2 click.
 */
package nl.brabetor.apps;

import androidx.fragment.app.Fragment;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public interface HostListenerBase {
    void addFragment(Fragment fragment);
    void onItemClick(ItemTypeV2 item);
}
