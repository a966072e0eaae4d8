package nl.brabetor.app.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.apps.view.MainTabLayout;
import nl.brabetor.apps.viewpager.NestedFragmentPagerAdapter;

/**
 * Binds the main screen's tab bar to its pager. Each tab shows the page's icon and title, and a
 * badge that starts hidden (tab 3 uses it for the shopping list count).
 */
public class ViewBindingLogic {

    public static void configureTabs(MainTabLayout tabLayout, ViewPager viewPager, NestedFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Without auto refresh the tabs are built once, so their custom views are kept.
        tabLayout.setupWithViewPager(viewPager, false);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            tab.setCustomView(R.layout.main_tab_item);
            View view = tab.getCustomView();
            ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(adapter.getPageIcon(i));
            ((TextView) view.findViewById(R.id.tab_title)).setText(adapter.getPageTitle(i));
            view.findViewById(R.id.tab_badge).setVisibility(View.GONE);
        }
    }

    public static void setBadge(int tabIndex, MainTabLayout tabLayout, String text) {
        TextView badge = findBadge(tabIndex, tabLayout);
        if (badge != null) {
            badge.setText(text);
            badge.setVisibility(View.VISIBLE);
        }
    }

    public static void hideBadge(int tabIndex, MainTabLayout tabLayout) {
        TextView badge = findBadge(tabIndex, tabLayout);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    private static TextView findBadge(int tabIndex, MainTabLayout tabLayout) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab == null || tab.getCustomView() == null) return null;
        return tab.getCustomView().findViewById(R.id.tab_badge);
    }
}
