/*
 * Shows flyer pages as a horizontal, one-page-at-a-time list and keeps the header, page counter,
 * progress bar, favorite heart and offers badge in step with the page on screen. A flyer is loaded
 * by id from the launching intent or from saved state, handed to the adapter through setData, and
 * then focused on an offer, a page id or the stored start page. The list reports positions across
 * all adapter items, and adapter.getRelativeToFlierPageInfo turns each one into a flyer and a
 * zero-based page index that drive the rest of the screen. currentPosition, currentFlier,
 * pageCount, totalDx and actionButtonsHidden are shared by the scroll listener, the tooltip guides
 * and the toggle animation. setupActivity must run before any fetch completes, because setData and
 * onFlierInvalidate use the views it binds.
 */
package nl.brabetor.app.activityV2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.modelflyer.Hotspot;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.neww.CountObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.utils.ViewUtil;
import nl.brabetor.app.views.HotSpotsContainerView;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.apps.ActivityModes;
import nl.brabetor.apps.HostListenerBase;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.activity.MainActivityNew;
import nl.brabetor.apps.activity.UIAwareActivity;
import nl.brabetor.apps.adapter.rv.FlierOverviewAdapter;
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener;
import nl.brabetor.apps.fragment.FlyerIndexFragment;
import nl.brabetor.apps.fragment.OfferFragment;
import nl.brabetor.apps.helper.Analytics;
import nl.brabetor.apps.helper.BookmarkHelper;
import nl.brabetor.apps.helper.RequestCodes;
import nl.brabetor.apps.helper.ToolTip;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.tracker.ImpressionTracker;

public class FlyerActivity extends UIAwareActivity implements HostListenerBase {
	/**
	 * Absolute adapter position of the settled item, not a page index; it is mapped back to a
	 * flyer and page through getRelativeToFlierPageInfo.
	 */
	private int currentPosition = 0;
	/**
	 * Offer id and page id from the intent; after a fetch, a value above zero focuses the page
	 * holding that offer or page, with the offer checked first.
	 */
	private int offerId;
	private int pageId;

	/**
	 * One more than the current flyer's page count, so the position just past the last page counts
	 * as a step of the progress bar.
	 */
	private int pageCount;
	/**
	 * Horizontal scroll in pixels from the flyer's first page, added to on each scroll event and
	 * reset by invalidateScrollDx.
	 */
	private int totalDx;

	private RecyclerView recyclerView;
	private ProgressBar pageProgressBar;
	private FlierOverviewAdapter adapter;
	private LinearLayoutManager layoutManager;

	ResponseModelFlyer currentFlier;
	private int storeId;
	/**
	 * True when the layout places the list below the progress bar; then the bars do not overlay
	 * the pages, so no end-page insets are set and hotspot tips are not clipped.
	 */
	private boolean isImageViewerWrapped;
	/**
	 * Extra pixels laid out beyond the visible page, so neighbouring pages are bound before they
	 * scroll in.
	 */
	private final int LIST_EXTRA_CACHE = 200;

	private View topAppBar, bottomTabBar;

	private ImageView imageFavorite, openMenuFab;
	private TextView layoutMessage, gridButton;
	private TextView textViewTitle, textViewDescription;
	private boolean actionButtonsHidden;
	public ImpressionTracker impressionTracker;
	/**
	 * Set when the list settles while offline, so noInternetButtonClick only reacts to a
	 * no-network prompt raised by this screen.
	 */
	private boolean noNetFromImageLoad;

	/**
	 * Zero-based page to open on, from the intent's one-based page number or from saved state.
	 */
	private int initialPosition;

	@Override
	protected void noInternetButtonClick(String key) {
		// Ignores prompts this screen did not raise; still offline shows the prompt again, delayed
		// when the key is "Annuleer", and back online rebinds every item so the pages can load.
		if(!noNetFromImageLoad)
			return;
		if(!App.isOnline()) {
			showNoNet("Annuleer".equals(key));
		}
		else {
			if(adapter != null) {
				adapter.notifyDataSetChanged();
				noNetFromImageLoad = false;
			}
		}
	}

	/**
	 * Holds at most one pending delayed offline check, because showNoNet clears earlier callbacks
	 * before posting a new one.
	 */
	private Handler resetableMainHandler = new Handler();
	/**
	 * Offer totals per store id, so returning to a store's flyer does not request its count again.
	 */
	private HashMap<Integer, Integer> offersCountMap = new HashMap<>();

	/**
	 * With delay set the prompt waits 5000 ms and appears only if the device is still offline
	 * then; otherwise it shows at once.
	 */
	private void showNoNet(boolean delay) {
		if(delay) {
			resetableMainHandler.removeCallbacksAndMessages(null);
			resetableMainHandler.postDelayed(() -> {
				if(!App.isOnline()) {
					sendDialogShowEvent();
				}
			}, 5000);
			return;
		}
		sendDialogShowEvent();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the flyer id and a one-based page number; for 12 pages and page index 3 it stores
		// 4, and onCreate subtracts one to restore index 3, while an index past the page count
		// stores 1.
		if(currentFlier != null && adapter != null) {
			outState.putInt(Tag.FLYER_ID, currentFlier.getId());
			Pair pair = adapter.getRelativeToFlierPageInfo(currentPosition);
			if(pair != null)
				outState.putInt(Tag.FLYER_NUMBER_PAGE, (Integer) pair.second <= currentFlier.getPages().size() ? (Integer) pair.second + 1 : 1);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent carrying a flyer id replaces what is shown. The old items and positions
		// are cleared before the new extras are read.
		if((intent != null ? intent.getIntExtra(Tag.FLYER_ID, -1) : -1) != -1) {
			setIntent(intent);
			adapter.clear();
			initialPosition = currentPosition = 0;
			readFromIntent(intent);
			fetchFlier(intent.getIntExtra(Tag.FLYER_ID, 0));
		}
	}

	private void showFavoriteTooltip() {
		ToolTip.show(this, new ToolTip.Builder()
				.on(imageFavorite)
				.texts(App.translations().CREATING_FAVORITES, App.translations().TOOLTIP_ADD_FAVORITE)
				.hPadding(ViewUtil.dpToPx(4))
				.hRadius(ViewUtil.dpToPx(30))
				.gravity(Gravity.BOTTOM)
				.build());
	}

	private void showMenuToolTip() {
		ToolTip.show(this, new ToolTip.Builder()
				.on(openMenuFab)
				.texts(App.translations().HIDE_MENU, App.translations().TOOLTIP_FLYER_HIDE_MENU)
				.hRadius(ViewUtil.dpToPx(24))
				.gravity(Gravity.TOP)
				.build());
	}

	public void showHotspotTip(Rect viewRect, String name, Runnable click) {
		ToolTip.show(this, viewRect, new ToolTip.Builder()
				.texts(App.translations().HOTSPOTS, Utility.format(App.translations().TOOLTIP_HOTSPOT, name))
				.hRadius(ViewUtil.dpToPx(4))
				.highlightColor(Color.parseColor("#4effffff"))
				.onClick(click)
				.build());
	}

	@Override
	public void onItemClick(ItemTypeV2 type) {
		if(type instanceof TypeOffer)
			OfferFragment.newInstance(type.id).show(getSupportFragmentManager(), null);
	}

	/**
	 * Rebuilds the screen from the intent, lets saved state override the flyer and page, then
	 * starts the fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.lockOrientation(this);
		enableNoInternetExtraHandler();
		setContentView(R.layout.activity_flyer);
		// An empty intent stands in when none is present, so every extra read below falls back to
		// its default.
		Intent intent = (getIntent() != null) ? getIntent() : new Intent();
		readFromIntent(intent);
		int flierId = intent.getIntExtra(Tag.FLYER_ID, 0);
		// Views must be bound before the title listener is set and before a fetch result can reach
		// setData.
		setupActivity();
		textViewTitle.setOnClickListener((v) -> startActivity(new Intent(this, MainActivityNew.class).putExtra("view_mode", "view_store").putExtra("data_id", storeId)));
		// Restored state wins over the intent; offer and page ids are cleared so the fetch
		// callback reports the restored page instead of jumping to an offer or page again.
		if(savedInstanceState != null && savedInstanceState.containsKey(Tag.FLYER_ID)) {
			flierId = savedInstanceState.getInt(Tag.FLYER_ID);
			initialPosition = currentPosition = savedInstanceState.getInt(Tag.FLYER_NUMBER_PAGE, 1) - 1;
			offerId = pageId = 0;
		}
		fetchFlier(flierId);
		// The tracker field stays null until this line, so bindImpressionTracker must not be
		// reached before onCreate finishes.
		impressionTracker = new ImpressionTracker(this, 700);
	}

	private void fetchFlier(int flierId) {
        // On success the flyer is always reported to AppUtils and Analytics, but a flyer without
        // pages stops there and never reaches the adapter.
        RequestManager.getFlier(this, flierId, this.wrap(new SimpleNetCallback<ResponseModelFlyer>() {
			@Override
			public void onSuccess(@NotNull ResponseModelFlyer response, int responseCode) {
				AppUtils.onFlierReady(response);
				Analytics.sendFlierOpen(response.getName(), response.getStoreName());
				if(Utility.isEmpty(response.getPages()))
					return;
				setData(response);
				if(offerId > 0) {
					// The offer is focused first; the offer sheet is opened on top only when the
					// intent also carries show_offer.
					focusOnPageWithOffer(response, offerId);
					if(getIntent() != null && getIntent().getBooleanExtra("show_offer", false))
						openHotspotOffer(offerId, flierId, true);
				}
				else if(pageId > 0)
					focusOnPage(response);
				else
					onPageChanged(currentFlier, currentPosition);
			}
		}));
	}

	private void focusOnPageWithOffer(@NotNull ResponseModelFlyer response, int _offerId) {
		// Walks every page and selects each one whose hotspots include the offer, then moves on to
		// the next page, so when several pages hold the offer the last of them stays selected.
		outer:
		for(int pagePosition = 0; pagePosition < response.getPages().size(); pagePosition++) {
			HotspotsData hotspotsData = ((PagesItem) response.getPages().get(pagePosition)).getHotspots();
			if(hotspotsData != null && !Utility.isEmpty(hotspotsData.hotspotList)) {
				for(Hotspot hotspot : hotspotsData.hotspotList)
					if(_offerId == hotspot.id) {
						onPageSelected(pagePosition);
						continue outer;
					}
			}
		}
	}

	private void focusOnPage(@NotNull ResponseModelFlyer response) {
		// Selects only the first page whose id equals pageId; no match leaves the position
		// unchanged.
		for(int pagePosition = 0; pagePosition < response.getPages().size(); pagePosition++) {
			if(pageId == ((PagesItem) response.getPages().get(pagePosition)).getId()) {
				onPageSelected(pagePosition);
				break;
			}
		}
	}

	private void readFromIntent(Intent i) {
		// The page number extra is one-based and 0 means absent; a value of 5 gives
		// initialPosition 4, and in onCreate the adapter does not exist yet, so setCurrentPosition
		// only stores the position.
		pageId = i.getIntExtra(Tag.FLYER_PAGE_ID, 0);
		offerId = i.getIntExtra(Tag.FLYER_PAGE_OFFER_ID, 0);
		int flierPageNumber = i.getIntExtra(Tag.FLYER_NUMBER_PAGE, 0);
		if(flierPageNumber != 0) {
			flierPageNumber--;
			initialPosition = flierPageNumber;
			setCurrentPosition(flierPageNumber);
		}
	}

	private void setupActivity() {
		// Hides the status bar only on large and extra-large screen layouts.
		if(isTablet(this))
			hideStatusBar();
		topAppBar = findViewById(R.id.top_bar);
		bottomTabBar = findViewById(R.id.bottom_bar);
		pageProgressBar = findViewById(R.id.page_progress);
		loadingView = findViewById(R.id.layout_progress);
		ImageView imageViewTabBarLeft = findViewById(R.id.imageViewTabBarLeft);
		openMenuFab = findViewById(R.id.openMenuFab);
		openMenuFab.setOnClickListener((v) -> toggleActionButtons());
		textViewTitle = findViewById(R.id.textViewTabBarTitleDiscover);
		textViewDescription = findViewById(R.id.textViewTabBarDescription);
		layoutMessage = findViewById(R.id.layoutMessage);

		Intent intent = (getIntent() != null) ? getIntent() : new Intent();
		String flierName = intent.getStringExtra(Tag.FLYER_NAME);
		String flierDate = intent.getStringExtra(Tag.FLYER_DATE_FOR_VIEW);
		if(flierName != null)
			textViewTitle.setText(flierName);
		if(flierDate != null)
			textViewDescription.setText(flierDate);
		imageFavorite = findViewById(R.id.imageViewTabBarRight);
		gridButton = findViewById(R.id.grid_btn);
		recyclerView = findViewById(R.id.imageRecyclerView);
		// View state saving is turned off for the list, and the adapter below waits to restore
		// state until it has items, so a restore cannot scroll an empty list.
		recyclerView.setSaveEnabled(false);
		isImageViewerWrapped = ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).getRules()[RelativeLayout.BELOW] == pageProgressBar.getId();
		adapter = new FlierOverviewAdapter(this, recyclerView, new AdapterCallback());
		adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
		layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return LIST_EXTRA_CACHE;
			}
		};
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		// No item animator, so notifyItemChanged with the show_hot_spots payload rebinds a page
		// without a change animation.
		recyclerView.setItemAnimator(null);
		// Snapping makes each fling settle on exactly one page, which the idle handler relies on
		// when it reads the visible position.
		new PagerSnapHelper().attachToRecyclerView(recyclerView);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Progress adds one step for the first page plus the scrolled fraction; with max
				// 100, pageCount 11, width 1000 and totalDx 3000 it gives 9 + 27 = 36, matching
				// invalidateScrollDx for page index 3.
				totalDx += dx;
				if(pageCount > 0 && recyclerView.getWidth() > 0) {
					int rvWidth = recyclerView.getWidth();
					pageProgressBar.setProgress(pageProgressBar.getMax() / pageCount + pageProgressBar.getMax() * totalDx / (rvWidth * pageCount));
				}
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if(newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Read only once scrolling is idle, when the snap has settled and the last
					// visible item is the page on screen.
					int newPos = layoutManager.findLastVisibleItemPosition();
					if(newPos != -1 && currentPosition != newPos) {
                        setCurrentPosition(newPos);
                        // The hotspot refresh is queued through ViewUtil.postJobInRecyclerView
                        // with the new position captured, rather than notified inside the scroll
                        // callback.
                        ViewUtil.postJobInRecyclerView(() -> adapter.notifyItemChanged(newPos, "show_hot_spots"), recyclerView);
                    }
					// Each settle while offline flags the state and shows the prompt at once.
					if(!App.isOnline()) {
						noNetFromImageLoad = true;
						showNoNet(false);
					}
				}
			}
		});
		imageViewTabBarLeft.setOnClickListener((v) -> finishActivity());
		// Toggles the store of the flyer on screen; on success the message and heart are updated
		// and a local item_change broadcast with what=flier is sent.
		imageFavorite.setOnClickListener((v) -> {
			if(currentFlier != null)
				BookmarkHelper.updateFavoriteState(currentFlier.getStore(), this, null, () -> wrap(new SimpleNetCallback<List<Integer>>() {
					@Override
					public void onSuccess(List<Integer> favoriteList, int responseCode) {
						onFavoriteResult(currentFlier.getStoreId());
						LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("item_change").putExtra("what", "flier"));
					}
				}));
		});
	}

	/**
	 * Receives list events from the adapter: next flyer, hotspot taps, flyer taps and favorite
	 * toggles of flyer items.
	 */
	public class AdapterCallback implements FeedElementListener {

		public void onNextFlier(ItemTypeV2 item) {
			// Scrolls one list width, which the snap helper settles as one page forward.
			recyclerView.smoothScrollBy(recyclerView.getWidth(), 0);
		}

		public void onHotspotClick(Hotspot hotSpot, int position) {
			// A positive hotspot id is an offer, opened with the flyer id for that position or 0
			// when the position maps to no flyer; any other hotspot opens its link.
			if(hotSpot.id > 0) {
				Pair pair = adapter.getRelativeToFlierPageInfo(position);
				openHotspotOffer(hotSpot.id, pair != null ? ((ResponseModelFlyer) pair.first).getId() : 0, false);
			}
			else
				AppUtils.openWebPage(hotSpot.link);
		}

		@Override
		public void onItemClick(ItemTypeV2 type, int clickedPosition) {
			// Another flyer opens as a new instance of this screen, and this one finishes so only
			// one flyer screen remains.
			if(type instanceof TypeFlier) {
				TypeFlier flier = (TypeFlier) type;
				Intent intent = new Intent(App.context(), FlyerActivity.class)
						.putExtra(Tag.FLYER_ID, flier.getId())
						.putExtra(Tag.STORE_ID, flier.getStore_id())
						.putExtra(Tag.FLYER_NAME, flier.getName())
						.putExtra(Tag.FLYER_DATE_FOR_VIEW, flier.getPeriod().getDateDisplay(false));
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_down);
			}
		}

        @Override
        public void onFavoriteAdd(ItemTypeV2 item, int position) {
            if(item instanceof TypeFlier) {
                final TypeFlier flier = (TypeFlier) item;
				// Toggles a flyer item's store favorite and reports the result with that flyer's
				// store id.
				BookmarkHelper.updateFavoriteState(flier, FlyerActivity.this, null, () -> wrap(new SimpleNetCallback<List<Integer>>() {
					@Override
					public void onSuccess(List<Integer> favoriteList, int responseCode) {
						onFavoriteResult(flier.getStore_id());
					}
				}));
            }
        }
    }

	private void setCurrentPosition(int position) {
		// Without a flyer and page for the position only currentPosition is stored; otherwise a
		// change of flyer refreshes the header first, so onPageChanged below receives the new
		// currentFlier.
		Pair<ResponseModelFlyer, Integer> pair = adapter != null ? adapter.getRelativeToFlierPageInfo(position) : null;
		if(pair != null) {
			Log.d("pair_me", pair.second + " " + pair.first.getName());
			if(currentFlier != pair.first)
				onFlierInvalidate(pair.first, pair.second);
			// Reaching the end page of a flyer whose store is not a favorite brings hidden bars
			// back, so the favorite button can be seen.
			if(actionButtonsHidden &&
					pair.first.getPages().size() == pair.second &&
					!RealmRuntime.getFavoriteIds().contains(pair.first.getStoreId()))
				toggleActionButtons();
			// The counter is clamped to the page count; with 10 pages the end page index 10 shows
			// 10/10.
			gridButton.setText(Math.min(pair.second + 1, pair.first.getPages().size()) + "/" + pair.first.getPages().size());
			onPageChanged(currentFlier, pair.second);
			// Stores the one-based page, which finishActivity removes again.
			SharedPreferencesHelper.putInt(Tag.FLYER_NUMBER_PAGE, pair.second + 1);
		}
		currentPosition = position;
	}

	/**
	 * Reports the page with a one-based number; an index equal to the page count is the end page
	 * and is sent with last_page set. Guides are skipped while a tooltip is already on screen.
	 */
	private void onPageChanged(ResponseModelFlyer p, int pageNumber) {
		if(p != null) {
			if(pageNumber < p.getPages().size()) {
				Analytics.sendFlierPageView(p.getName(), p.getStoreName(), pageNumber);
				Api.pageView("flyerpage", String.valueOf(p.getId()), Collections.singletonMap("pagenumber", String.valueOf(pageNumber + 1)));
			}
			else {
				HashMap<String, Object> map = new HashMap<>();
				map.put("pagenumber", String.valueOf(pageNumber + 1));
				map.put("last_page", true);
				Api.pageView("flyerpage", String.valueOf(p.getId()), map);
			}
			if(ToolTip.hasToolTipView(this))
				return;
			maybeShowSomeGuides(p, pageNumber);
		}
	}

	/**
	 * Guides run in order of precedence: the favorite tip, then a hotspot tip for this page, then
	 * the menu tip, so at most one is shown per call.
	 */
	private void maybeShowSomeGuides(ResponseModelFlyer p, int pageNumber) {
		if(ToolTip.shouldShowGetAndSet("flier_fav"))
			showFavoriteTooltip();
		else if(ToolTip.shouldShow("hotspot")) {
			if(p != null && pageNumber >= 0 && pageNumber < p.getPages().size()) {
				HotspotsData data = ((PagesItem) p.getPages().get(pageNumber)).getHotspots();
				if(data != null && !Utility.isEmpty(data.hotspotList)) {
					// The page's own pixel size and the list's size let HotSpotsContainerView map
					// hotspot coordinates onto the screen.
					int imageDimens[] = new int[]{data.pageWidth, data.pageHeight};
					int viewDimens[] = new int[]{recyclerView.getWidth(), recyclerView.getHeight()};
					// Hotspots are tried in ascending y2 order, and the first one that yields a
					// render is the one highlighted.
					List<Hotspot> sortedHotspots = getSortedHotSpots(data.hotspotList);
					for(Hotspot hot : sortedHotspots) {
						HotSpotsContainerView.Child render = HotSpotsContainerView.getChild(hot, imageDimens, viewDimens);
						if(render != null) {
							final Rect bounds = render.bounds();
							// Hotspot bounds are relative to the list, so they are shifted by the
							// list's top to get activity coordinates for the tooltip.
							bounds.offset(0, ViewUtil.getViewBoundsInActivity(this, recyclerView).top);
							// When the bars overlay the list and are showing, the highlight is
							// trimmed so it does not reach under the top bar with the progress bar
							// or under the tab bar.
							if(!isImageViewerWrapped && !actionButtonsHidden) {
								int topHeight = topAppBar.getHeight() + pageProgressBar.getHeight();
								if(bounds.intersects(0, 0, topAppBar.getWidth(), topHeight))
									bounds.top = topHeight;
								Rect tabBarRect = ViewUtil.getViewBoundsInActivity(this, bottomTabBar);
								if(Rect.intersects(bounds, tabBarRect))
									bounds.bottom = tabBarRect.top;
							}
							// The hotspot guide is remembered only once a hotspot could be placed
							// and its tip is shown.
							ToolTip.remember("hotspot");
							showHotspotTip(bounds, p.getStoreName(), () -> openHotspotOffer(hot.id, p.getId(), false));
							break;
						}
					}
				}
				else if(ToolTip.shouldShowGetAndSet("flier_menu"))
					showMenuToolTip();
			}
		}
		else if(ToolTip.shouldShowGetAndSet("flier_menu"))
			showMenuToolTip();
	}

	private List<Hotspot> getSortedHotSpots(List<Hotspot> hotspotList) {
		List<Hotspot> list = new ArrayList<>(hotspotList);
		// A copy is sorted so the adapter's hotspot list keeps its order; each difference is cast
		// to int before it is compared.
		Collections.sort(list, (o1, o2) -> (int) (o1.y2 - o2.y2));
		return list;
	}


	public boolean isTablet(Context context) {
		// True only for the large screen size class and the one the code tests with the value 4
		// under the size mask.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	public void hideStatusBar() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void finishActivity() {
		// Read before finish(), so a screen that was the task root starts the main activity in a
		// new task instead of leaving the app empty.
		boolean openMainActivity = isTaskRoot();
		SharedPreferencesHelper.removeData(App.getAppContext(), Tag.FLYER_NUMBER_PAGE);
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
		if(openMainActivity) {
			Intent intent = new Intent(App.getAppContext(), MainActivityNew.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// A showing tooltip consumes back first, then the fragment back stack, and only then does
		// the screen close.
		if(!ToolTip.handleBackPress(this)) {
			if(getSupportFragmentManager().getBackStackEntryCount() > 0)
				super.onBackPressed();
			else
				finishActivity();
		}
	}

	private void toggleActionButtons() {
		// Bar heights are read once, so the animation moves each bar by its height at the start;
		// with a 56 px top bar the top margin runs from 0 to -56 when hiding.
		int tabBarHeight = bottomTabBar.getHeight();
		int topHeight = topAppBar.getHeight();
		ValueAnimator anim;
		if(!actionButtonsHidden) {
			layoutMessage.setVisibility(View.GONE);
			openMenuFab.setImageResource(R.drawable.ic_menu_lines);
			anim = ValueAnimator.ofFloat(1.0f, 0.0f);
		}
		else {
			openMenuFab.setImageResource(R.drawable.ic_flyer_menu_down);
			anim = ValueAnimator.ofFloat(0.0f, 1.0f);
		}
		anim.addUpdateListener((valueAnimator) -> {
			float factor = (float) valueAnimator.getAnimatedValue();
			ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) topAppBar.getLayoutParams();
			topLayoutParams.topMargin = (int) (topHeight * (factor - 1f));

			ViewGroup.MarginLayoutParams tabBarParams = (ViewGroup.MarginLayoutParams) bottomTabBar.getLayoutParams();
			tabBarParams.bottomMargin = (int) (tabBarHeight * (factor - 1f));
			bottomTabBar.requestLayout();
			topAppBar.requestLayout();
		});
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(300);
		anim.start();
		// The flag flips as the animation starts, so a second tap during the 300 ms reverses
		// direction from the new state.
		actionButtonsHidden = !actionButtonsHidden;
	}

	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferencesHelper.putString(this, "internet_pop_app", "closed");
	}

	//button favorite
	public void setStoreStatus(boolean favorite) {
		imageFavorite.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), favorite ? R.drawable.ic_heart_fill : R.drawable.ic_heart_stroke));
	}

	/**
	 * Slides the message up from 43 dp below, holds it for 1800 ms after it arrives, slides it
	 * back and then hides it; the listener is cleared first so the return slide does not schedule
	 * another one.
	 */
	private void animateLayoutMessage(String message) {
		layoutMessage.setText(message);
		final int snackBarHeight = ViewUtil.dpToPx(this, 43);
		layoutMessage.setVisibility(View.VISIBLE);
		layoutMessage.setTranslationY(snackBarHeight);
		layoutMessage.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				layoutMessage.postDelayed(() -> layoutMessage.animate().translationY(snackBarHeight).setListener(null).withEndAction(() -> layoutMessage.setVisibility(View.GONE)).start(), 1800);
			}
		}).start();
	}

	public void setData(ResponseModelFlyer response) {
		adapter.setData(response);
		// When the bars overlay the list, the end page is inset by their heights so its content is
		// not covered.
		Rect boundsInsets = !isImageViewerWrapped ? new Rect(0, topAppBar.getHeight(), 0, bottomTabBar.getHeight()) : new Rect(0, 0, 0, 0);
		adapter.setEndPageInsets(boundsInsets);
		onFlierInvalidate(response, initialPosition);

		// A start index equal to the page count is accepted as the end page; with 8 pages index 8
		// shows 8/8, while index 12 is invalid and shows 1/8 without scrolling.
		boolean valid = initialPosition >= 0 && initialPosition <= response.getPages().size();
		if(response.getPages().size() > 0 && valid) {
			// Posted so the hotspot payload reaches the page after the new data has been applied.
			new Handler().post(() -> adapter.notifyItemChanged(initialPosition, "show_hot_spots"));
		}
		if(initialPosition != 0 && valid)
			layoutManager.scrollToPosition(initialPosition);
		gridButton.setText((valid ? Math.min(initialPosition + 1, response.getPages().size()) : 1) + "/" + response.getPages().size());
	}

	/**
	 * Makes the flyer current: store id, pageCount as pages plus one, progress for pageNumber,
	 * favorite heart, header texts and the page index dialog, which clamps the end page to the
	 * last real page.
	 */
	private void onFlierInvalidate(@NonNull ResponseModelFlyer flier, int pageNumber) {
		currentFlier = flier;
		storeId = flier.getStoreId();
		invalidateScrollDx(pageNumber, pageCount = flier.getPages().size() + 1);
		boolean favorite = RealmRuntime.getFavoriteIds().contains(flier.getStoreId());
		setStoreStatus(favorite);
		textViewTitle.setText(flier.getStoreName());
		textViewDescription.setText(Utility.capitalize(flier.getPeriod().getDateDisplay(false)));
		gridButton.setOnClickListener((b) -> {
			Pair<ResponseModelFlyer, Integer> info = adapter.getRelativeToFlierPageInfo(currentPosition);
			if(info != null)
				FlyerIndexFragment.instance(info.first, Math.min(info.second, info.first.getPages().size() - 1)).show(getSupportFragmentManager(), "indexTag");
		});

		// offers count
		TextView actionOffers = findViewById(R.id.offers_btn);
		TextView offersCnt = findViewById(R.id.offers_cnt);
		((TextView) findViewById(R.id.share_btn)).setText(App.translations().SHARE);
		actionOffers.setText(App.translations().OFFERS);

		actionOffers.setOnClickListener((b) -> startActivity(ActivityModes.getIntent("view_flier_offers", storeId)));
		// A cached total is shown at once; otherwise the count is requested and cached under
		// storeId when it arrives.
		Integer offersCount = offersCountMap.get(storeId);
		if(offersCount != null)
			updateOffersCount(offersCount, offersCnt);
		else
			RequestManager.getTotalCount(this, "stores/" + storeId + "/offers", new SimpleNetCallback<CountObject>() {
				@Override
				public void onSuccess(@NotNull CountObject data, int responseCode) {
					offersCountMap.put(storeId, data.total);
					updateOffersCount(data.total, offersCnt);
				}
			});
	}

	private void updateOffersCount(int total, TextView textView) {
		// Zero or less hides the badge, and any total of 100 or more shows 99+.
		if(total > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(total < 100 ? String.valueOf(total) : "99+");
		}
		else
			textView.setVisibility(View.GONE);
	}

	private void invalidateScrollDx(int pageNumber, int pageCount) {
		// Sets the scroll base and progress for a page; width 1080, page index 2 and pageCount 11
		// give totalDx 2160 and a progress of max * 3 / 11.
		this.totalDx = recyclerView.getWidth() * pageNumber;
		pageProgressBar.setProgress(pageProgressBar.getMax() * (pageNumber + 1) / pageCount);
	}

	public void onPageSelected(int pageNumber) {
		// Takes a page index within currentFlier, converts it to an adapter position, jumps there
		// without animation and resets the progress; the hotspot refresh waits 100 ms so the jump
		// has been laid out.
		if(currentFlier != null) {
			setCurrentPosition(adapter.getAbsolutePosition(currentFlier, pageNumber));
			layoutManager.scrollToPosition(currentPosition);
			invalidateScrollDx(pageNumber, pageCount);
			recyclerView.postDelayed(() -> ViewUtil.postJobInRecyclerView(() -> adapter.notifyItemChanged(currentPosition, "show_hot_spots"), recyclerView), 100);
		}
	}

	private String getTextByKey(FlyerEnum flyerEnum) {
		Map translationsModel = App.translations();

		switch(flyerEnum) {
			case ALS_FAVORIET:
				return translationsModel.getFLYERADDFVORITEMESSAGE();
			case VERVIJDER_favoriet:
				return translationsModel.getFLYERDELETEFAVORITEMESSAGE();
			default:
				return flyerEnum.getValue();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the welcome flow returns for a favorite, a store item is added to favorites and
		// the result is reported like a toggle.
		if(requestCode == RequestCodes.WELCOME_CODE_FOR_FAVORITES && resultCode == RESULT_OK) {
			ItemTypeV2 itemType = BookmarkHelper.onLoginResultBookmark(data);
			if(itemType instanceof TypeStoreSimple) {
				RequestManager.addStoresToFavorites(this, (TypeStoreSimple) itemType, wrap(new SimpleNetCallback<List<Integer>>() {
					@Override
					public void onSuccess(List<Integer> favoriteList, int responseCode) {
						onFavoriteResult(itemType.id);
					}
				}));
			}
		}
	}

	final void onFavoriteResult(int result) {
		// The message follows whether the store id is now among the favorites; a change to the
		// current flyer's store updates the heart and rebinds every item, any other store rebinds
		// only the item at currentPosition.
		if(RealmRuntime.getFavoriteIds().contains(result)) {
			animateLayoutMessage(getTextByKey(FlyerEnum.ALS_FAVORIET));
		}
		else {
			animateLayoutMessage(getTextByKey(FlyerEnum.VERVIJDER_favoriet));
		}
		if(currentFlier != null && currentFlier.getStoreId() == result) {
			setStoreStatus(RealmRuntime.getFavoriteIds().contains(result));
			adapter.notifyDataSetChanged();
		}
		else
			adapter.onInternalItemFavoriteStatusChanged(currentPosition);
	}

	private void openHotspotOffer(int offerId, int flierId, boolean showFromRoot) {
		// The sheet is only shown while the activity is alive and its fragment state is not yet
		// saved, since a fragment transaction after state saving throws.
		if(!isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved()) {
			Bundle bundle = new Bundle();
			bundle.putInt("offerId", offerId);
			// A flyer id of 0 is left out of the arguments, and showFromRoot adds a dialog style
			// for an offer opened straight from the intent.
			if(flierId != 0) bundle.putInt("flierId", flierId);

			if(showFromRoot) bundle.putInt("dialog_style", R.style.BottomSheetNoEnterTheme);

			OfferFragment fragment = OfferFragment.newInstance(bundle);
			fragment.show(getSupportFragmentManager(), null);
			// A dismissal result with a positive offer id lowers the adapter's hotspot blocker and
			// moves to the page that holds that offer.
			fragment.addDismissListener((result) -> {
				if(result != null) {
					int _offerId = result.getInt("offerId", 0);
					if(_offerId > 0) {
						adapter.decreaseHotspotShowBlocker();
						focusOnPageWithOffer(currentFlier, _offerId);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		impressionTracker.destroy();
	}

	@Override
	public void addFragment(@NotNull Fragment fragment) {
	}

	/**
	 * Does nothing for a context that is not this screen; on this screen the tracker must already
	 * exist, which holds once onCreate has run.
	 */
	public static void bindImpressionTracker(Context context, RecyclerView recyclerView, String tag) {
		if(context instanceof FlyerActivity) {
			FlyerActivity flyerActivity = (FlyerActivity) context;
			flyerActivity.impressionTracker.addView(recyclerView, tag);
		}
	}

	public static void unBindImpressionTracker(Context context, RecyclerView recyclerView) {
		if(context instanceof FlyerActivity) {
			FlyerActivity flyerActivity = (FlyerActivity) context;
			flyerActivity.impressionTracker.removeView(recyclerView);
		}
	}
}
