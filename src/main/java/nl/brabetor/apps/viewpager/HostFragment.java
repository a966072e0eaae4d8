/*
 * Hosts one root fragment inside the host_fragment layout and stacks more fragments over it in the
 * R.id.root_fragment container of its child manager. The root is handed in through newInstance and
 * held in a field; onCreateView installs it only when the child manager is empty, and otherwise
 * adopts the first existing child as the root. Visibility hints reaching this host are passed on
 * to the child that getTopFragment returns. The pop methods clear the child stack through
 * ViewUtil, and one of them also removes a "SearchFragment" from the root's own child manager.
 */
package nl.brabetor.apps.viewpager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.fragment.BaseTabFragment;

public class HostFragment extends BackStackFragment {

  public interface OnViewCreatedListener {
    void onFragmentViewCreated(Fragment fragment);
  }

  private OnViewCreatedListener onViewCreatedListener;
  private Fragment fragment;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.host_fragment, container, false);

    List<Fragment> fragments = getChildFragmentManager().getFragments();
    // An empty child list means nothing has been installed or restored yet, so the stored root
    // goes in; commitNow makes it present before the listener runs. When children already exist,
    // the field is reset to the first one, so it stays non-null even if the field was never set.
    if (fragments.isEmpty()) {
      if(fragment != null) {
        getChildFragmentManager().beginTransaction().replace(R.id.root_fragment, fragment).commitNow();
      }
    } else {
      fragment = fragments.get(0);
    }

    if(onViewCreatedListener != null){
      // The listener gets this host, not the inner root fragment.
      onViewCreatedListener.onFragmentViewCreated(this);
    }

    return view;
  }

  private void delegateUserVisibilityHint(boolean isVisibleToUser) {
    // getTopFragment returns the last fragment in the child list, so after one addFragment call
    // the hint goes to the added fragment, not the root.
    Fragment rootFragment = getTopFragment();
    if (rootFragment instanceof BaseTabFragment) {
      BaseTabFragment tabFragment = (BaseTabFragment) rootFragment;
      tabFragment.setUserVisibleHint(isVisibleToUser);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    delegateUserVisibilityHint(isVisibleToUser);
  }

  @Override
  public void onResume() {
    // The current hint is applied again on each resume, before the superclass runs, so the top
    // child is brought in line with this host's hint.
    delegateUserVisibilityHint(getUserVisibleHint());
    super.onResume();
  }

  public void popAllFragments() {
    ViewUtil.popAllFragments(this);
  }

  public void popAllFragmentsAndOverlaySearches() {
    ViewUtil.popAllFragments(this);

    tryToCloseSearch();
  }

  private void tryToCloseSearch() {
    // first remove the search fragment, if any
    // only do this when we already have a fragment
    if(fragment != null && fragment.getHost() != null){
      Fragment searchFragment = fragment.getChildFragmentManager().findFragmentByTag("SearchFragment");
      if (searchFragment != null) {
          fragment.getChildFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
      }
    }

    // call onBackPressed on the fragment, with a delay
    if(fragment instanceof BaseTabFragment) {
      // The back press is posted to the main looper after the double-tap timeout, and its boolean
      // result is ignored.
      Handler mainHandler = new Handler(Looper.getMainLooper());
      mainHandler.postDelayed(() -> ((BaseTabFragment) fragment).onBackPressed(), ViewConfiguration.getDoubleTapTimeout());
    }
  }

  public void addFragment(Fragment fragment, boolean addToBackStack) {

    // With the back stack, the current top is hidden and the new fragment slides in, so a pop
    // reverses both steps; without it, the fragment is added over the top with no hiding and no
    // back stack entry.
    if(addToBackStack) {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
              .setCustomAnimations(
                      R.anim.slide_in_right,
                      R.anim.exit_anim,
                      R.anim.pop_enter_anim,
                      R.anim.slide_out_right
              );

      Fragment topFragment = getTopFragment();
      if (topFragment != null) {
        transaction.hide(topFragment);
      }

      transaction.add(R.id.root_fragment, fragment).addToBackStack(null).commit();
    } else {
      getChildFragmentManager().beginTransaction().add(R.id.root_fragment, fragment).commit();
    }
  }

  public static HostFragment newInstance(Fragment fragment){
    HostFragment hostFragment = new HostFragment();
    hostFragment.fragment = fragment;

    return hostFragment;
  }

  public static HostFragment newInstance(Fragment fragment, OnViewCreatedListener listener){
    HostFragment hostFragment = new HostFragment();
    hostFragment.fragment = fragment;
    hostFragment.onViewCreatedListener = listener;

    return hostFragment;
  }
}
