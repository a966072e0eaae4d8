package nl.brabetor.apps.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import nl.brabetor.apps.fragment.BaseTabFragment;

/**
 * Use this with fragments that act as a host for a backstack of fragments.
 */
abstract public class BackStackFragment extends Fragment {

    /**
     * Try to trigger onBackPressed on the visible tab fragments of the given manager.
     */
    public static boolean handleBackPressed(final FragmentManager fragmentManager)
    {
        // Fragments are tried in manager order, and the first visible tab fragment that consumes
        // the press ends the loop, so later fragments never see it.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.isVisible() && fragment instanceof BaseTabFragment){
                boolean result = ((BaseTabFragment) fragment).onBackPressed();
                if(result){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Get the fragment on the top of the backstack.
     *
     * @return top of the backstack
     */
    public Fragment getTopFragment() {
        Fragment top = null;
        // A detached fragment has no child manager to ask, so it reports null here.
        if (getHost() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                // The last fragment in the manager's list is the most recently added one.
                top = fragments.get(fragments.size() - 1);
            }
        }
        return top;
    }

    /**
     * Get the fragment at the bottom of the backstack.
     *
     * @return bottom of the backstack, this should thus be the first added fragment.
     */
    public Fragment getBottomFragment() {
        Fragment root = null;
        if (getHost() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                root = fragments.get(0);
            }
        }
        return root;
    }

    public boolean onBackPressed()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Nested tab fragments get the press first, so the innermost stack pops before this one.
        if (BackStackFragment.handleBackPressed(fragmentManager))
            return true;

        // Only the page visible to the user pops its own stack; hidden pages return false.
        if (getUserVisibleHint())
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }

        return false;
    }
}
