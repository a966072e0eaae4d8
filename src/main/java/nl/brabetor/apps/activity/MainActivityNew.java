/*
 * Hosts a tabbed ViewPager whose pages are nested fragment stacks, and sends every navigation
 * request (item clicks, "show all" buttons, deep-link extras from the launching or a new intent)
 * to the current page's primary fragment through addFragment. When launched with a "view_mode"
 * extra, the extras are held in params until the primary fragment's view exists; handleScreen then
 * opens the requested screen once and params is cleared. A local "item_change" broadcast receiver
 * keeps the badge on tab 3 and a favorites ViewModel flag up to date. It is registered in onCreate
 * and unregistered in onDestroy. Back presses go first to tooltips, then to the fragment stack,
 * then to tab 0, then to the system.
 */
package nl.brabetor.apps.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.helper.ViewBindingLogic;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.BundleBuilder;
import nl.brabetor.app.tabs.LocationChangeViewModel;
import nl.brabetor.app.tabs.NetworkAwareActivity;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.apps.ChangeViewModel;
import nl.brabetor.apps.HostActivityListener;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.BaseViewHolder;
import nl.brabetor.apps.dynamic.NavigationSearchView;
import nl.brabetor.apps.fragment.BaseFragment;
import nl.brabetor.apps.fragment.BookmarkItemsListFragment;
import nl.brabetor.apps.fragment.CategoriesFragmentNew;
import nl.brabetor.apps.fragment.CategoryItemFragment;
import nl.brabetor.apps.fragment.FavoriteTabFragmentNew;
import nl.brabetor.apps.fragment.FeedItemFragment;
import nl.brabetor.apps.fragment.HashTagScreenFragment;
import nl.brabetor.apps.fragment.OfferFragment;
import nl.brabetor.apps.fragment.StoreViewFragment;
import nl.brabetor.apps.fragment.StoryViewFragmentNew;
import nl.brabetor.apps.helper.Analytics;
import nl.brabetor.apps.helper.RequestCodes;
import nl.brabetor.apps.helper.ToolTip;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.tracker.ImpressionTracker;
import nl.brabetor.apps.utils.Compat;
import nl.brabetor.apps.view.MainTabLayout;
import nl.brabetor.apps.viewpager.NestedFragmentPagerAdapter;

public class MainActivityNew extends NetworkAwareActivity implements HostActivityListener {

    private MainTabLayout tabLayout;
    private ViewPager fragmentContainer;

	private NestedFragmentPagerAdapter tabsAdapter;

	private TextView layoutMessage;
	/**
	 * True when launched with a non-empty view_mode extra. It is cleared when data_id is 0 or the
	 * mode is view_tab. While it is true and the activity is not task root, back finishes the
	 * activity at once.
	 */
	private boolean inSecondaryMode;
	/**
	 * Launch extras kept until the primary fragment's view is first created, then nulled so the
	 * deep link is handled only once.
	 */
	private Bundle params;
	/**
	 * One pool returned by getCachePool, so nested RecyclerViews in different fragments can reuse
	 * each other's view holders.
	 */
	private RecyclerView.RecycledViewPool nestedItemCachePool;
	/**
	 * Row marked before leaving for another screen; invalidateMarkedViewItem refreshes it once on
	 * return.
	 */
	private BaseViewHolder markedRVViewHolder;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppUtils.lockOrientation(this);

		if (getIntent()!=null && !TextUtils.isEmpty(getIntent().getStringExtra("view_mode"))) {
			inSecondaryMode = true;
			params = getIntent().getExtras();
		}
		setContentView(R.layout.main_activity);

        tabLayout = findViewById(R.id.tab_layout);
		View topGradientDecorator = findViewById(R.id.top_gradient_decorator);

		// With the window drawn edge to edge, the insets listener below has to pad the views by
		// hand.
		Compat.setDecorFitsStatusBar(getWindow(), false);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), (view, winInsets) -> {
			Insets barInsets = winInsets.getInsets(WindowInsetsCompat.Type.systemBars());
			Insets imeInsets = winInsets.getInsets(WindowInsetsCompat.Type.ime());

			// The top gradient is as tall as the status-bar inset; it only requests layout on a
			// change, so repeated insets passes do not keep relaying out.
			if(topGradientDecorator.getLayoutParams().height != barInsets.top) {
				topGradientDecorator.getLayoutParams().height = barInsets.top;
				topGradientDecorator.requestLayout();
			}

			// With the keyboard open, the tab bar height is taken off the keyboard inset: an IME
			// bottom of 800 px and a 150 px tab bar give a 650 px margin. With the keyboard
			// closed, the system-bar bottom inset (for example 48 px) is used.
			int bottomInset = imeInsets.bottom > 0 ? imeInsets.bottom - tabLayout.getHeight() : barInsets.bottom;

			if (((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin != bottomInset) {
				((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = bottomInset;
				view.requestLayout();
			}

			onViewSizeChanged(bottomInset > 0);

			// Consuming the insets stops them from being dispatched further to child views.
			return WindowInsetsCompat.CONSUMED;
		});

		layoutMessage = findViewById(R.id.layoutMessage);
		// The lambda reads fragmentContainer at click time, after it is assigned below, and jumps
		// to page 2.
		layoutMessage.setOnClickListener(v -> fragmentContainer.setCurrentItem(2));
		fragmentContainer = findViewById(R.id.fragment_container);
		nestedItemCachePool = new RecyclerView.RecycledViewPool();
		tabsAdapter = new NestedFragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public void onFragmentViewCreated(Fragment primaryFragment) {
				// The deep link waits for the primary fragment's view because addFragment does
				// nothing until a primary fragment exists.
				if (params != null && primaryFragment == tabsAdapter.getPrimaryFragment()) {
					String viewMode = params.getString("view_mode");
					if (!TextUtils.isEmpty(viewMode)) {
						int dataId = params.getInt("data_id", 0);
						if (dataId != 0) {
							handleScreen(viewMode, dataId);
						} else {
							// With no data_id there is no screen to open, so secondary mode is
							// dropped and back navigates inside the app.
							inSecondaryMode = false;
						}
					}
					params = null;
				}
			}
		};

		tabLayout.addTabListener(new MainTabLayout.Listener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				Analytics.sendTabPageView(tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselecting a tab pops its stack back to the root, unless a search overlay on
				// the top fragment is open.
				NavigationSearchView searchController = getSearchController();
				if (searchController != null && searchController.isOpened()) {
					return;
				}

				if (tabsAdapter.getPrimaryFragment() != null) {
					tabsAdapter.getPrimaryFragment()
							.popAllFragments();
				}
			}

			@Override
			protected void onTabDoubleClicked(TabLayout.Tab tab) {
				NavigationSearchView searchController = getSearchController();
				if (searchController != null) {
					searchController.closeAndClearSearch();
				}
			}

			private NavigationSearchView getSearchController() {
				if (tabsAdapter.getPrimaryFragment() != null) {
					Fragment fragment = tabsAdapter.getPrimaryFragment().getTopFragment();
					if (fragment instanceof BaseFragment) {
						return ((BaseFragment) fragment).searchController;
					}
				}

				return null;
			}
		});

		ViewBindingLogic.configureTabs(tabLayout, fragmentContainer, tabsAdapter);

		impressionTracker = new ImpressionTracker(this, 700);

		checkUserInfo();

		// Starts the tab-3 badge from the stored shopping item count; the receiver below keeps it
		// in sync.
		if (!RealmRuntime.getShoppingItems().isEmpty()) {
			setBadgeVisibility(true, 3, RealmRuntime.getShoppingItems().size());
		}

		// The same receiver instance must be unregistered in onDestroy, or the broadcast manager
		// keeps a reference to this activity.
		LocalBroadcastManager.getInstance(App.context()).registerReceiver(kingBeeItemChangeReceiver, new IntentFilter("item_change"));
	}

	private void onViewSizeChanged(boolean keyboardOpened) {

	}

	/**
	 * Maps the view_mode string to an internal code, then opens the screen for that code; an
	 * unknown mode leaves -1 and nothing happens. Example: "view_store" with dataId 42 gives 0,
	 * which adds StoreViewFragment.instance(42) to the current tab.
	 */
	private void handleScreen(String viewMode, int dataId) {
		int viewType = -1;
		switch (viewMode) {
			case "view_flier_offers":
				viewType = 1;
				break;
			case "view_store":
				viewType = 0;
				break;
			case "view_category":
				viewType = 3;
				break;
			case "view_offer":
				viewType = 2;
				break;
			case "view_topic":
				viewType = 4;
				break;
			case "view_tab":
				viewType=5;
		}

		switch (viewType) {
			case 0:
				addFragment(StoreViewFragment.instance(dataId));
				break;
			case 1:
				addFragment(StoreViewFragment.instance(dataId, 1));
				break;
			case 2:
				showOffersScreen(dataId);
				break;
			case 3:
				addFragment(CategoryItemFragment.instance("", dataId));
				break;
			case 4:
				RequestManager.getTopic(this, dataId, new SimpleNetCallback<TypeKeyword>() {
					@Override
					public void onSuccess(TypeKeyword data, int responseCode) {
						// The topic can arrive after the activity closes; the check keeps the
						// fragment from being added to a dead activity.
						if (!isDestroyed() && !isFinishing()) {
							addFragment(HashTagScreenFragment.instance(data));
						}
					}
				});
				break;
			case 5 :
				// dataId is the index of the tab to open
				inSecondaryMode=false;
				// Example: dataId 2 with 4 pages selects the third page, while 7 is ignored. Both
				// callers skip data_id 0, so this path never selects the first page.
				if (fragmentContainer.getAdapter()!=null && dataId < fragmentContainer.getAdapter().getCount()) {
					fragmentContainer.setCurrentItem(dataId);
				}
		}
	}

	public void markRecyclerViewItem(BaseViewHolder baseViewHolder) {
		markedRVViewHolder = baseViewHolder;
	}

	/**
	 * The adapter is notified only if the holder is still bound (position >= 0) and reports
	 * needsInvalidate. The mark is cleared either way, so one mark gives at most one refresh.
	 */
	public void invalidateMarkedViewItem() {
		if (markedRVViewHolder != null) {
			if (markedRVViewHolder.getBindingAdapter() != null
					&& markedRVViewHolder.getBindingAdapterPosition() >= 0
					&& markedRVViewHolder.needsInvalidate()) {
				markedRVViewHolder.getBindingAdapter().notifyItemChanged(markedRVViewHolder.getBindingAdapterPosition());
			}

			markedRVViewHolder = null;
		}
	}

	private void checkUserInfo() {
		View view = findViewById(R.id.userInfoChecker);
		// The checker view is shown only for non-guest users whose isFelled is false.
		if (!User.getInstance(this).isGuestUser() && !User.getInstance(this).isFelled()) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.RecycledViewPool getCachePool() {
		return nestedItemCachePool;
	}

	@Override
	public void addTempView(View viewItem) {
		((FrameLayout) findViewById(R.id.root_view)).addView(viewItem);
	}

	@Override
	public void setBadgeVisibility(boolean visible, int index, int count) {
		if (visible) {
            // A positive count is shown as a number; otherwise the badge gets a two-space label,
            // so it shows as a blank badge.
            ViewBindingLogic.setBadge(index, tabLayout, count > 0 ?
                    String.valueOf(count) : "  ");
		} else {
            ViewBindingLogic.hideBadge(index, tabLayout);
		}
	}

    @Override
    public void onClickButtonShowAll(Fragment fragment, FeedObject feedObject) {
        if ("all_categories".equals(feedObject.alias)) {
            addFragment(new CategoriesFragmentNew());
        } else if ("favorite_stores".equals(feedObject.alias)) {
            // R.id.btn_first is passed as the id of the sub-tab to select inside the favorites
            // screen.
            showFavorites(R.id.btn_first);
        } else {
            showDiscover(feedObject);
        }
    }

	private void showFavorites(int tabId) {
		// Switches to page 2 and clears its stack and search overlays, so the root fragment, if it
		// is FavoriteTabFragmentNew, can select the sub-tab.
		fragmentContainer.setCurrentItem(2);
		if (tabsAdapter.getPrimaryFragment() != null) {
			tabsAdapter.getPrimaryFragment().popAllFragmentsAndOverlaySearches();
			Fragment bottomFragment = tabsAdapter.getPrimaryFragment().getBottomFragment();
			if (bottomFragment instanceof FavoriteTabFragmentNew) {
				((FavoriteTabFragmentNew)bottomFragment).selectTab(tabId);
			}
		}
	}

	@Override
	public void onStoryClicked(FeedObject feedObject, int position) {
		StoryViewFragmentNew svfn = new StoryViewFragmentNew();
		svfn.setStories(feedObject, position);
		// The story viewer is added over the whole content, not into a tab stack. Its back-stack
		// entry lets back remove it, and committing with state loss allowed avoids a crash after
		// the state is saved.
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right)
				.add(android.R.id.content, svfn).addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.OPEN_LOCATIONS_CODE) {
                // Observers of the shared LocationChangeViewModel reload when a new location is
                // picked.
                new ViewModelProvider(this)
                        .get(LocationChangeViewModel.class)
                        .getLiveData().setValue(true);
            } else if (requestCode == 2021) {
				// This result refreshes the row marked before the other screen was opened.
				invalidateMarkedViewItem();
			}
        }
	}

	@Override
	public void onBackPressed() {
		// The order of back handling is tooltip, then direct finish in secondary mode, then the
		// fragment stack, then a jump to page 0, then the system default.
		if (!ToolTip.handleBackPress(this)) {
			if (inSecondaryMode && !isTaskRoot()) {
				super.onBackPressed();
			} else {
				if (!handleBackPress()) {
					if (fragmentContainer.getCurrentItem() != 0) {
						fragmentContainer.setCurrentItem(0);
					} else {
						super.onBackPressed();
					}
				}
			}
		}
	}

	private boolean handleBackPress() {
		if (tabsAdapter.getPrimaryFragment() != null) {
			return tabsAdapter.getPrimaryFragment().onBackPressed();
		}
		return false;
	}

	private BroadcastReceiver kingBeeItemChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("item_change".equals(action)) {
					String what = intent.getStringExtra("what");
					if ("shop".equals(what)) {
						// For example, 3 stored items show badge "3" on tab 3, and 0 items hide
						// it.
						if (!RealmRuntime.getShoppingItems().isEmpty()) {
							setBadgeVisibility(true, 3, RealmRuntime.getShoppingItems().size());
						} else {
							setBadgeVisibility(false, 3, 0);
						}
					} else if ("flier".equals(what)) {
						// A "flier" change sets the favorites flag in the shared ChangeViewModel,
						// so observing fragments can refresh.
						new ViewModelProvider(MainActivityNew.this).get(ChangeViewModel.class).getFavoriteChangeViewModel().setValue(true);
					}
				}
			}
		}
	};

	/**
	 * Assigned in onCreate; onDestroy calls destroy on it without a null check.
	 */
	public ImpressionTracker impressionTracker;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(App.context()).unregisterReceiver(kingBeeItemChangeReceiver);
		impressionTracker.destroy();
	}

	@Override
	public void onItemClick(ItemTypeV2 item) {
		// The keyboard is hidden only when a click was routed; item types not listed here do
		// nothing.
		boolean success = false;
		if (item instanceof TypeFlier) {
			AppUtils.openFlier(this, (TypeFlier) item);
			success = true;
		} else if (item instanceof TypeOffer) {
			showOffersScreen((TypeOffer) item);
			success = true;
		}else if (item instanceof TypeStoreSimple || item instanceof TypeStore) {
			// Both store types open the same store screen by id.
			addFragment(StoreViewFragment.instance(item.id));
			success = true;
		} else if (item instanceof TypeFakeEmptyFav) {
			addFragment(BookmarkItemsListFragment.instance("store"));
			success = true;
		} else if (item instanceof TypeCategory) {
			addFragment(CategoryItemFragment.instance(item.name, item.id));
			success = true;
		} else if (item instanceof TypeKeyword) {
			addFragment(HashTagScreenFragment.instance(((TypeKeyword) item)));
			success = true;
		}

		if (success) {
			ViewUtil.hideKeyBoard(this);
		}
	}

	public void showOffersScreen(TypeOffer data) {
		showOffersScreen(data.id);
	}

	public void showOffersScreen(int offerId) {
		OfferFragment dialog = OfferFragment.newInstance(offerId);
		dialog.show(getSupportFragmentManager(), "tag_offer");
		// When the offer dialog closes, the row marked before opening it is refreshed.
		dialog.addDismissListener(params -> invalidateMarkedViewItem());
	}

	@Override
	public void showSnackBar(String message) {
		layoutMessage.setText(message);
		// The message slides up from 43 dp below its place, stays for 1800 ms, then slides back
		// and is hidden.
		final int translationY = ViewUtil.dpToPx(this, 43);
		layoutMessage.setVisibility(View.VISIBLE);
		layoutMessage.setTranslationY(translationY);
		layoutMessage.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener is reset to null because a ViewPropertyAnimator keeps its listener
				// across animations, and the old one would start the hide again when this one
				// ends.
				layoutMessage.postDelayed(() -> layoutMessage.animate().translationY(translationY).setListener(null).withEndAction(() -> layoutMessage.setVisibility(View.GONE)).start(), 1800);
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String viewMode = intent.getStringExtra("view_mode");
			int dataId = intent.getIntExtra("data_id", 0);
			// Unlike the launch path, this acts at once because the pager already exists, and it
			// does not change inSecondaryMode.
			if (!TextUtils.isEmpty(viewMode) && dataId != 0) {
				handleScreen(viewMode, dataId);
			}
		}
	}

	public void showDiscover(FeedObject feedObject) {
		FeedItemFragment fragment = new FeedItemFragment();
		fragment.setArguments(BundleBuilder
				.create()
				.with(Tag.DISCOVER_ALIAS, feedObject.alias)
				.with(Tag.DISCOVER_NAME, feedObject.title)
				.get());
		addFragment(fragment);
	}

    @Override
    public void addFragment(Fragment fragment) {
		// If no primary fragment exists yet, the fragment is silently dropped.
		if (tabsAdapter.getPrimaryFragment() != null) {
			tabsAdapter.getPrimaryFragment().addFragment(fragment, true);
		}
    }
}
