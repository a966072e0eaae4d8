/*
 * Tests the profile editor and logging out for a user who has logged in with Facebook. setUp
 * starts a StubServer, stores a push device id in preferences and opens More on tab 4. It then
 * follows the login button to the welcome screen, taps the Facebook option and waits for that
 * screen to finish with RESULT_OK before resuming main, so each test starts logged in. One test
 * edits first name, gender and birth date, saves through the unsaved-changes bar and reads the
 * profile back from the server. The other logs out and checks the push registration, token,
 * favourites and login button.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Collections;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The profile and logging out, after logging in with Facebook from More's login button,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEditFragmentTest {

    private StubServer server;
    private Activity main;
    private MoreFragment more;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The logout test later looks for this push id in the server's push-notification lists.
        SharedPreferencesHelper.putString(App.context(), "push_id_key", "fcm-device-1");
        main = AppHost.launchReturningUser();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        AppHost.idle(1000);
        more = AppHost.fragment(main, MoreFragment.class);
        more.getView().findViewById(R.id.btn_login).performClick();
        Activity welcome = AppHost.next(2000);
        ((View) welcome.findViewById(R.id.buttonRegisterFacebook).getParent()).performClick();
        assertTrue(AppHost.waitUntil(welcome::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertFalse(User.getInstance().isGuestUser());
        // Resuming main gives More the chance to update for the logged-in user before the tests
        // read its views.
        AppHost.resume(main);
        AppHost.idle(1000);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void editsAreSavedFromTheUnsavedChangesBar() {
        RecyclerView rows = openProfile();
        TextView save = AppHost.fragment(main, AccountEditFragment.class).getView().findViewById(R.id.right_btn);
        // Save starts disabled and becomes enabled as soon as a first name is typed.
        assertFalse(save.isEnabled());
        ((TextView) row(rows, UserEnum.VOORNAME).findViewById(R.id.item_right_txt)).setText("Fritz");
        assertTrue(save.isEnabled());
        row(rows, UserEnum.GESLACHT).findViewById(R.id.item_right_txt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        row(rows, UserEnum.GEBOORTEDATUM).findViewById(R.id.item_right_txt).performClick();
        AppHost.idle(300);
        DialogFragment picker = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("CalendarDialogFragment");
        // The date is confirmed without being changed, so the picker's default date is stored; its
        // year is checked below.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();

        // back with unsaved edits: Cancel or Save
        main.onBackPressed();
        // Pressing back with unsaved edits shows the bar, and its right button saves; the editor
        // has closed afterwards.
        main.findViewById(R.id.save_warning_parent).findViewById(R.id.right_btn).performClick();
        AppHost.idle(1500);
        assertNull(AppHost.fragment(main, AccountEditFragment.class));

        ModelGetProfile[] saved = new ModelGetProfile[1];
        // The profile is read back from the server, not from the screen, so the asserts show that
        // the edits were really sent.
        APIExtended.getProfile(new SimpleNetCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile result, int statusCode) {
                saved[0] = result;
            }
        });
        assertTrue(AppHost.waitUntil(() -> saved[0] != null, 5000));
        assertEquals("Fritz", saved[0].getFirstName());
        assertEquals("female", saved[0].getGender());
        // the picker's default year
        assertTrue(saved[0].getDateOfBirth().startsWith("1980/"));
        // first name, gender and birth date: 3 of 7
        assertEquals(43, saved[0].getCompletenessScore());

        // More greets the new name and shows the completeness
        assertTrue(((TextView) more.getView().findViewById(R.id.user_msg)).getText().toString().endsWith(" Fritz"));
        RecyclerView moreRows = more.getView().findViewById(R.id.more_rv);
        View status = null;
        // The loop stops at the first laid-out row that holds a status_progress view; if none
        // does, status stays null and the next line fails.
        for (int i = 0; status == null && i < moreRows.getChildCount(); i++)
            if (moreRows.getChildAt(i).findViewById(R.id.status_progress) != null) status = moreRows.getChildAt(i);
        assertTrue(((TextView) status.findViewById(R.id.title_view)).getText().toString().contains("43"));
    }

    @Test
    public void loggingOutReturnsToAGuest() {
        // The old token is kept so that the account's push list can still be queried after logout.
        String token = User.getInstance().getToken();
        RealmDataService.getInstance().addAllFavoriteStores(Collections.singletonList(2));
        // Before logout the device id is listed by the call made without a token argument.
        assertTrue(Screens.call(server, "GET", "push-notifications").toString().contains("fcm-device-1"));
        RecyclerView rows = openProfile();
        row(rows, UserEnum.UITLOGGEN).performClick();
        AppHost.idle(2000);
        // the device's push registration moves from the account to the guest
        assertEquals(0, Screens.call(server, "GET", "push-notifications", token).get("total").getAsInt());
        assertTrue(Screens.call(server, "GET", "push-notifications").toString().contains("fcm-device-1"));

        assertNull(AppHost.fragment(main, AccountEditFragment.class));
        assertTrue(User.getInstance().isGuestUser());
        // a new anonymous session
        assertTrue(User.getInstance().hasToken());
        // A different token shows that logout started a new anonymous session instead of keeping
        // the old one.
        assertNotEquals(token, User.getInstance().getToken());
        // The store favourited before logout is no longer stored locally.
        assertFalse(RealmDataService.isStoreFavorite(2));
        assertEquals(View.VISIBLE, more.getView().findViewById(R.id.btn_login).getVisibility());
    }

    private RecyclerView openProfile() {
        // The profile is opened from More by tapping the row with the translated PROFILE title.
        MoreFragmentTest.tapRow(main, App.translations().PROFILE);
        return AppHost.fragment(main, AccountEditFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /** The profile's row with this title, scrolled into view. */
    private static View row(RecyclerView rows, UserEnum title) {
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            // Each position is scrolled to and given time to lay out, because RecyclerView only
            // binds rows on screen; findViewHolderForAdapterPosition returns null for a row that
            // has not been bound.
            rows.scrollToPosition(position);
            AppHost.idle(100);
            TextView text = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_text);
            // Rows without an item_text view are skipped, and the match is made against the
            // translated title, not the enum name.
            if (text != null && Translation.get(title).equals(text.getText().toString()))
                return rows.findViewHolderForAdapterPosition(position).itemView;
        }
        // Reaching the end without a match fails the test and names the missing title.
        throw new AssertionError("no row " + title);
    }
}
