/*
 * Stand-in for the app's backend: the content side of the replacement server (not the real service).
 * Loads stubs/server/data/seed.json and turns its stores, flyers, offers, product keywords, categories,
 * stories and cities into the JSON the app parses (API.md §5-§6): filters, sort strategies, related items
 * and search. Dates are kept as day offsets from today, so the seed never runs out of date.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Collator;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class StubData {
    /** Page size of the flyer page images and so the pixel space of the hotspots. */
    static final int PAGE_W = 300, PAGE_H = 400;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Collator COLLATOR = Collator.getInstance(Locale.GERMAN);

    final JsonObject seed;
    final Map<Integer, JsonObject> stores = new LinkedHashMap<>(), flyers = new LinkedHashMap<>(),
            offers = new LinkedHashMap<>(), keywords = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            stories = new LinkedHashMap<>(), cities = new LinkedHashMap<>();

    StubData(File dataDir) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text).getAsJsonObject();
        index("stores", stores);
        index("flyers", flyers);
        index("offers", offers);
        index("product_keywords", keywords);
        index("categories", categories);
        index("stories", stories);
        index("cities", cities);
        // An offer without its own validity takes its flyer's.
        for (JsonObject o : offers.values()) {
            JsonObject f = flyers.get(i(o, "flyer_id"));
            if (!o.has("start_days") && f != null) {
                o.addProperty("start_days", i(f, "start_days"));
                o.addProperty("end_days", i(f, "end_days"));
            }
        }
    }

    private void index(String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    // ---- small JSON helpers ----

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? Double.NaN : e.getAsDouble();
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> r = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsInt());
        return r;
    }

    static JsonObject url(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** The FeedObject envelope (API.md §5.5). */
    static JsonObject feed(List<JsonObject> page, int total, int offset) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "feed");
        o.add("items", array(page));
        o.addProperty("total", total);
        o.addProperty("offset", offset);
        o.addProperty("page_size", page.size());
        return o;
    }

    static String day(int offsetDays, boolean end) {
        return LocalDate.now().plusDays(offsetDays).format(DAY) + (end ? " 23:59:59" : " 00:00:00");
    }

    static JsonObject period(JsonObject x) {
        JsonObject p = new JsonObject();
        p.addProperty("_type", "date_period");
        p.addProperty("start", day(i(x, "start_days"), false));
        p.addProperty("end", day(i(x, "end_days"), true));
        return p;
    }

    /** Valid today or later (flyers and offers whose end day has not passed). */
    static boolean valid(JsonObject x) {
        return i(x, "end_days") >= 0;
    }

    // ---- text matching ----

    static String norm(String s) {
        if (s == null) return "";
        return s.toLowerCase(Locale.GERMAN).replace("ä", "a").replace("ö", "o").replace("ü", "u").replace("ß", "ss").trim();
    }

    /** Every word of the query occurs in the text (case- and umlaut-insensitive). */
    static boolean matches(String text, String query) {
        String t = norm(text);
        for (String w : norm(query).split("\\s+")) if (!w.isEmpty() && !t.contains(w)) return false;
        return true;
    }

    String storeName(JsonObject x) {
        JsonObject st = stores.get(i(x, "store_id"));
        return st == null ? "" : s(st, "name");
    }

    String offerText(JsonObject o) {
        StringBuilder sb = new StringBuilder().append(s(o, "name")).append(' ').append(s(o, "description")).append(' ')
                .append(s(o, "sub_title")).append(' ').append(storeName(o));
        for (int k : ints(o, "keywords")) if (keywords.containsKey(k)) sb.append(' ').append(s(keywords.get(k), "name"));
        return sb.toString();
    }

    String flyerText(JsonObject f) {
        StringBuilder sb = new StringBuilder().append(s(f, "name")).append(' ').append(storeName(f));
        for (JsonObject o : offersOfFlyer(i(f, "id"))) sb.append(' ').append(offerText(o));
        return sb.toString();
    }

    // ---- geo ----

    /** Location filter of a request: filter.geo_lat/geo_lon/geo_dist (km, default 25) or filter.cities=slug. */
    static final class Geo {
        final double lat, lon, km;

        Geo(double lat, double lon, double km) {
            this.lat = lat;
            this.lon = lon;
            this.km = km;
        }
    }

    Geo geo(Map<String, String> q) {
        double km = num(q.get("filter.geo_dist"), 25);
        double lat = num(q.get("filter.geo_lat"), Double.NaN), lon = num(q.get("filter.geo_lon"), Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) return new Geo(lat, lon, km);
        String slug = q.get("filter.cities");
        for (JsonObject c : cities.values()) if (slug != null && slug.equals(s(c, "slug"))) return new Geo(d(c, "lat"), d(c, "lon"), km);
        return null;
    }

    static double num(String v, double def) {
        try {
            return v == null ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A store without coordinates sells online and is in range everywhere. */
    boolean near(JsonObject store, Geo g) {
        if (g == null || store == null || !store.has("lat")) return true;
        return km(g.lat, g.lon, d(store, "lat"), d(store, "lon")) <= g.km;
    }

    boolean nearStoreOf(JsonObject x, Geo g) {
        return near(stores.get(i(x, "store_id")), g);
    }

    // ---- selections ----

    List<JsonObject> validFlyers(Geo g) {
        return flyers.values().stream().filter(f -> valid(f) && nearStoreOf(f, g)).collect(Collectors.toList());
    }

    List<JsonObject> validOffers(Geo g) {
        return offers.values().stream().filter(o -> valid(o) && nearStoreOf(o, g)).collect(Collectors.toList());
    }

    List<JsonObject> offersOfFlyer(int flyerId) {
        return offers.values().stream().filter(o -> i(o, "flyer_id") == flyerId).collect(Collectors.toList());
    }

    List<JsonObject> flyersOfStore(int storeId) {
        return sort(flyers.values().stream().filter(f -> valid(f) && i(f, "store_id") == storeId).collect(Collectors.toList()), "newest", "flyer");
    }

    int offersCount(int storeId) {
        return (int) offers.values().stream().filter(o -> valid(o) && i(o, "store_id") == storeId).count();
    }

    /** Category ids of a flyer, an offer or a store. */
    Set<Integer> cats(JsonObject x) {
        Set<Integer> r = new HashSet<>(ints(x, "categories"));
        if (x.has("category")) r.add(i(x, "category"));
        return r;
    }

    static Predicate<JsonObject> inCategories(Set<Integer> wanted, java.util.function.Function<JsonObject, Set<Integer>> of) {
        return x -> wanted == null || of.apply(x).stream().anyMatch(wanted::contains);
    }

    static Set<Integer> idSet(String csv) {
        if (csv == null || csv.trim().isEmpty()) return null;
        Set<Integer> r = new LinkedHashSet<>();
        for (String p : csv.split(",")) {
            try {
                r.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
                // a non-numeric id matches nothing
            }
        }
        return r;
    }

    // ---- sorting ----

    /**
     * Sorts by strategy alias; kind = flyer, offer, store, keyword. Unknown aliases leave the default order,
     * which is newest for flyers and offers, alpha for stores and popular for keywords.
     */
    List<JsonObject> sort(List<JsonObject> list, String alias, String kind) {
        if (alias == null || alias.isEmpty()) alias = "store".equals(kind) ? "alpha" : "keyword".equals(kind) ? "popular" : "newest";
        Comparator<JsonObject> byId = Comparator.comparingInt(x -> i(x, "id"));
        Comparator<JsonObject> newest = "store".equals(kind)
                ? Comparator.comparingInt((JsonObject st) -> flyersOfStore(i(st, "id")).stream().mapToInt(f -> i(f, "start_days")).max().orElse(-9999)).reversed()
                : Comparator.comparingInt((JsonObject x) -> i(x, "start_days")).reversed().thenComparing(byId.reversed());
        Comparator<JsonObject> popular = Comparator.comparingInt((JsonObject x) -> i(x, "popularity")).reversed().thenComparing(byId);
        Comparator<JsonObject> c;
        switch (alias) {
            case "alpha":
                c = Comparator.comparing((JsonObject x) -> s(x, "name"), COLLATOR);
                break;
            case "popular":
                c = popular;
                break;
            case "trending":
                c = Comparator.comparingInt((JsonObject x) -> i(x, "popularity") + 10 * Math.min(0, i(x, "start_days"))).reversed().thenComparing(byId);
                break;
            case "almost_expired":
                c = Comparator.comparingInt((JsonObject x) -> i(x, "end_days")).thenComparing(byId);
                break;
            case "spotlight":
                c = Comparator.comparing((JsonObject x) -> !spotlight(x)).thenComparing(newest);
                break;
            case "newest":
                c = "keyword".equals(kind) ? byId.reversed() : newest;
                break;
            default:
                return list;
        }
        List<JsonObject> r = new ArrayList<>(list);
        r.sort(c);
        return r;
    }

    private boolean spotlight(JsonObject x) {
        if (x.has("spotlight")) return b(x, "spotlight");
        JsonObject st = stores.get(i(x, "store_id"));
        return st != null && b(st, "spotlight");
    }

    // ---- related ----

    List<JsonObject> relatedOffers(JsonObject o) {
        Set<Integer> kw = new HashSet<>(ints(o, "keywords"));
        Map<JsonObject, Integer> score = new LinkedHashMap<>();
        for (JsonObject x : offers.values()) {
            if (x == o || !valid(x)) continue;
            int sc = 3 * (int) ints(x, "keywords").stream().filter(kw::contains).count()
                    + (i(x, "category") == i(o, "category") ? 2 : 0) + (i(x, "store_id") == i(o, "store_id") ? 1 : 0);
            if (sc > 0) score.put(x, sc);
        }
        List<JsonObject> r = new ArrayList<>(score.keySet());
        r.sort(Comparator.comparingInt((JsonObject x) -> score.get(x)).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject x) -> i(x, "popularity")).reversed()));
        return r;
    }

    /** Flyers of other stores that share a category with this store. */
    List<JsonObject> relatedFlyers(JsonObject store) {
        Set<Integer> c = cats(store);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject f : flyers.values())
            if (valid(f) && i(f, "store_id") != i(store, "id") && cats(f).stream().anyMatch(c::contains)) r.add(f);
        return r;
    }

    List<JsonObject> relatedStores(JsonObject store) {
        Set<Integer> c = cats(store);
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject st : stores.values())
            if (st != store && cats(st).stream().anyMatch(c::contains)) r.add(st);
        r.sort(Comparator.comparingInt((JsonObject x) -> (int) cats(x).stream().filter(c::contains).count()).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject x) -> i(x, "popularity")).reversed()));
        return r;
    }

    /** Keywords named in the text (either way round) or carried by offers that match the text. */
    List<JsonObject> relatedKeywords(String text) {
        String t = norm(text);
        Map<JsonObject, Integer> score = new LinkedHashMap<>();
        for (JsonObject k : keywords.values()) {
            String n = norm(s(k, "name"));
            boolean direct = !t.isEmpty() && (t.contains(n) || n.contains(t));
            for (String w : t.split("[^\\p{L}\\p{N}]+")) if (w.length() >= 3 && n.contains(w)) direct = true;
            if (direct) score.put(k, 2);
        }
        for (JsonObject o : offers.values()) {
            if (!valid(o) || t.isEmpty() || !matches(s(o, "name"), text)) continue;
            for (int kid : ints(o, "keywords")) if (keywords.containsKey(kid)) score.putIfAbsent(keywords.get(kid), 1);
        }
        List<JsonObject> r = new ArrayList<>(score.keySet());
        r.sort(Comparator.comparingInt((JsonObject x) -> score.get(x)).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject x) -> i(x, "popularity")).reversed()));
        return r;
    }

    List<JsonObject> offersOfKeyword(int keywordId, Geo g) {
        return validOffers(g).stream().filter(o -> ints(o, "keywords").contains(keywordId)).collect(Collectors.toList());
    }

    // ---- element builders (img = absolute base URL of the image folder) ----

    JsonObject storeRef(JsonObject st, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "store-ref");
        o.addProperty("id", i(st, "id"));
        o.addProperty("name", s(st, "name"));
        o.addProperty("slug", s(st, "slug"));
        o.add("logo_tn", url(img + s(st, "logo")));
        return o;
    }

    /** TypeStore: the store page and favourite lists; online_flyers is a JSON array of flyer-refs. */
    /** The store's locations, nearest to the given point first (seed order without one). */
    List<JsonObject> locations(JsonObject st, Geo g) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("_type", "store-location");
            list.add(l);
        }
        if (g != null) list.sort(Comparator.comparingDouble((JsonObject l) -> km(g.lat, g.lon, d(l, "lat"), d(l, "lon"))));
        return list;
    }

    JsonObject storeFull(JsonObject st, String img) {
        JsonObject o = storeRef(st, img);
        int id = i(st, "id");
        o.addProperty("website_url", s(st, "website_url"));
        o.addProperty("content", s(st, "content"));
        o.addProperty("locations_count", locations(st, null).size());
        o.addProperty("offers_count", offersCount(id));
        JsonArray fl = new JsonArray();
        for (JsonObject f : flyersOfStore(id)) fl.add(flyerRef(f, img));
        o.add("online_flyers", fl);
        return o;
    }

    static String pageImage(int flyerId, int page) {
        return "page_" + ((flyerId + page) % 3 + 1) + ".png";
    }

    JsonObject flyerRef(JsonObject f, String img) {
        JsonObject o = new JsonObject();
        JsonObject st = stores.get(i(f, "store_id"));
        o.addProperty("_type", "flyer-ref");
        o.addProperty("id", i(f, "id"));
        o.addProperty("name", s(f, "name"));
        JsonArray sts = new JsonArray();
        sts.add(storeRef(st, img));
        o.add("stores", sts);
        o.addProperty("store_record_flyer_impressions", true);
        o.addProperty("store_id", i(st, "id"));
        o.addProperty("store_name", s(st, "name"));
        o.add("period", period(f));
        JsonObject cover = url(img + pageImage(i(f, "id"), 1));
        o.add("cover_tn", cover);
        o.add("cover_tn_webp", cover);
        o.addProperty("in_newest", i(f, "start_days") >= -2);
        o.addProperty("spotlight", b(f, "spotlight"));
        o.addProperty("popular", i(f, "popularity") >= 80);
        o.addProperty("popular_lt", i(f, "popularity") >= 60 && i(f, "popularity") < 80);
        o.addProperty("in_webview", false);
        o.addProperty("ext_webview", false);
        return o;
    }

    /** ResponseModelFlyer (flyers/{id}): the flyer-ref fields plus pages with hotspots. */
    JsonObject flyerFull(JsonObject f, String img) {
        JsonObject o = flyerRef(f, img);
        int id = i(f, "id"), storeId = i(f, "store_id");
        JsonArray pages = new JsonArray();
        for (int n = 1; n <= i(f, "pages"); n++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", id * 100 + n);
            p.addProperty("flyer_id", id);
            p.addProperty("store_id", storeId);
            JsonObject pic = url(img + pageImage(id, n));
            for (String k : new String[]{"page", "page_webp", "page_lrg", "page_lrg_webp"}) p.add(k, pic);
            JsonArray spots = new JsonArray();
            int slot = 0;
            for (JsonObject off : offersOfFlyer(id)) {
                if (i(off, "page") != n) continue;
                JsonObject h = new JsonObject();
                int x1 = 15 + (slot % 2) * 140, y1 = 20 + (slot / 2) * 125;
                h.addProperty("_id", i(off, "id"));
                h.addProperty("x1", x1);
                h.addProperty("y1", y1);
                h.addProperty("x2", x1 + 130);
                h.addProperty("y2", y1 + 110);
                h.addProperty("link", offerUrl(off));
                spots.add(h);
                slot++;
            }
            JsonObject hs = new JsonObject();
            hs.add("items", spots);
            hs.addProperty("page_width", PAGE_W);
            hs.addProperty("page_height", PAGE_H);
            p.add("hotspots", hs);
            pages.add(p);
        }
        o.add("pages", pages);
        o.add("tracking_pixels", new JsonArray());
        return o;
    }

    String offerUrl(JsonObject off) {
        String site = s(stores.get(i(off, "store_id")), "website_url");
        if (!site.startsWith("http")) site = "https://" + site;
        return site + "/angebote/" + i(off, "id");
    }

    JsonObject offerRef(JsonObject off, String img) {
        JsonObject o = new JsonObject();
        JsonObject st = stores.get(i(off, "store_id"));
        o.addProperty("_type", "offer-ref");
        o.addProperty("id", i(off, "id"));
        o.addProperty("name", s(off, "name"));
        o.addProperty("description", s(off, "description"));
        o.addProperty("sub_title", s(off, "sub_title"));
        o.add("store", storeRef(st, img));
        JsonObject f = flyers.get(i(off, "flyer_id"));
        if (f != null) o.add("flyer", flyerRef(f, img));
        o.add("image_tn", url(img + s(off, "image")));
        o.addProperty("offer_price", s(off, "offer_price"));
        o.addProperty("normal_price", s(off, "normal_price"));
        o.add("valid_period", period(off));
        o.addProperty("external_url", offerUrl(off));
        return o;
    }

    JsonObject keywordRef(JsonObject k) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "product-keyword");
        o.addProperty("id", i(k, "id"));
        o.addProperty("name", s(k, "name"));
        return o;
    }

    JsonObject categoryRef(JsonObject c, List<JsonObject> flyersOrNull, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "category-ref");
        o.addProperty("id", i(c, "id"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("slug", s(c, "slug"));
        if (flyersOrNull != null) {
            JsonArray a = new JsonArray();
            for (JsonObject f : flyersOrNull) a.add(flyerRef(f, img));
            o.add("flyers", a);
        }
        return o;
    }

    List<JsonObject> flyersOfCategory(int categoryId, Geo g) {
        return sort(validFlyers(g).stream().filter(f -> cats(f).contains(categoryId)).collect(Collectors.toList()), "newest", "flyer");
    }

    JsonObject featuredStore(JsonObject st, Geo g, String img) {
        JsonObject o = storeRef(st, img);
        o.addProperty("_type", "featured_store");
        List<JsonObject> fl = new ArrayList<>(), of = new ArrayList<>();
        for (JsonObject f : flyersOfStore(i(st, "id"))) fl.add(flyerRef(f, img));
        for (JsonObject x : sort(validOffers(g), "popular", "offer"))
            if (i(x, "store_id") == i(st, "id") && of.size() < 10) of.add(offerRef(x, img));
        o.add("online_flyers", feed(fl, fl.size(), 0));
        o.add("online_offers", feed(of, of.size(), 0));
        return o;
    }

    JsonObject story(JsonObject sto, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "story");
        o.addProperty("id", i(sto, "id"));
        o.addProperty("object_id", i(sto, "object_id"));
        o.addProperty("object_type", s(sto, "object_type"));
        o.addProperty("title", s(sto, "title"));
        JsonArray pages = new JsonArray();
        if ("flyer".equals(s(sto, "object_type"))) {
            JsonObject f = flyers.get(i(sto, "object_id"));
            for (int n = 1; n <= i(f, "pages"); n++)
                pages.add(storyPage(img + pageImage(i(f, "id"), n), i(f, "id"), display(s(f, "name"), f, img)));
        } else {
            for (int oid : ints(sto, "offers")) {
                JsonObject off = offers.get(oid);
                pages.add(storyPage(img + s(off, "image"), oid, display(s(off, "name"), off, img)));
            }
        }
        o.add("pages", pages);
        if (pages.size() > 0) {
            o.add("display_info", pages.get(0).getAsJsonObject().getAsJsonObject("display_info"));
        }
        return o;
    }

    private static JsonObject storyPage(String url, int objectId, JsonObject display) {
        JsonObject p = new JsonObject();
        p.addProperty("url", url);
        p.addProperty("object_id", objectId);
        p.add("display_info", display);
        return p;
    }

    private JsonObject display(String title, JsonObject x, String img) {
        JsonObject d = new JsonObject();
        d.addProperty("title", title);
        d.addProperty("start", day(i(x, "start_days"), false));
        d.addProperty("end", day(i(x, "end_days"), true));
        JsonObject st = stores.get(i(x, "store_id"));
        JsonObject info = new JsonObject();
        info.addProperty("id", i(st, "id"));
        info.addProperty("logo_url", img + s(st, "logo"));
        d.add("store_info", info);
        return d;
    }

    JsonObject city(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "city");
        o.addProperty("id", i(c, "id"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("slug", s(c, "slug"));
        o.addProperty("country_code", s(c, "country_code"));
        JsonObject gps = new JsonObject();
        gps.addProperty("_type", "geo");
        gps.addProperty("lat", d(c, "lat"));
        gps.addProperty("lon", d(c, "lon"));
        o.add("gps", gps);
        return o;
    }
}
