package nl.brabetor.app;

public final class BuildConfig {
  public static final String API_AUDIENCE = "de";

  public static final String API_LOCALE = "de_DE";

  public static final String APPLICATION_ID = "de.prospektangebote.app";

  public static final String BUILD_TYPE = "release";

  public static final String CITY = "Berlin";

  public static final String CLICKSTREAM_URL = "https://clickstream-api.offers.example/api/";

  public static final String COUNTRY_CODE = "DE";

  public static final boolean DEBUG = false;

  public static final String FLAVOR = "DE-";

  public static final double LATITUDE = 52.51d;

  public static final String LOCALE_TAG = "de-DE";

  public static final double LONGITUDE = 13.38d;

  public static final String SLUG = "berlin";

  public static final String URL = "https://api.offers.example/api/";

  public static final int VERSION_CODE = 85;

  public static final String VERSION_NAME = "2.2.0";
}
