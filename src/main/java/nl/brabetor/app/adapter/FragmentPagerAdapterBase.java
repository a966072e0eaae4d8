/*
 * Extends FragmentPagerAdapter with an abstract getPageIcon, so each subclass supplies an icon
 * value for each page position.
 */
package nl.brabetor.app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class FragmentPagerAdapterBase extends FragmentPagerAdapter {
    public FragmentPagerAdapterBase(FragmentManager fm) {
        super(fm);
    }

    public FragmentPagerAdapterBase(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public abstract int getPageIcon(int position);
}
