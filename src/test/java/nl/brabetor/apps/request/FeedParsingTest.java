/*
 * Hands JSON strings straight to ParseWrapper.IMPL for FeedObject, with no network, and checks
 * which item class each "_type" becomes, how a missing type fails, an offer's parcel round trip
 * and the validity text of periods close to their end. parse() builds the wrapper with a callback
 * that does nothing, because only parse's return value is used. The date test first puts a
 * translation map on the App instance, since the expected texts come from that map with %count%
 * filled in.
 */
package nl.brabetor.apps.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.tabs.SimpleNetCallback;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server feed as ParseWrapper turns it into the app's item classes, and an item passed between screens. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {

    private static FeedObject parse(String json) {
        ParseWrapper.IMPL<FeedObject> wrapper = new ParseWrapper.IMPL<>(new SimpleNetCallback<FeedObject>() {
            @Override
            public void onSuccess(FeedObject result, int statusCode) {
            }
        }, FeedObject.class);
        // JsonParser turns the text into a JsonElement tree, which the wrapper maps to FeedObject.
        return wrapper.parse(JsonParser.parseString(json));
    }

    @Test
    public void eachTypeReachesItsClassAndAnUnknownOneIsDropped() {
        // Eight elements go in but seven classes are expected: the "banner" element is dropped;
        // ids 1 to 8 follow the order, so position i holds id i + 1.
        FeedObject feed = parse("{\"total\":8,\"items\":["
                + "{\"_type\":\"offer-ref\",\"id\":1},"
                + "{\"_type\":\"flyer-ref\",\"id\":2},"
                + "{\"_type\":\"category-ref\",\"id\":3},"
                + "{\"_type\":\"product-keyword\",\"id\":4},"
                + "{\"_type\":\"store-ref\",\"id\":5},"
                + "{\"_type\":\"featured_store\",\"id\":6,\"online_flyers\":{\"items\":[{\"_type\":\"flyer-ref\",\"id\":9}]}},"
                + "{\"_type\":\"story\",\"id\":7},"
                + "{\"_type\":\"banner\",\"id\":8}]}");

        List<ItemTypeV2> items = feed.getElements();
        Class<?>[] expected = {TypeOffer.class, TypeFlier.class, TypeCategory.class, TypeKeyword.class,
                TypeStoreSimple.class, TypeFeaturedStore.class, TypeStory.class};
        // The size check comes first so that an extra or missing item fails here rather than in
        // the loop.
        assertEquals(expected.length, items.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], items.get(i).getClass());
            assertEquals(i + 1, items.get(i).id);
        }
        // The flyer-ref nested inside online_flyers also comes out as a TypeFlier.
        assertTrue(((TypeFeaturedStore) items.get(5)).getOnlineFliersList().get(0) instanceof TypeFlier);
        // The story keeps its id as text as well, "7" for id 7.
        assertEquals("7", ((TypeStory) items.get(6)).stringId);
    }

    @Test(expected = NullPointerException.class)
    public void anElementWithoutTypeFailsTheWholeFeed() {
        // The second element has no "_type"; the expected NullPointerException means the whole
        // parse fails rather than dropping that element.
        parse("{\"items\":[{\"_type\":\"offer-ref\",\"id\":1},{\"id\":2}]}");
    }

    @Test
    public void anOfferSurvivesTheParcelBetweenScreens() {
        TypeOffer offer = (TypeOffer) parse("{\"items\":[{\"_type\":\"offer-ref\",\"id\":11,\"name\":\"Kaffee\","
                + "\"offer_price\":\"4.99\",\"normal_price\":\"6.49\",\"image_tn\":{\"url\":\"http://x/o.png\"},"
                + "\"store\":{\"id\":3,\"name\":\"Markt\"}}]}").getElements().get(0);

        Parcel parcel = Parcel.obtain();
        offer.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is set back to 0 before
        // reading.
        parcel.setDataPosition(0);
        TypeOffer copy = TypeOffer.CREATOR.createFromParcel(parcel);

        // Ids, names and prices as strings, the image URL and the nested store's id all come back
        // unchanged.
        assertEquals(11, copy.id);
        assertEquals("Kaffee", copy.name);
        assertEquals("4.99", copy.offerPrice);
        assertEquals("6.49", copy.normalPrice);
        assertEquals("http://x/o.png", copy.imageData.getUrl());
        assertEquals(3, copy.store.getId());
    }

    @Test
    public void aPeriodEndingWithinTwoDaysCountsItsHoursOrSaysTomorrow() {
        App.getInstance().setTranslationModel(new Gson().fromJson("{\"map\":{"
                + "\"DATE_STILL_VALID_HOURS\":\"Noch %count% Stunden gültig\","
                + "\"DATE_VALID_UNTIL_TOMORROW\":\"Gültig bis morgen\"}}", TranslationResponseModel.class));
        long hour = 3_600_000L;
        String[] expected = {"Noch 17 Stunden gültig", "Gültig bis morgen"};
        // Periods ending 17.5 h and 24.5 h from now; 17.5 h is expected to read as 17 hours, and
        // 24.5 h as tomorrow.
        long[] ends = {17 * hour + hour / 2, 24 * hour + hour / 2};
        for (int i = 0; i < ends.length; i++) {
            // Each period began an hour ago, so it is already running.
            String start = at(-hour), end = at(ends[i]);
            TypeOffer offer = (TypeOffer) parse("{\"items\":[{\"_type\":\"offer-ref\",\"id\":1,"
                    + "\"valid_period\":{\"start\":\"" + start + "\",\"end\":\"" + end + "\"}}]}").getElements().get(0);
            assertEquals(expected[i], offer.validPeriod.getDateDisplay(true));
            // A ModelDateRangeDto built directly from the same strings must give the same text as
            // the parsed offer's period.
            assertEquals(expected[i], new ModelDateRangeDto("type", start, end).getDateFlyer());
        }
    }

    private static String at(long fromNow) {
        // Local time to the second; Locale.US keeps the digits ASCII whatever the default locale
        // is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + fromNow));
    }
}
