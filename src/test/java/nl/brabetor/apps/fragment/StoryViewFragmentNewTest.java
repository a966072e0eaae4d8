/*
 * Drives the story viewer with Robolectric against a stub server. Each viewer test launches the
 * app as a returning guest, taps a card in the home feed's stories row, then feeds touch events to
 * the viewer's touch layer and moves the main looper's clock to step through pages. state() packs
 * the outer pager's story index, the inner pager's page index and the header text into one string,
 * so each step is checked with a single comparison. The server's clickstream and a direct stories
 * request show what the app reported and what it will list next. The main activity is held in a
 * field that openStory sets, so story(), state(), tapAt and touch work only after openStory has
 * run.
 */
package nl.brabetor.apps.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.brabetor.app.R;
import nl.brabetor.app.activityV2.FlyerActivity;
import nl.brabetor.app.config.Tag;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.tabs.AppUtils;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.apps.helper.ToolTip;
import nl.brabetor.apps.request.RequestManager;
import nl.brabetor.apps.viewpager.HostFragment;
import nl.brabetor.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

/**
 * Stories from the home feed's stories row. Berlin's stories: a flyer story of flyer 101 (3 pages), a
 * top list of three offers and a flyer story of flyer 103.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class StoryViewFragmentNewTest {

    private StubServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and AppHost.stopServer clears the API setting and the
        // activity controllers, so nothing carries over between tests.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void storyStepsThroughItsPagesToTheNextStoryAndOpensItsFlyerAtThePage() {
        // Card 0 is flyer 101's story; "0/0" means story 0, page 0.
        RecyclerView row = openStory(0);
        assertEquals("0/0 Wochenangebote", state());

        // A tap 10 px from the viewer's right edge moves one page forward without waiting for the
        // timer.
        tapAt(story().getWidth() - 10, 200); // right half
        assertEquals("0/1 Wochenangebote", state());
        // pass moves only the main looper's clock, so the page's timer fires with no real waiting.
        pass(5100); // the page's time is up
        assertEquals("0/2 Wochenangebote", state());

        View open = story().findViewById(R.id.open_btn);
        // getTop is relative to the button's parent, so the parent's top is added to bring y into
        // the viewer's coordinates; the extra 10 puts the tap just inside the button's upper edge.
        tapAt(open.getLeft() + open.getWidth() / 2f, ((View) open.getParent()).getTop() + open.getTop() + 10);
        Intent flyer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());
        // The story's page 2, counted from 0, is expected to reach the flyer screen as page number
        // 3.
        assertEquals(101, flyer.getIntExtra(Tag.FLYER_ID, 0));
        assertEquals(3, flyer.getIntExtra(Tag.FLYER_NUMBER_PAGE, 0));
        // Clickstream calls travel over the network, so the server is polled for up to 5000 ms;
        // containsAll ignores order and any other events.
        assertTrue(AppHost.waitUntil(() -> clickstream().containsAll(Arrays.asList("impression story-open", "page-view story", "button-click story")), 5000));

        tapAt(story().getWidth() - 10, 200); // to the closing flyer card, then on to the next story
        pass(5100);
        // Only the story index and page are checked here, not the next story's header.
        assertTrue(state().startsWith("1/0 "));

        story().findViewById(R.id.action_close).performClick();
        // The idle lets the fragment's removal run before story() looks at the content container
        // again.
        AppHost.idle(300);
        assertNull(story());
        // the seen flyer story left the home row
        assertEquals(2, row.getAdapter().getItemCount());
    }

    @Test
    public void topListShowsEachOffersHeaderPausesWhileHeldAndOpensThePagesOffer() {
        // Card 1 is the top list of three offers.
        RecyclerView row = openStory(1);
        long down = SystemClock.uptimeMillis();
        // down is kept so that the ACTION_UP below carries the same down time and ends the same
        // gesture.
        touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // The finger stays down for 6000 ms, longer than a page's time; the page still reads 0
        // afterwards, so holding pauses playback.
        pass(6000);
        assertEquals("1/0 Fernseher 55 Zoll 4K", state());
        touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 200, 0));
        // The page's time left after the hold isn't fixed by the test, so the clock moves 100 ms
        // at a time until the story leaves page 0, or at most 6000 ms.
        for (int ms = 0; ms < 6000 && state().startsWith("1/0"); ms += 100) {
            pass(100); // the rest of the page's time
        }
        assertEquals("1/1 Kabellose Kopfhörer", state());

        View open = story().findViewById(R.id.open_btn);
        tapAt(open.getLeft() + open.getWidth() / 2f, ((View) open.getParent()).getTop() + open.getTop() + 10);
        AppHost.idle(300);
        // The offer opens as a fragment tagged "tag_offer" in the main activity, not as a new
        // activity, so no started intent is checked.
        Fragment offer = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tag_offer");
        // The offer opened is the one on page 1, not page 0.
        assertEquals(1012, offer.getArguments().getInt("offerId"));
        // a top list is not remembered as seen
        assertEquals(3, row.getAdapter().getItemCount());
    }

    @Test
    public void aSeenStoryStaysOutOfTheStoriesForTwoDays() {
        // Marks story 101 as seen; the next stories request must then leave it out.
        AppUtils.rememberObject(new TypeStory(101));
        assertFalse(storyObjectIds().contains(101));

        // two days and a minute later (the entry's time set back: the app reads the real clock)
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("remembered_objects", 0);
        // Remembered entries are stored as a string under the class's full name in the
        // "remembered_objects" preferences.
        String key = TypeStory.class.getName();
        long then = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - 60000;
        // The regex rewrites every "time" number in that stored string, so each remembered story
        // under the key ages, not only 101; commit() writes at once, before the next read.
        store.edit().putString(key, store.getString(key, "").replaceAll("\"time\":\\d+", "\"time\":" + then)).commit();
        RequestManager.rememberedStories = null; // the next start
        // 2 days plus 60 s is past the two days, so 101 is listed again.
        assertTrue(storyObjectIds().contains(101));
    }

    /** "event screen" of each call the server's clickstream recorded. */
    private List<String> clickstream() {
        List<String> calls = new ArrayList<>();
        // The server's clickstream endpoint returns a JSON object whose "items" array holds one
        // entry per recorded call.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "clickstream").openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement call : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("items")) {
                // Each entry must have "event" and "screen" strings; for example "impression" and
                // "story-open" give "impression story-open".
                calls.add(call.getAsJsonObject().get("event").getAsString() + " " + call.getAsJsonObject().get("screen").getAsString());
            }
        } catch (IOException e) {
            // A failed read fails the test instead of returning a partial list.
            throw new AssertionError(e);
        }
        return calls;
    }

    private List<Integer> storyObjectIds() {
        List<Integer> ids = new ArrayList<>();
        // A one-element array lets the anonymous callback hand the feed back, since it can only
        // capture effectively final locals.
        FeedObject[] result = new FeedObject[1];
        RequestManager.getStories(null, 0, new SimpleNetCallback<FeedObject>() {
            @Override
            public void onSuccess(FeedObject feed, int code) {
                result[0] = feed;
            }
        });
        // waitUntil idles the main looper so the callback can be delivered; the test fails if no
        // feed comes within 10000 ms.
        assertTrue(AppHost.waitUntil(() -> result[0] != null, 10000));
        for (ItemTypeV2 item : result[0].getElements()) {
            // Every element is cast to TypeStory, so any other item type in the reply would throw
            // ClassCastException.
            ids.add(((TypeStory) item).objectId);
        }
        return ids;
    }

    /** Starts the app, taps the story card at the position and returns the stories row. */
    private RecyclerView openStory(int position) {
        ToolTip.remember("story"); // no first-time tooltip, which would hold playback
        main = AppHost.launchReturningUser();
        // The tag has the form FragmentPagerAdapter gives the fragment at page 0, the home tab;
        // getTopFragment then yields the screen on top of that tab's stack.
        Fragment home = ((HostFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_container + ":0")).getTopFragment();
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);
        // Waits until the first home row is laid out and is the stories row, recognised by its
        // story_cover view.
        assertTrue(AppHost.waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.story_cover) != null, 10000));
        RecyclerView row = list.getChildAt(0).findViewById(R.id.rv);
        ShadowChoreographer.setPaused(true); // frames follow the clock, so playback takes its time
        // getChildAt counts laid-out children, not adapter positions, so position picks the card
        // only while the row starts at its first card.
        row.getChildAt(position).performClick();
        AppHost.idle(300);
        return row;
    }

    private View story() {
        Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Null when the viewer has closed or another fragment fills the content container.
        return f instanceof StoryViewFragmentNew ? f.getView() : null;
    }

    /** "story/page header" of what the viewer shows. */
    private String state() {
        ViewPager2 stories = story().findViewById(R.id.view_pager);
        // A ViewPager2's first child is its internal RecyclerView; the holder at the current item
        // is the shown story.
        RecyclerView.ViewHolder group = ((RecyclerView) stories.getChildAt(0)).findViewHolderForAdapterPosition(stories.getCurrentItem());
        // At most 20 frames of 16 ms, about 320 ms; if the holder is still null, the next line
        // throws.
        for (int frame = 0; group == null && frame < 20; frame++) { // a new story is laid out on a later frame
            pass(16);
            group = ((RecyclerView) stories.getChildAt(0)).findViewHolderForAdapterPosition(stories.getCurrentItem());
        }
        int page = ((ViewPager2) group.itemView.findViewById(R.id.view_pager)).getCurrentItem();
        // For example story 1, page 0 of the top list gives "1/0 Fernseher 55 Zoll 4K".
        return stories.getCurrentItem() + "/" + page + " " + ((TextView) story().findViewById(R.id.store_name)).getText();
    }

    private void tapAt(float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, a short tap rather than a hold.
        touch(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(100);
    }

    private void touch(MotionEvent event) {
        // Events go straight to the touch layer, bypassing the activity's dispatch, so coordinates
        // are relative to that layer.
        story().findViewById(R.id.touch_frame_layout).dispatchTouchEvent(event);
    }

    private static void pass(long ms) {
        // idleFor runs the tasks due within the span on the main looper's clock only; unlike
        // AppHost.idle, no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
