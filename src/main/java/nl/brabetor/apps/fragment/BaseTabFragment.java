/*
 * Base for tab pages that wires the nav bar, handles back and up navigation, and drives a data
 * refresh through invalidate. shouldRequestData is set on each new view and cleared by invalidate,
 * which runs when the page becomes visible: on resume if it is not hidden and is user-visible, on
 * being unhidden, or when the visible hint turns true while resumed. configureNavBar runs from
 * onActivityCreated once a view exists.
 */
package nl.brabetor.apps.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;

/**
 * abstract class that handles base tab fragment stuff
 */
public abstract class BaseTabFragment extends FavoriteAwareFragmentNew {

    private boolean shouldRequestData;

    /**
     * Runs the task at once unless the root view's animation is still running, in which case it is
     * posted with a delay.
     */
    protected final void continueWhenAnimationEnds(Runnable runnable) {
        View rootView = getView();
        if (rootView != null) {
            Animation tabAnimation = rootView.getAnimation();
            if (tabAnimation != null && tabAnimation.hasStarted() && !tabAnimation.hasEnded()) {
                // The wait is the time the animation has left to run, capped at 400 ms, plus 33
                // ms; for example, 100 ms remaining gives a 133 ms delay, and 1 s remaining gives
                // 433 ms.
                long delay = Math.min(tabAnimation.getStartTime() + tabAnimation.getStartOffset() + tabAnimation.getDuration() - AnimationUtils.currentAnimationTimeMillis(), 400) + 33L;
                rootView.postDelayed(runnable, delay);
            } else {
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    protected void configureNavBar(View parent) {
        loadingView = parent.findViewById(R.id.main_progress);
        View back = parent.findViewById(R.id.nav_back);
        if (back != null) {
            back.setOnClickListener(v -> onNavigationUp());
        }
    }

    /**
     * called when back press is clicked
     */
    public boolean onBackPressed() {
        // Only searchController can consume the press; false lets the caller handle it.
        return searchController != null && searchController.onBackPressed();
    }

    protected void onNavigationUp() {
        // Pops the parent fragment's child back stack first, then the activity's back stack, and
        // finishes the activity when both are empty.
        if (getParentFragment() != null && getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            configureNavBar(getView());
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // invalidate runs only when the hint changes from not visible to visible while the
        // fragment is resumed, checked before super stores the new value.
        if (isVisibleToUser && isVisibleToUser != getUserVisibleHint() && isResumed()) {
            invalidate();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        Log.d("tag_fragment", "Resume " + getClass().getSimpleName());
        super.onResume();
        if (shouldRequestData && !isHidden() && getUserVisibleHint()) {
            invalidate();
        }
    }

    public void invalidate() {
        shouldRequestData = false;
        Log.d("tag_fragment", "Invalidate " + getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shouldRequestData = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchController != null) {
            searchController.onDestroyView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && shouldRequestData) {
            invalidate();
        }
    }

    /**
     * True only while the activity is alive and not finishing and the fragment is visible, resumed
     * and user-visible.
     */
    public boolean isShowing() {
        return getActivity() != null && !getActivity().isFinishing() && isVisible() && isResumed() && getUserVisibleHint();
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Bundle createArguments() {
        return null;
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 favorite) {

    }
}
