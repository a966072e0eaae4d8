/*
 * Opens flyers in FlyerActivity from a returning user's main screen, launched in setUp against the
 * stub server whose seed holds flyers 101 and 102, and checks paging, the page counter, the index
 * fragment, hotspot taps, the offer sheet, start pages chosen by intent extras, the no-network
 * dialog and the end page. The adapter of imageRecyclerView holds every page of the loaded flyers
 * plus an end page after each flyer, so a flyer of n pages fills n + 1 items. loaded waits until
 * the adapter knows a flyer, and open starts flyer 101 with given extras and waits the same way.
 * Clicks the app reports are read back as raw text from the server's clickstream log.
 */
package nl.brabetor.app.activityV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Scanner;

import nl.brabetor.app.R;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.views.HotSpotsContainerView;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.FlierOverviewAdapter;
import nl.brabetor.apps.fragment.FlyerIndexFragment;
import nl.brabetor.apps.fragment.OfferFragment;
import nl.brabetor.host.AppHost;
import nl.brabetor.host.Cards;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A flyer opened from the home feed, paged, indexed, closed; its hotspots and end page. */
@RunWith(RobolectricTestRunner.class)
public class FlyerActivityTest {

    private StubServer server;
    /**
     * The main screen every test starts from, and the activity that receives FlyerActivity's
     * result.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        main = AppHost.launchReturningUser();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void flyerCardOpensItsPagesTheIndexJumpsAndTheCardShowsItSeen() {
        View card = Cards.onHome(main, item -> item instanceof TypeFlier);
        TypeFlier flier = (TypeFlier) Cards.item(card);
        RecyclerView row = (RecyclerView) card.getParent();
        int position = row.getChildAdapterPosition(card);
        // Full alpha marks an unseen flyer; after it is opened the card is drawn at 0.5.
        assertEquals(1f, ((ImageView) card.findViewById(R.id.cardFlyerImageView)).getAlpha(), 0);

        card.performClick();
        FlyerActivity flyer = (FlyerActivity) AppHost.next(5000);
        ResponseModelFlyer shown = loaded(flyer, flier.getId());
        int pages = shown.getPages().size();
        RecyclerView list = flyer.findViewById(R.id.imageRecyclerView);
        // One more item than pages: the end page after the last page.
        assertEquals(pages + 1, list.getAdapter().getItemCount());
        ImageView page = list.getChildAt(0).findViewById(R.id.photoView);
        // The first page's image loads asynchronously, so the test waits for its drawable.
        assertTrue(AppHost.waitUntil(() -> page.getDrawable() != null, 5000));
        TextView counter = flyer.findViewById(R.id.grid_btn);
        // The counter reads "current/total" with a one-based current page, e.g. "1/3" for 3 pages.
        assertEquals("1/" + pages, counter.getText().toString());
        assertEquals(flier.getStore_name(), ((TextView) flyer.findViewById(R.id.textViewTabBarTitleDiscover)).getText().toString());

        // Tapping the counter opens the index fragment, whose list holds one thumbnail per page.
        counter.performClick();
        AppHost.idle(1000);
        RecyclerView thumbs = AppHost.fragment(flyer, FlyerIndexFragment.class).requireView().findViewById(R.id.rv);
        assertEquals(pages, thumbs.getAdapter().getItemCount());
        thumbs.getChildAt(pages - 1).performClick();
        AppHost.idle(1000);
        assertEquals(pages + "/" + pages, counter.getText().toString());
        // The last page's position is pages - 1 because adapter positions start at 0.
        assertEquals(pages - 1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // The page view is logged with id and page number as JSON strings, and the raw text must
        // match exactly.
        assertTrue(AppHost.waitUntil(() -> clickstream().contains("\"body\":{\"id\":\"" + flier.getId() + "\",\"pagenumber\":\"" + pages + "\"}"), 5000));

        flyer.findViewById(R.id.imageViewTabBarLeft).performClick();
        assertTrue(flyer.isFinishing());
        // returnResult delivers the flyer's result to main, which redraws the card as seen.
        AppHost.returnResult(flyer, main);
        AppHost.idle(1000);
        View seen = row.getLayoutManager().findViewByPosition(position);
        assertEquals(0.5f, ((ImageView) seen.findViewById(R.id.cardFlyerImageView)).getAlpha(), 0);
        HashSet<Integer> stored = new HashSet<>();
        // getOpenedItems fills the first set with the ids of opened flyers.
        BrabetorAsyncRealm.getOpenedItems(stored, new HashSet<>());
        assertTrue(stored.contains(flier.getId()));
    }

    @Test
    public void hotspotOpensItsOfferAndViewInFlyerGoesToThatOffersPage() {
        // Flyer 102 has offer 1006 on page 1 and offer 1007 on page 2 (seed).
        Cards.onHome(main, item -> item instanceof TypeFlier && item.id == 102).performClick();
        FlyerActivity flyer = (FlyerActivity) AppHost.next(5000);
        PagesItem first = (PagesItem) loaded(flyer, 102).getPages().get(0);
        RecyclerView list = flyer.findViewById(R.id.imageRecyclerView);
        View page = list.getChildAt(0).findViewById(R.id.photoView);
        HotspotsData spots = first.getHotspots();
        // getChild scales the hotspot from page coordinates (pageWidth × pageHeight) to the shown
        // view's size; the centre of the resulting rect is what gets tapped.
        android.graphics.Rect spot = HotSpotsContainerView.getChild(spots.hotspotList.get(0),
                new int[]{spots.pageWidth, spots.pageHeight}, new int[]{page.getWidth(), page.getHeight()}).bounds();
        tap(page, spot.centerX(), spot.centerY());

        OfferFragment sheet = AppHost.fragment(flyer, OfferFragment.class);
        assertNotNull(sheet);
        assertEquals(Integer.valueOf(1006), sheet.getOfferId());
        assertEquals(Integer.valueOf(102), sheet.getOpenFlierId());
        assertTrue(AppHost.waitUntil(() -> sheet.getTypeOffer() != null, 5000));
        assertEquals("Grillwürstchen 1 kg", ((TextView) sheet.requireView().findViewById(R.id.offerName)).getText().toString());

        // The sheet's "more offers" list loads asynchronously, so the test waits for offer 1007's
        // card before tapping it.
        AppHost.waitUntil(() -> Cards.find(sheet.requireView().findViewById(R.id.moreOffersRV), item -> item.id == 1007) != null, 5000);
        Cards.find(sheet.requireView().findViewById(R.id.moreOffersRV), item -> item.id == 1007).performClick();
        assertTrue(AppHost.waitUntil(() -> sheet.getTypeOffer().id == 1007, 5000));
        // "View in flyer" closes the sheet and scrolls to the offer's page, page 2 of flyer 102.
        sheet.requireView().findViewById(R.id.view_in_flier).performClick();
        AppHost.idle(1000);
        assertNull(AppHost.fragment(flyer, OfferFragment.class));
        assertEquals("2/2", ((TextView) flyer.findViewById(R.id.grid_btn)).getText().toString());
    }

    @Test
    public void extrasOpenTheFlyerAtTheirPage() {
        // Flyer 101: pages 10101..10103; offer 1003 is on page 2 (seed).
        FlyerActivity flyer = open(new Intent().putExtra(Tag.FLYER_PAGE_OFFER_ID, 1003).putExtra("show_offer", true));
        assertEquals("2/3", ((TextView) flyer.findViewById(R.id.grid_btn)).getText().toString());
        assertEquals(Integer.valueOf(1003), AppHost.fragment(flyer, OfferFragment.class).getOfferId());

        // Page id 10103 is the third of flyer 101's pages, so the counter reads "3/3".
        flyer = open(new Intent().putExtra(Tag.FLYER_PAGE_ID, 10103));
        assertEquals("3/3", ((TextView) flyer.findViewById(R.id.grid_btn)).getText().toString());

        // FLYER_NUMBER_PAGE is one-based: page 2 lands at adapter position 1.
        flyer = open(new Intent().putExtra(Tag.FLYER_NUMBER_PAGE, 2));
        assertEquals("2/3", ((TextView) flyer.findViewById(R.id.grid_btn)).getText().toString());
        RecyclerView list = flyer.findViewById(R.id.imageRecyclerView);
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // The open flyer gets a new intent (it is single-top): flyer 102 opens at its first page, and with
        // "show_offer" at offer 1007 (page 2) with its sheet.
        AppHost.newIntent(flyer, new Intent(main, FlyerActivity.class).putExtra(Tag.FLYER_ID, 102));
        loaded(flyer, 102);
        AppHost.idle(1000);
        assertEquals("1/2", ((TextView) flyer.findViewById(R.id.grid_btn)).getText().toString());
        AppHost.newIntent(flyer, new Intent(main, FlyerActivity.class).putExtra(Tag.FLYER_ID, 102)
                .putExtra(Tag.FLYER_PAGE_OFFER_ID, 1007).putExtra("show_offer", true));
        loaded(flyer, 102);
        AppHost.idle(1000);
        assertEquals("2/2", ((TextView) flyer.findViewById(R.id.grid_btn)).getText().toString());
        assertEquals(Integer.valueOf(1007), AppHost.fragment(flyer, OfferFragment.class).getOfferId());
    }

    @Test
    public void theNoNetworkDialogClosesForGoodWhenTheNetworkReturns() {
        FlyerActivity flyer = open(new Intent());
        AppHost.cover(flyer);
        AppHost.setOnline(false);
        flyer.sendDialogShowEvent(); // as a page that fails to load offline does
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        AppHost.setOnline(true);
        // Coming back online closes the dialog at once, and after recreate it does not show again.
        assertFalse(dialog.isShowing());
        AppHost.recreate(flyer);
        AppHost.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void endPageOffersTheNextFlyerAndAppendsIt() {
        Cards.onHome(main, item -> item instanceof TypeFlier && item.id == 102).performClick();
        FlyerActivity flyer = (FlyerActivity) AppHost.next(5000);
        ResponseModelFlyer shown = loaded(flyer, 102);
        RecyclerView list = flyer.findViewById(R.id.imageRecyclerView);
        // Position pages is the end page that follows the last page.
        list.scrollToPosition(shown.getPages().size());
        View[] next = new View[1];
        // The end page's views are found among the visible children only, so the test waits for
        // the scroll to lay them out.
        assertTrue(AppHost.waitUntil(() -> (next[0] = endPageView(list, R.id.flier_title)) != null, 5000));
        TextView hint = endPageView(list, R.id.card_desc);
        assertTrue(hint.getText().toString().contains(shown.getStoreName()));
        assertNotNull(endPageView(list, R.id.cardFlyerTitle));
        String nextName = ((TextView) next[0]).getText().toString();

        // the card shows at once; the next flyer's pages are appended once fetched, as the user waits to see
        FlierOverviewAdapter adapter = (FlierOverviewAdapter) list.getAdapter();
        // The next flyer's first page follows this flyer's pages and its end page; with 2 pages
        // that is position 3.
        int firstOfNext = shown.getPages().size() + 1;
        assertTrue(AppHost.waitUntil(() -> adapter.getItemCount() > firstOfNext, 5000));
        // getRelativeToFlierPageInfo returns a pair whose first element is the flyer owning that
        // position.
        ResponseModelFlyer appended = (ResponseModelFlyer) adapter.getRelativeToFlierPageInfo(firstOfNext).first;
        assertEquals(nextName, appended.getName());
        // The adapter then holds the next flyer's pages and its own end page: with 2 pages here
        // and 3 there, 3 + 3 + 1 = 7 items.
        assertEquals(firstOfNext + appended.getPages().size() + 1, adapter.getItemCount());

        AppHost.idle(500);
        ((View) endPageView(list, R.id.flier_title).getParent()).performClick();
        AppHost.idle(2000);
        assertEquals(firstOfNext, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("1/" + appended.getPages().size(), ((TextView) flyer.findViewById(R.id.grid_btn)).getText().toString());
        assertTrue(RealmRuntime.getOpenedFliers().contains(appended.getId()));
    }

    /** Starts flyer 101 from the main screen with the extras, as a push message, a story or the list does. */
    private FlyerActivity open(Intent extras) {
        // The extras are added after FLYER_ID 101, so an extra with that key would replace it.
        main.startActivity(new Intent(main, FlyerActivity.class).putExtra(Tag.FLYER_ID, 101).putExtras(extras));
        FlyerActivity flyer = (FlyerActivity) AppHost.next(5000);
        loaded(flyer, 101);
        AppHost.idle(1000);
        return flyer;
    }

    private static ResponseModelFlyer loaded(FlyerActivity flyer, int id) {
        FlierOverviewAdapter adapter = (FlierOverviewAdapter) ((RecyclerView) flyer.findViewById(R.id.imageRecyclerView)).getAdapter();
        // Polls up to 5 s for the flyer's data, then lets the list lay out its pages for 500 ms.
        assertTrue(AppHost.waitUntil(() -> adapter.getFlier(id) != null, 5000));
        AppHost.idle(500);
        return adapter.getFlier(id);
    }

    private static <T extends View> T endPageView(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            T view = list.getChildAt(i).findViewById(id);
            // isShown skips views that exist in recycled or hidden rows, so only what the user
            // sees is returned.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, sent straight to the view, make a tap;
        // 1500 ms of idling then lets the sheet open.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(1500);
    }

    private String clickstream() {
        try (Scanner in = new Scanner(new InputStreamReader(new URL(server.baseUrl() + "clickstream").openStream(), StandardCharsets.UTF_8))) {
            // The \A delimiter makes the whole stream one token, so the raw JSON text is returned
            // unparsed.
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
