/*
 * Checks rows of the More tab against the default stub server. setUp starts the server, launches
 * the app as a returning user, selects tab 4 and idles 1 s, so each test begins on More. Rows are
 * found by their translated title through tapRow(), which also waits for the opened screen. The
 * tests cover the FAQ list and one of its answers, the terms and privacy texts with their spans,
 * and the rating intent.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.BuildConfig;
import nl.brabetor.app.R;
import nl.brabetor.app.constants.enums.SettingsEnum;
import nl.brabetor.apps.helper.Translation;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The More tab's information rows from the start against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        main = AppHost.launchReturningUser();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        // Gives the More screen time to be attached before tests look it up.
        AppHost.idle(1000);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void faqListsTheServersQuestionsAndOpensAnAnswer() {
        tapRow(SettingsEnum.SETTINGSFAQ);
        RecyclerView list = AppHost.fragment(main, FAQFragment.class).getView().findViewById(R.id.rv);
        // The server's FAQ holds four questions.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Was kostet die App?", ((TextView) first.findViewById(R.id.faq_question)).getText().toString());
        // Answers start collapsed.
        assertEquals(View.GONE, first.findViewById(R.id.faq_answer).getVisibility());

        // After the tap, child 0 is looked up again and its answer must be visible with the
        // server's text.
        first.performClick();
        AppHost.idle(300);
        TextView answer = list.getChildAt(0).findViewById(R.id.faq_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Nichts. Alle Prospekte und Angebote sind kostenlos.", answer.getText().toString());
    }

    @Test
    public void termsAndPrivacyShowTheServersTextsWithTheirLinks() {
        tapRow(SettingsEnum.ALGEMENE_VOORVAARDEN);
        Spanned terms = (Spanned) body();
        assertTrue(terms.toString().startsWith("Nutzungsbedingungen. Diese App zeigt Prospekte"));
        // the last 20 characters link to the website
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        // The first clickable span starts exactly 20 characters before the end, for example at 180
        // in a 200-character text.
        assertEquals(terms.length() - 20, terms.getSpanStart(links[0]));
        // onClick(null) is called with no view; the started intent's data string then shows which
        // address the span opens.
        links[0].onClick(null);
        assertEquals("https://brochures.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Going back returns to More, so the privacy row can be tapped from the same list.
        main.onBackPressed();
        AppHost.idle(500);
        tapRow(SettingsEnum.PRIVACY_BELEID);
        Spanned privacy = (Spanned) body();
        assertTrue(privacy.toString().startsWith("Datenschutz"));
        // The privacy text's first URLSpan is a mail address.
        assertEquals("mailto:datenschutz@example.org", privacy.getSpans(0, privacy.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        tapRow(SettingsEnum.BEOORDEEL_ONZE_APP);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rating opens a view intent for the store page of this build's application id.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, intent.getDataString());
    }

    /**
     * Terms and privacy both open PrivacyPolicyFragment, so its textPrivacy holds whichever text
     * was opened last.
     */
    private CharSequence body() {
        return ((TextView) AppHost.fragment(main, PrivacyPolicyFragment.class).getView().findViewById(R.id.textPrivacy)).getText();
    }

    /**
     * The row is looked up by the translated label of the settings entry, which is what the row
     * displays.
     */
    private void tapRow(SettingsEnum title) {
        tapRow(main, Translation.get(title));
    }

    /** Taps More's row with this title and lets its screen load. */
    static void tapRow(Activity main, String title) {
        // Rows are visited one position at a time, each scrolled to and given 100 ms, so its view
        // holder exists even if it starts off screen. Rows without an item_text view are skipped.
        // The first matching row is clicked and given 2 s for its screen; if none matches, an
        // AssertionError names the title.
        RecyclerView rows = AppHost.fragment(main, MoreFragment.class).getView().findViewById(R.id.more_rv);
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            AppHost.idle(100);
            View row = rows.findViewHolderForAdapterPosition(position).itemView;
            TextView text = row.findViewById(R.id.item_text);
            if (text != null && title.equals(text.getText().toString())) {
                row.performClick();
                AppHost.idle(2000);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
