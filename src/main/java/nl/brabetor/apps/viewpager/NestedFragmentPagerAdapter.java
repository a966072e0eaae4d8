/*
 * Supplies the pager with five fixed tabs, each giving a title, an icon and a page built on
 * demand. Each page is created by class name through the FragmentManager's FragmentFactory and is
 * then wrapped in a HostFragment, with this adapter as the view-created listener. The adapter
 * remembers the current primary page as a HostFragment. Returning POSITION_NONE from
 * getItemPosition makes the pager treat every existing page as gone when the data set changes.
 */
package nl.brabetor.apps.viewpager;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.adapter.FragmentPagerAdapterBase;
import nl.brabetor.app.application.App;
import nl.brabetor.apps.fragment.BaseTabFragment;
import nl.brabetor.apps.fragment.FavoriteTabFragmentNew;
import nl.brabetor.apps.fragment.HomeFragmentNew;
import nl.brabetor.apps.fragment.MoreFragment;
import nl.brabetor.apps.fragment.NewItemsTabFragment;
import nl.brabetor.apps.fragment.ShoppingListFragment;
import nl.brabetor.apps.helper.Translation;

public class NestedFragmentPagerAdapter extends FragmentPagerAdapterBase implements HostFragment.OnViewCreatedListener {

    public static class Tab {

        private final String titleKey;
        private final int iconRes;
        private final Class fragment;
        /**
         * When null, a BaseTabFragment page builds its own arguments instead.
         */
        private Bundle args;

        public Tab(final String titleKey, final int iconRes, final Class fragment) {
            this(titleKey, iconRes, fragment, null);
        }

        Tab(final String titleKey, final int iconRes, final Class fragment, final Bundle args) {
            this.titleKey = titleKey;
            this.iconRes = iconRes;
            this.fragment = fragment;
            this.args = args;
        }

        String getPageTitle() {
            String title = Translation.getMainTabTitle(titleKey);

            // A missing translation yields an empty title rather than null.
            return title == null ? "" : title;
        }

        int getIconRes() {
            return this.iconRes;
        }

        public Fragment instance(final FragmentManager fragmentManager, final HostFragment.OnViewCreatedListener listener) {
            FragmentFactory factory = fragmentManager.getFragmentFactory();
            // Only the class name is passed, so the factory must be able to build that class from
            // the app context's class loader.
            Fragment fragmentInstance = factory.instantiate(App.getAppContext().getClassLoader(), fragment.getName());

            if (args != null) {
                fragmentInstance.setArguments(args);
            } else if (fragmentInstance instanceof BaseTabFragment) {
                fragmentInstance.setArguments(((BaseTabFragment) fragmentInstance).createArguments());
            }

            return HostFragment.newInstance(fragmentInstance, listener);
        }
    }

    private List<Tab> tabs = new ArrayList<>();
    private FragmentManager fm;

    public NestedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
        fillInDefaultTabs();
    }

    /**
     * Insertion order fixes the positions: home is page 0 and more is page 4, so getCount returns
     * 5.
     */
    private void fillInDefaultTabs() {
        tabs.add(new Tab("home", R.drawable.ic_home, HomeFragmentNew.class));
        tabs.add(new Tab("new", R.drawable.ic_new, NewItemsTabFragment.class));
        tabs.add(new Tab("favorite", R.drawable.ic_heart_stroke, FavoriteTabFragmentNew.class));
        tabs.add(new Tab("my_list", R.drawable.ic_list_add, ShoppingListFragment.class));
        tabs.add(new Tab("more", R.drawable.ic_more_menu, MoreFragment.class));
    }

    private Tab getTab(int position) {
        // A position outside 0 to 4 makes ArrayList.get throw IndexOutOfBoundsException.
        return tabs.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTab(position).getPageTitle();
    }

    @Override
    public int getPageIcon(int position) {
        return getTab(position).getIconRes();
    }

    private HostFragment primaryFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast relies on getItem returning a HostFragment for every position.
        primaryFragment = (HostFragment)object;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment pair and does not reuse an earlier page.
        return getTab(position).instance(fm, this);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public HostFragment getPrimaryFragment() {
        return primaryFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {

    }
}
