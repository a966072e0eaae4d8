/*
 * Robolectric tests of the offer sheet. Each test starts the stub server through AppHost, launches
 * the main screen as a returning user, and stops the server afterwards. The first test follows one
 * path: a home offer card, then the sheet's fields, its store and web links, a related topic, a
 * similar offer, and finally the flyer page. It keeps the same sheet reference throughout, so
 * later steps check that the open sheet is refilled rather than replaced. The second test checks
 * the related-row adapter's change notifications on its own. The third opens an unknown offer id
 * through the main screen's route and waits for the sheet to go away.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.apps.ActivityModes;
import nl.brabetor.apps.adapter.rv.FeedRowAdapter;
import nl.brabetor.apps.utils.FeedItemView;
import nl.brabetor.host.AppHost;
import nl.brabetor.host.Cards;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** An offer card opens the offer sheet, filled from the server, with its actions. */
@RunWith(RobolectricTestRunner.class)
public class OfferFragmentTest {

    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Started before the launch on the next line, so the home screen's first loads reach it.
        server = AppHost.startServer();
        main = AppHost.launchReturningUser();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when an assertion fails, so the next test can start its own server.
        AppHost.stopServer(server);
    }

    @Test
    public void offerCardOpensTheSheetAndViewInFlyerOpensTheOffersPage() {
        // Seed: offer 1011 of Blitz Elektro (store 3) is on page 1 of flyer 104; its related offer 1013 on page 3.
        Cards.onHome(main, item -> item instanceof TypeOffer && item.id == 1011).performClick();
        // Gives the tap time to open the sheet before it is looked up; the offer itself arrives
        // later, hence the wait below.
        AppHost.idle(1000);
        OfferFragment sheet = AppHost.fragment(main, OfferFragment.class);
        // The sheet's fields are read only once its offer is set, with up to 5 seconds allowed for
        // the server's answer.
        assertTrue(AppHost.waitUntil(() -> sheet.getTypeOffer() != null, 5000));
        View view = sheet.requireView();
        assertEquals("Fernseher 55 Zoll 4K", text(view, R.id.offerName));
        assertEquals("499.00", text(view, R.id.priceTxt));
        // The old price is read as a Spanned: exactly one StrikethroughSpan over its text shows it
        // is drawn crossed out.
        Spanned old = (Spanned) ((TextView) view.findViewById(R.id.normPrice)).getText();
        assertEquals("649.00", old.toString());
        assertEquals(1, old.getSpans(0, old.length(), StrikethroughSpan.class).length);
        assertEquals("139 cm Bilddiagonale", text(view, R.id.sub_title));
        assertTrue(text(view, R.id.secondary_text).contains("Blitz Elektro"));
        assertTrue(text(view, R.id.valid_date).length() > 0);
        View description = view.findViewById(R.id.description);
        // Tapping the title toggles the description: the first tap hides it and the second shows
        // it again.
        view.findViewById(R.id.offerName).performClick();
        assertEquals(View.GONE, description.getVisibility());
        view.findViewById(R.id.offerName).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());

        view.findViewById(R.id.storeName).performClick();
        // Robolectric records started intents; the store link's intent must carry the view_store
        // mode and the seed's store 3.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("view_store", store.getStringExtra("view_mode"));
        assertEquals(3, store.getIntExtra("data_id", 0));
        view.findViewById(R.id.view_web).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The web button opens the offer's own externalUrl as the intent's data.
        assertEquals(sheet.getTypeOffer().externalUrl, web.getDataString());

        // Opening a related topic puts a HashTagScreenFragment into the sheet's child fragment
        // manager at offer_dialog_root, and that topic's list must contain offer 1011 itself.
        Cards.find(view.findViewById(R.id.relatedTopics), item -> item instanceof TypeKeyword).performClick();
        AppHost.idle(2000);
        HashTagScreenFragment topic = (HashTagScreenFragment) sheet.getChildFragmentManager().findFragmentById(R.id.offer_dialog_root);
        assertTrue(topic.adapter.getItems().stream().anyMatch(item -> item.id == 1011));
        // Pops the topic so the sheet's own view is back before the similar-offers row is used.
        sheet.getChildFragmentManager().popBackStackImmediate();

        // Tapping similar offer 1013 refills the same sheet: its id changes, the title follows,
        // and the sheet stays added.
        Cards.find(view.findViewById(R.id.simOffersRV), item -> item.id == 1013).performClick();
        assertTrue(AppHost.waitUntil(() -> sheet.getTypeOffer().id == 1013, 5000));
        assertEquals("Fernseher 43 Zoll", text(view, R.id.offerName));
        assertTrue(sheet.isAdded());
        // The flyer opens at the related offer's page; the grid button reading 3/3 means page 3 of
        // a flyer with three pages.
        view.findViewById(R.id.view_in_flier).performClick();
        FlyerActivity flyer = (FlyerActivity) AppHost.next(5000);
        assertTrue(AppHost.waitUntil(() -> "3/3".contentEquals(((TextView) flyer.findViewById(R.id.grid_btn)).getText()), 5000));
    }

    @Test
    public void aRelatedRowThatWasEmptyCountsItsLoadingCellWhenItemsArrive() {
        FeedRowAdapter topics = new FeedRowAdapter(null, FeedItemView.KEYWORD, true);
        topics.update(new ArrayList<>(), 5);
        // A one-element array, so the anonymous observer can change the count it captures.
        int[] notified = {topics.getItemCount()};
        topics.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notified[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notified[0] -= count;
            }
        });
        // The inserts and removals notified while adding two keywords must net out to the new
        // count. For example, if the baseline were 1 loading cell, replacing it with 2 items needs
        // one removal and two inserts.
        topics.add(new ArrayList<>(Arrays.asList(new TypeKeyword(1, "Obst"), new TypeKeyword(2, "Gemüse"))));
        assertEquals(topics.getItemCount(), notified[0]);
    }

    @Test
    public void anOfferTheServerDoesNotKnowClosesTheSheet() {
        // Offer 99999 is not in the seed. The route's intent is taken from Robolectric's record
        // and handed back to the same main screen through onNewIntent.
        main.startActivity(ActivityModes.getIntent("view_offer", 99999));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        // Runs the pending transaction so the sheet tagged tag_offer exists at once and can be
        // asserted before it goes away.
        fragments.executePendingTransactions();
        assertNotNull(fragments.findFragmentByTag("tag_offer"));
        // The sheet must remove itself within 5 seconds once its offer cannot be loaded.
        assertTrue(AppHost.waitUntil(() -> fragments.findFragmentByTag("tag_offer") == null, 5000));
    }

    /**
     * Throws if the id is missing from the view or is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
