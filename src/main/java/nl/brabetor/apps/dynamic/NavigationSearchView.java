/*
 * Drives an app-bar search box: opening expands the box and shows a SearchFragment in the content
 * container under a fixed tag, and closing removes that fragment and collapses the box. Typed text
 * is debounced and sent to the fragment and to onQuery, and text that the fragment changes is
 * copied back into the box. The opened flag, the current fragment reference and the
 * expand/collapse mode are state shared by openSearch and closeSearch. The host supplies the
 * FragmentManager through ComponentListener, and opening, closing or clearing does nothing while
 * it returns null.
 */
package nl.brabetor.apps.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Collections;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.fragment.SearchFragment;
import nl.brabetor.apps.helper.Enums;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.apps.interfaces.TextChangeListener;

public class NavigationSearchView {
    /**
     * Lets the fragment be found again after the host is recreated, and lets closeAndClearSearch
     * tell whether a search is showing.
     */
    public static final String FRAGMENT_TAG = "SearchFragment";

    public interface ComponentListener {
        FragmentManager getFragmentManager();
    }

    public EditText inputBox;
    public final View searchButton;
    private View searchBackButton;
    private View searchRootView;
    private ComponentListener component;
    /**
     * True from openSearch until closeSearch; onBackPressed and the delayed focus request read it.
     */
    private boolean opened;
    private SearchFragment searchFragment;
    /**
     * True only when the layout has a search button; only then is the box revealed and hidden with
     * a circular animation and are sibling views toggled.
     */
    private boolean expandCollapseMode;
    private View parentView;

    /**
     * Carries only the restore post made in the constructor, so onDestroyView can cancel it; the
     * typing scheduler is a separate handler.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public NavigationSearchView(View parentView, ComponentListener component) {
        this.parentView = parentView;
        this.component = component;

        this.inputBox = parentView.findViewById(R.id.app_bar_search);
        this.inputBox.setHint(Translation.get(Enums.SEARCH));
        this.inputBox.addTextChangedListener(new TextChangeListener() {

            Handler scheduler = new Handler(Looper.getMainLooper());

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Text typed while no fragment is added is not forwarded at all.
                if(searchFragment != null && searchFragment.isAdded()) {

                    // Cancels both the pending query and any pending stats call on this scheduler,
                    // so only the text left after a pause is searched and logged. For example,
                    // typing "ab" and then "abc" within 200 ms runs only "abc", and "abc" is
                    // logged only if nothing is typed for the next 2.2 s.
                    scheduler.removeCallbacksAndMessages(null);
                    // Empty or one-character text runs at once with a 0 ms delay, while longer
                    // text waits 200 ms.
                    final String q = text.toString();

                    // slight typing delay
                    scheduler.postDelayed(() -> {
                        // The fragment may have been cleared by closeSearch while the post was
                        // waiting.
                        if(searchFragment != null) {
                            searchFragment.setQuery(q);
                            onQuery(q);

                            if(q.length() > 1) {
                                // search entry has min 2 characters, register search for stats after a 2 sec delay
                                scheduler.postDelayed(() -> {
                                    Api.pageView("search", "", Collections.singletonMap("query", q));
                                }, 2000);
                            }
                        }
                    }, q.length() > 1 ? 200 : 0);
                }
            }
        });
        // The search key with non-empty text saves the query and hides the keyboard; returning
        // true consumes the action, while other actions or empty text fall through to default
        // handling.
        this.inputBox.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText())) {
                RealmDataService.getInstance().saveSearchItem(v.getText().toString(), "25");
                ViewUtil.hideKeyBoard(App.context(), inputBox, false);
                return true;
            }
            return false;
        });

        this.searchButton = parentView.findViewById(R.id.search_btn);
        this.searchBackButton = parentView.findViewById(R.id.search_back);

        // The other children of this view's parent are the neighbours hidden while the search is
        // expanded.
        this.searchRootView = (View) searchBackButton.getParent();

        // Without a search button, expandCollapseMode stays false and the box is left as laid out.
        if(searchButton != null) {
            searchButton.setOnClickListener(v -> openSearch());
            expandCollapseMode = true;
        }

        searchBackButton.setOnClickListener(v -> closeAndClearSearch());

        // reopen the search if its fragment is still attached, e.g. after a rotation
        uiHandler.postDelayed(() -> {

            FragmentManager fm = component.getFragmentManager();
            if(fm != null) {

                Fragment searchFragmentTemp = fm.findFragmentByTag(FRAGMENT_TAG);
                if(searchFragmentTemp != null) {
                    // Reopened without animation, so the box gets no focus and no keyboard.
                    openSearch(false);
                }
            }

        }, ViewConfiguration.getDoubleTapTimeout());
    }

    public void onDestroyView() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true when it consumed the back press. Unlike the back button, it keeps the typed
     * text.
     */
    public boolean onBackPressed() {

        if(isOpened()) {
            closeSearch();
            return true;
        }

        return false;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openSearch() {
        openSearch(true);
    }

    public void openSearch(boolean animate) {
        FragmentManager fm = component.getFragmentManager();
        if(fm == null)
            return;

        // Set before expanding so that the delayed focus request made there sees the search as
        // open.
        opened = true;

        expandSearchView(parentView, animate);

        FrameLayout contentFrame = parentView.findViewById(R.id.content_container);
        // Without a content container, the box stays expanded but no fragment is shown or queried.
        if(contentFrame == null) {
            return;
        }

        // An existing tagged fragment is reused so a restored one is not duplicated; otherwise a
        // new one is added with a commit that is allowed after state saving and runs later, not at
        // once.
        if(fm.findFragmentByTag(FRAGMENT_TAG) != null) {
            searchFragment = (SearchFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        } else {
            searchFragment = getSearchFragment();

            fm.beginTransaction().add(R.id.content_container, searchFragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }

        // Setting the box text here fires the box's own watcher, which sends the text back to the
        // fragment after the debounce; the cursor is then moved to the end.
        searchFragment.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if(inputBox != null) {
                    inputBox.setText(text.toString());
                    inputBox.setSelection(text.length());
                }
            }
        });

        // Starts the fragment with the text already in the box, or calls onQuery with "" when the
        // box is empty.
        if(inputBox != null && inputBox.getText().length() > 0) {
            searchFragment.setQuery(inputBox.getText().toString());
            onQuery(inputBox.getText().toString());
        } else {
            onQuery("");
        }
    }

    /**
     * Subclasses can override this to supply another SearchFragment.
     */
    protected SearchFragment getSearchFragment() {
        return new SearchFragment();
    }

    public void closeSearch() {
        FragmentManager fm = component.getFragmentManager();
        if(fm == null)
            return;

        // Cleared first so that a pending focus request from expandSearchView skips focusing.
        opened = false;

        collapseSearchView(parentView);

        // remove references from calling fragment
        if(searchFragment != null) {
            // Detaches the listener so the removed fragment can no longer write into the box.
            searchFragment.setTextChangeListener(null);
            searchFragment = null;
        }

        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
        if(fragment != null) {
            // Removed synchronously, so a findFragmentByTag call right after this returns null.
            fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    public void closeAndClearSearch() {
        FragmentManager fm = component.getFragmentManager();
        if(fm == null)
            return;

        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
        // Does nothing when no search fragment is attached.
        if(fragment != null) {
            closeSearch();
            // Cleared after closing, so the text watcher finds searchFragment null and sends no
            // empty query.
            clearText();
        }
    }

    private void clearText() {
        if(inputBox != null) {
            inputBox.setText("");
        }
    }

    /**
     * Shows or hides every sibling of searchRootView; it does nothing when that view's parent is
     * not a ViewGroup.
     */
    private void setVisibilityOfNeighbourViews(int visibility) {

        if(searchRootView.getParent() instanceof ViewGroup) {
            ViewGroup searchContainer = (ViewGroup) searchRootView.getParent();

            for(int idx = 0; idx < searchContainer.getChildCount(); idx++) {
                if(searchContainer.getChildAt(idx) != searchRootView) {
                    searchContainer.getChildAt(idx).setVisibility(visibility);
                }
            }
        }
    }

    private void expandSearchView(View parent, boolean animate) {
        // reveal clear button if present
        View clearSearch = parent.findViewById(R.id.clear_search);
        if(clearSearch != null) {
            clearSearch.setVisibility(View.VISIBLE);
            // The listener is set again on each expand; clearing goes through the text watcher
            // like typing does.
            clearSearch.setOnClickListener(v -> inputBox.setText(""));
        }

        // reveal back button
        searchBackButton.setVisibility(View.VISIBLE);
        if(expandCollapseMode) {
            setVisibilityOfNeighbourViews(View.INVISIBLE);
            searchButton.setVisibility(View.INVISIBLE);

            // reveal search box
            if(inputBox.getVisibility() == View.GONE) {
                inputBox.setVisibility(View.VISIBLE);

                // wait for a layout so we can start animation
                inputBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if(inputBox != null) {
                            inputBox.removeOnLayoutChangeListener(this);
                            ViewAnimationUtils.createCircularReveal(inputBox,
                                    ViewUtil.centerX(searchButton),
                                    ViewUtil.centerY(searchButton),
                                    0,
                                    inputBox.getWidth())
                                    .setDuration(300).start();
                        }
                    }
                });
            } else if(inputBox.getVisibility() == View.INVISIBLE) {
                inputBox.setVisibility(View.VISIBLE);
                ViewAnimationUtils.createCircularReveal(inputBox,
                        ViewUtil.centerX(searchButton),
                        ViewUtil.centerY(searchButton),
                        0,
                        inputBox.getWidth())
                        .setDuration(300).start();
            }
        }

        if(animate) {
            // The 300 ms delay matches the reveal duration before the box takes focus and shows
            // the keyboard.
            inputBox.postDelayed(() -> {

                if(opened) { // just in case we received a request to close
                    inputBox.requestFocus();
                    ViewUtil.showSoftInput(inputBox);
                }

            }, 300);
        }
    }

    private void collapseSearchView(View parent) {

        // remove clear button if it is present
        View clearSearch = parent.findViewById(R.id.clear_search);
        if(clearSearch != null) {
            clearSearch.setVisibility(View.GONE);
        }

        // remove back button
        searchBackButton.setVisibility(View.GONE);

        if(expandCollapseMode) {
            // Reverses the reveal. The box only becomes INVISIBLE, not GONE, when the animation
            // ends, so it stays measured for the immediate reveal on the next open.
            setVisibilityOfNeighbourViews(View.VISIBLE);

            // hide search box with animation
            Animator collapse = ViewAnimationUtils.createCircularReveal(inputBox,
                    ViewUtil.centerX(searchButton),
                    ViewUtil.centerY(searchButton),
                    inputBox.getWidth(),
                    0);
            collapse.setDuration(300);
            collapse.start();

            // Added after start(), but the listener still receives the end callback, which
            // restores the search button.
            collapse.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    inputBox.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    collapse.removeListener(this);
                }
            });
        }

        // The keyboard is hidden whether or not expand/collapse mode is on.
        ViewUtil.hideKeyBoard(parent.getContext(), inputBox, true);
    }

    /**
     * Empty by default; it receives the debounced text and the query sent on each open.
     */
    public void onQuery(String query) {}
}
