/*
 * Robolectric tests of the shopping list, each with a fresh stub server and a main screen launched
 * as a returning user. State is checked in three places at once: the server's list through
 * Screens.items, the local store through RealmRuntime.getShoppingItems, and the screen through
 * rows, the tab badge and the add control's views. Some tests seed the list by calling the server
 * directly as the current user before opening the list tab, so the tab loads those items.
 * swipeLeft uses reflection to fire a swipe as ItemTouchHelper would, and openSheet opens an
 * item's sheet from its row.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.apps.ActivityModes;
import nl.brabetor.apps.RealmRuntime;
import nl.brabetor.apps.adapter.rv.ShoppingListAdapter;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The shopping list from the app's start against the replacement server: the + control on offer cards, the
 * add box, the list tab and the item sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    /** The seed's Frischmarkt, whose offers tab lists seven offers. */
    private static final int STORE = 1;

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        AppHost.stopServer(server);
    }

    @Test
    public void plusOnAnOfferCardAddsItAndChangesTheAmount() {
        // Routes the main screen to store 1's offers. Screens.view takes the first visible
        // add_list button in layout order, so the first offer is the one added.
        Activity main = Screens.route(AppHost.launchReturningUser(), ActivityModes.VIEW_OFFERS_IN_STORE, STORE);
        View add = Screens.view(AppHost.fragment(main, StoreViewFragment.class).getView(), R.id.add_list);
        // The add button's parent holds the whole control, so later lookups for the count and the
        // action buttons search inside it.
        ViewGroup control = (ViewGroup) add.getParent();

        add.performClick();
        AppHost.idle(500);
        // The offer id is read back from the server's only list entry rather than from the card.
        int offerId = listed().get(0).getAsJsonObject().get("offer_id").getAsInt();
        assertAmount(main, offerId, 1);

        // Right after adding, the control shows two action buttons: index 0 is the trash at amount
        // 1, as the next test uses it, and index 1 is plus.
        Screens.views(control, R.id.action_button).get(1).performClick(); // plus
        AppHost.idle(500);
        assertAmount(main, offerId, 2);
        // The control shows the new amount of 2, while the badge stays 1 because it counts list
        // entries, not units.
        assertEquals("2", ((TextView) control.findViewById(R.id.count_view)).getText().toString());
    }

    @Test
    public void theControlCollapsesAfterItsTimeoutAndMinusAtOneRemovesTheOffer() {
        Activity main = Screens.route(AppHost.launchReturningUser(), ActivityModes.VIEW_OFFERS_IN_STORE, STORE);
        View add = Screens.view(AppHost.fragment(main, StoreViewFragment.class).getView(), R.id.add_list);
        ViewGroup control = (ViewGroup) add.getParent();
        add.performClick();
        // Idling 3.5 seconds outlasts the control's timeout, so the action buttons are hidden and
        // only the count stays visible.
        AppHost.idle(3500);
        assertTrue(Screens.views(control, R.id.action_button).isEmpty());
        assertEquals("1", Screens.texts(control, R.id.count_view).get(0));

        // Tapping the count opens the control again.
        control.findViewById(R.id.count_view).performClick();
        AppHost.idle(500);
        Screens.views(control, R.id.action_button).get(0).performClick(); // the trash at 1
        AppHost.idle(1000);

        // Removing at amount 1 empties both the server list and the local store and hides the
        // badge.
        assertEquals(0, listed().size());
        assertTrue(RealmRuntime.getShoppingItems().isEmpty());
        assertNull(Screens.badge(main));
        // Screens.views skips hidden views, so this shows that add is visible again and is the
        // only add button in the control.
        assertEquals(Collections.singletonList(add), Screens.views(control, R.id.add_list));
        assertTrue(Screens.views(control, R.id.action_button).isEmpty());
    }

    @Test
    public void theAddBoxAddsASuggestedTopicAndFreeText() {
        // Index 3 is the my-list tab, the same tab whose badge Screens.badge reads.
        Activity main = Screens.tab(AppHost.launchReturningUser(), 3);
        View list = AppHost.fragment(main, ShoppingListFragment.class).getView();
        TextView add = list.findViewById(R.id.input_box_add);
        EditText box = list.findViewById(R.id.app_bar_search);

        // add_btn opens the add box; its add action stays disabled until text is typed.
        list.findViewById(R.id.add_btn).performClick();
        AppHost.idle(500);
        assertFalse(add.isEnabled());
        box.setText("Kaffee");
        AppHost.idle(2000);
        // Typing shows a SearchFragmentShopping whose header chips suggest topics; the first is
        // Kaffee, and its own add_list button adds it.
        View suggestions = AppHost.fragment(main, SearchFragmentShopping.class).getView().findViewById(R.id.header_container);
        assertEquals("Kaffee", Screens.texts(suggestions, R.id.title_view).get(0));
        Screens.view(suggestions, R.id.add_list).performClick();
        AppHost.idle(1000);
        box.setText("Milch & Eier");
        AppHost.idle(500);
        assertTrue(add.isEnabled());
        // Free text is added as typed, ampersand included.
        add.performClick();
        AppHost.idle(2000);

        // Both items reach the server in the order they were added and show on screen before the
        // login card; the badge counts 2.
        assertEquals(Arrays.asList("Kaffee", "Milch & Eier"), names(listed()));
        assertEquals(Arrays.asList("Kaffee", "Milch & Eier", "my_list_login_card"), rows(list));
        assertEquals("2", Screens.badge(main));
    }

    @Test
    public void theListGroupsItemsAndChecksSwipesAndClears() throws Exception {
        Activity main = AppHost.launchReturningUser();
        // Seeds the server directly as the current user with offer 1007 at amount 2 and three
        // free-text items; the list tab loads them when opened.
        Screens.call(server, "PATCH", "shopping-list-item/from-offer/1007/amount?amount=2");
        for (String name : new String[]{"Brot", "Milch", "Salz"}) {
            Screens.call(server, "POST", "shopping-list-item?name=" + name);
        }
        View list = AppHost.fragment(Screens.tab(main, 3), ShoppingListFragment.class).getView();
        // Free-text items come first, then a store header and that store's offers, then the login
        // card. rows reports headers and the card by their layout names, since they have no item.
        assertEquals(Arrays.asList("Brot", "Milch", "Salz", "rv_my_list_header", "Helles 20 x 0,5 l", "my_list_login_card"), rows(list));
        assertEquals(Collections.singletonList("Frischmarkt"), Screens.texts(list, R.id.header_text));
        // The local store maps offer id 1007 to its amount of 2.
        assertEquals(Integer.valueOf(2), RealmRuntime.getShoppingItems().get(1007));

        // The first visible check box is Brot's; checking it moves Brot under a second header at
        // the end.
        Screens.view(list, R.id.check_box).performClick();
        AppHost.idle(1500);
        // The left swipe deletes the item from both the server and the screen.
        swipeLeft(list, 0); // Milch
        AppHost.idle(1000);
        assertEquals(Arrays.asList("Salz", "rv_my_list_header", "Helles 20 x 0,5 l", "my_list_login_card", "rv_my_list_header", "Brot"), rows(list));
        // The server keeps Brot, marked completed, listed between the offer and Salz.
        assertEquals(Arrays.asList("Helles 20 x 0,5 l", "Brot", "Salz"), names(listed()));
        assertTrue(listed().get(1).getAsJsonObject().get("completed").getAsBoolean());

        ((RecyclerView) list.findViewById(R.id.rv)).scrollToPosition(5);
        // The checked section sits after the login card, so it is scrolled into view before its
        // Abgehakt header is looked for.
        AppHost.idle(300);
        assertTrue(Screens.texts(list, R.id.header_text).contains("Abgehakt"));
        Screens.view(list, R.id.header_right_btn).performClick(); // clear
        AppHost.idle(1500);
        // Clearing deletes only the checked Brot, from the server and from the screen, and leaves
        // Salz and the offer.
        assertEquals(Arrays.asList("Helles 20 x 0,5 l", "Salz"), names(listed()));
        assertEquals(Arrays.asList("Salz", "rv_my_list_header", "Helles 20 x 0,5 l", "my_list_login_card"), rows(list));
    }

    @Test
    public void theItemSheetSavesTheAmountRemovesAndTheImageOpensTheOffer() {
        Activity main = AppHost.launchReturningUser();
        // Seeds one unit of offer 1007 and a Kaffee item before the tab opens.
        Screens.call(server, "PATCH", "shopping-list-item/from-offer/1007/amount?amount=1");
        Screens.call(server, "POST", "shopping-list-item?name=Kaffee");
        View list = AppHost.fragment(Screens.tab(main, 3), ShoppingListFragment.class).getView();

        View sheet = openSheet(main, list, 2); // the offer's row, below Kaffee and the store
        assertEquals("Helles 20 x 0,5 l", Screens.texts(sheet, R.id.offer_name).get(0));
        // Decrementing at amount 1 leaves the count at 1; removal goes through left_btn instead.
        sheet.findViewById(R.id.dec_btn).performClick();
        assertEquals("1", Screens.texts(sheet, R.id.count_view).get(0));
        sheet.findViewById(R.id.inc_btn).performClick();
        sheet.findViewById(R.id.inc_btn).performClick();
        sheet.findViewById(R.id.right_btn).performClick(); // save
        AppHost.idle(2000);
        // Two increments from 1 give 3, which the save writes to both the server and the local
        // store.
        assertEquals(3, listed().get(0).getAsJsonObject().get("amount").getAsInt());
        assertEquals(Integer.valueOf(3), RealmRuntime.getShoppingItems().get(1007));

        sheet = openSheet(main, list, 0); // Kaffee: offers for the text
        // For a free-text item, the sheet shows a count of the offers matching its name.
        assertEquals("3 Angebote für Kaffee", Screens.texts(sheet, android.R.id.text1).get(0));
        sheet.findViewById(R.id.left_btn).performClick(); // remove from list
        AppHost.idle(2000);
        // Removing Kaffee leaves only the offer on the server.
        assertEquals(Collections.singletonList("Helles 20 x 0,5 l"), names(listed()));

        // The first visible image is the offer row's. It opens FlyerActivity at the page of offer
        // 1007, passed as FLYER_PAGE_OFFER_ID.
        Screens.view(list, R.id.image_view).performClick();
        AppHost.idle(1500);
        Intent flyer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());
        assertEquals(1007, flyer.getIntExtra(Tag.FLYER_PAGE_OFFER_ID, 0));
    }

    @Test
    public void aGuestAtTheListLimitSeesTheLimitScreenInsteadOfAdding() {
        Activity main = AppHost.launchReturningUser();
        // Nine free-text items, one below the guest limit of ten that the asserts below check.
        for (int i = 1; i < 10; i++) Screens.call(server, "POST", "shopping-list-item?name=Produkt" + i);
        Screens.tab(main, 3); // the list tab stores the nine items locally
        Activity store = Screens.route(main, ActivityModes.VIEW_OFFERS_IN_STORE, STORE);
        List<View> adds = Screens.views(AppHost.fragment(store, StoreViewFragment.class).getView(), R.id.add_list);

        adds.get(0).performClick(); // the tenth item still fits
        // The eleventh add shows MyListLimitFragment and is not stored: the server still holds
        // ten, and that control stays collapsed.
        adds.get(1).performClick();
        AppHost.idle(3500);
        assertEquals(10, listed().size());
        assertNotNull(AppHost.fragment(store, MyListLimitFragment.class));
        assertTrue(Screens.views((View) adds.get(1).getParent(), R.id.action_button).isEmpty());

        ((ViewGroup) adds.get(0).getParent()).findViewById(R.id.count_view).performClick(); // already listed
        AppHost.idle(300);
        // An offer already on the list still opens its full control, with two action buttons, at
        // the limit.
        assertEquals(2, Screens.views((View) adds.get(0).getParent(), R.id.action_button).size());

        Screens.logIn(); // an account's own list, with no limit
        // After login the list is the account's own; it holds only this offer afterwards, and the
        // control opens.
        adds.get(1).performClick();
        AppHost.idle(500);
        assertEquals(1, listed().size());
        assertEquals(2, Screens.views((View) adds.get(1).getParent(), R.id.action_button).size());
    }

    /**
     * Uses the current user's token on each call, so it follows the session that Screens.logIn
     * switches to.
     */
    private JsonArray listed() {
        return Screens.items(server, "shopping-list-item");
    }

    /**
     * Checks that the first server entry is this offer with this amount, that the local store
     * holds exactly this one offer-to-amount pair, and that the badge reads 1.
     */
    private void assertAmount(Activity main, int offerId, int amount) {
        JsonObject item = listed().get(0).getAsJsonObject();
        assertEquals(offerId, item.get("offer_id").getAsInt());
        assertEquals(amount, item.get("amount").getAsInt());
        assertEquals(Collections.singletonMap(offerId, amount), RealmRuntime.getShoppingItems());
        assertEquals("1", Screens.badge(main));
    }

    private static List<String> names(JsonArray items) {
        List<String> names = new ArrayList<>();
        for (JsonElement item : items) names.add(item.getAsJsonObject().get("name").getAsString());
        return names;
    }

    /** Each row of the list: an item's name, or the layout of a header or the login card. */
    private static List<String> rows(View list) {
        RecyclerView rv = list.findViewById(R.id.rv);
        ShoppingListAdapter adapter = (ShoppingListAdapter) rv.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TypeShopListItem item = adapter.getItem(i);
            // getItem gives null for header and card rows. Their view type is a layout id, turned
            // back into its resource name, for example rv_my_list_header.
            rows.add(item != null ? item.name : rv.getResources().getResourceEntryName(adapter.getItemViewType(i)));
        }
        return rows;
    }

    /** A swipe as ItemTouchHelper reports it to the list's callback. */
    private static void swipeLeft(View list, int position) throws Exception {
        RecyclerView rv = list.findViewById(R.id.rv);
        // Reads RecyclerView's private mItemDecorations to find the attached ItemTouchHelper and
        // then its private mCallback. Calling onSwiped on that callback skips the gesture but runs
        // the list's own swipe handling.
        Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
        decorations.setAccessible(true);
        for (Object decoration : (List<?>) decorations.get(rv)) {
            if (decoration instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(decoration)).onSwiped(rv.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
    }

    private static View openSheet(Activity main, View list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv);
        // Each row's right_btn opens the item sheet; the 3-second idle lets ShopItemFragment
        // attach before it is looked up.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.right_btn).performClick();
        AppHost.idle(3000);
        return AppHost.fragment(main, ShopItemFragment.class).getView();
    }
}
