/*
 * Holds one set of user-interface strings. Each String field is bound through Gson's
 * @SerializedName to a JSON key that often differs from the Java name, so the annotation value,
 * not the field name, decides which JSON entry fills it. Some fields are public and read directly.
 * The rest are private behind get and set methods, and several getters under different names read
 * the same field, so one setter or one JSON key can change what many getters return. The
 * no-argument constructor leaves every field null, while the other passes the new instance to
 * TranslationsBackup.fillInDefaults.
 */
package nl.brabetor.app.webservice.translationService.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.brabetor.app.webservice.translationService.TranslationsBackup;

public class Map implements Serializable{


    @SerializedName("SEE_MORE_QUESTION")
     public String WANT_TO_SEE_MORE ;

    @SerializedName("VIEW_IN_FLYER")
     public String VIEW_IN_FLYER ;

    @SerializedName("OPEN_THIS_FLYER")
     public String OPEN_THIS_FLYER ;

    @SerializedName("VIEW_OFFER")
     public String VIEW_OFFER ;

    @SerializedName("CHECK")
     public String CHECK ;


    @SerializedName("OPEN_THIS_OFFER")
     public String OPEN_THIS_OFFER ;

    /**
     * Filled from the key CHECKED_OFF, not CHECKED_SECTION. Gson matches the annotation value
     * exactly, including case, so a differently written key leaves this field null when the
     * no-argument constructor was used.
     */
    @SerializedName("CHECKED_OFF")
     public String CHECKED_SECTION ;

    @SerializedName("CONFIRM_RESTRICTED_CONTENT")
     public String CONFIRM_RESTRICTED_CONTENT ;

    @SerializedName("YOUR_LOCATION")
     public String YOUR_LOCATION ;

    /**
     * First of three pitch strings: APP_PITCH_1 to APP_PITCH_3 fill loginStartInfo1 to
     * loginStartInfo3 in that order, and callers outside the class read them through
     * getLOGINSTARTINFO1 to getLOGINSTARTINFO3. Private access does not stop Gson, which sets
     * fields by reflection whatever their modifier.
     */
    @Expose
    @SerializedName("APP_PITCH_1")
     private String loginStartInfo1;

    @Expose
    @SerializedName("APP_PITCH_2")
     private String loginStartInfo2;

    @Expose
    @SerializedName("APP_PITCH_3")
     private String loginStartInfo3;


    @SerializedName("ADD_AS_FAVORITE")
     public String ADD_AS_FAVORITE;

    /**
     * The key IN_YOUR_VACINITY must appear with exactly this spelling in the JSON. This field is
     * read by getoNBOARDINGLOCATIONTITLE. The similarly named method onBoardingLocationTitle
     * returns a different field, locationTitle, filled from FLYERS_NEAR_YOU, so picking the wrong
     * accessor shows the other text.
     */
    @Expose
    @SerializedName("IN_YOUR_VACINITY")
     private String onboardingLocationTitle ;

    /**
     * Filled from SET_LOCATION, which is a different key from SET_YOUR_LOCATION (that one fills
     * setYourLocationTitle). The two can hold different texts, so check which key a screen needs
     * before swapping getters.
     */
    @Expose
    @SerializedName("SET_LOCATION")
    private String onboardingLocationOkButton ;

    /**
     * NOT_NOW_MAYBE_LATER is a separate key from NOT_NOW, which fills rateNotNow. Each getter
     * returns only its own key's text.
     */
    @Expose
    @SerializedName("NOT_NOW_MAYBE_LATER")
     private String onboardingLocationCancelButton ;

    @SerializedName("UP_TO_DATE_MESSAGE")
     public String UP_TO_DATE_MESSAGE ;

    @SerializedName("QUICK_AND_SIMPLE")
     public String QUICK_AND_SIMPLE ;

    @SerializedName("AUTOMATIC_LOCATION_NOT_DETECTED")
     private String automaticLocationNotDetected ;

    @Expose
    @SerializedName("WELCOME_TO_PLATFORM")
     private String loginStartWelcome ;

    @SerializedName("COUNT_FLYERS")
     public String COUNT_FLYERS ;

    @SerializedName("COUNT_OFFERS")
     public String COUNT_OFFERS ;

    @SerializedName("MANAGING_FAVORITES")
     public String MANAGING_FAVORITES ;

    @SerializedName("SAVE_YOUR_LIST")
     public String SAVE_YOUR_LIST ;

    @SerializedName("REMOVE_FROM_LIST")
     public String REMOVE_FROM_LIST ;

    /**
     * Also returned by getSEARCHRESULTFOLDERS and getSTOREPAGEFOLDERS. No setter writes this
     * field, so assigning the public field directly is the way to change all three readings at
     * once.
     */
    @SerializedName("FLYERS")
     public String FLYERS ;

    /**
     * Read and written under another name by getSUGGESTION and setSUGGESTION. A value set through
     * setSUGGESTION is therefore what code reading OFFERS directly sees.
     */
    @SerializedName("OFFERS")
     public String OFFERS ;

    @SerializedName("MORE")
     public String MORE ;

    /**
     * Read directly and by getSEARCHRESULTSHOPS, getSHOPSNAVIGATIONBARTITLE, getSTOREPAGESHOPS and
     * getTABBARSHOPS, and written by setTABBARSHOPS. All of them share this one value. For
     * example, if the JSON sets STORES to Shops and a caller then passes Outlets to
     * setTABBARSHOPS, each of those four getters returns Outlets.
     */
    @Expose
    @SerializedName("STORES")
     public String STORES ;

    /**
     * Also returned by getDISCOVERSEGMENTEDCONTROLCATEGORY, which has no setter partner, so
     * assigning this public field is how that getter's result changes.
     */
    @Expose
    @SerializedName("CATEGORIES")
     public String CATEGORIES;

    @Expose
    @SerializedName("ADD")
     public String ADD;

    @Expose
    @SerializedName("CONTINUE")
     public String CONTINUE;

    /**
     * Backs getSAVE, getSAVECHANGES and getSAVECHANGESALERTSAVEBUTTON, so setSAVE changes all
     * three together. The key SAVE_CHANGES fills a separate field, saveChanges, which none of
     * these getters read.
     */
    @Expose
    @SerializedName("SAVE")
     public String SAVE;

    @SerializedName("FAVORITE_STORES_PROS")
     public String FAVORITE_STORES_PROS ;

    @SerializedName("FILTER")
     public String FILTER ;

    @SerializedName("SEE_MORE_OFFERS_QUESTION")
     public String SEE_MORE_OFFERS_QUESTION ;

    @SerializedName("SEE_REST_OF_FLYER_QUESTION")
     public String SEE_REST_OF_FLYER_QUESTION ;

    @SerializedName("TOPICS")
     public String TOPICS ;

    @SerializedName("UNDERSTAND")
     public String UNDERSTAND ;

    @SerializedName("UNLIMITED_PRODUCTS_SHOPPINGLIST")
     public String UNLIMITED_PRODUCTS_SHOPPINGLIST ;

    @SerializedName("WHAT_TO_FOLLOW_QUESTION")
     public String WHAT_TO_FOLLOW_QUESTION ;

    /**
     * Reached only through getSaveChangesNew. For example, with SAVE set to Save and SAVE_CHANGES
     * set to Save changes in the JSON, getSAVECHANGES returns Save while getSaveChangesNew returns
     * Save changes. Choose the accessor by the key whose text is wanted.
     */
    @Expose
    @SerializedName("SAVE_CHANGES")
     private String saveChanges ;

    @SerializedName("CREATING_FAVORITES")
     public String CREATING_FAVORITES ;

    @SerializedName("FOLLOW_EXCLUSIVE_OFFERS")
     public String FOLLOW_EXCLUSIVE_OFFERS ;

    @SerializedName("MADE_CHANGES")
     public String MADE_CHANGES ;

    @SerializedName("DATA_LOSE_WARNING")
     public String DATA_LOSE_WARNING ;

    @SerializedName("SELECT_ONE_OFFER")
     public String SELECT_ONE_OFFER ;

    @SerializedName("OFFERS_FOR_STORE")
     public String OFFERS_FOR_STORE ;

    @SerializedName("HOTSPOTS")
     public String HOTSPOTS ;

    /**
     * The JSON key contains hyphens, which a Java identifier cannot hold. The annotation is
     * therefore the only place this spelling appears, and the underscored field name plays no part
     * in parsing.
     */
    @SerializedName("CHANGE-PASSWORD-WEBSITE")
     public String CHANGE_PASSWORD_WEBSITE ;

    /**
     * Filled from OPEN_IN_BROWSER and returned by getSTOREPAGEWEBSITEOPENINBROWSER. No setter
     * exists, so outside this class the value changes only through reflective filling.
     */
    @Expose
    @SerializedName("OPEN_IN_BROWSER")
     private String storePageWebsiteOpenInBrowser;

    /**
     * Both getSTOREPAGELOCATIONS and getSTOREPAGELOCATIONSNAVIGATIONTITLE return this field, and
     * neither has a setter, so the two always return the same text.
     */
    @Expose
    @SerializedName("LOCATIONS")
     private String storePageLocations ;

    /**
     * Filled from the singular key STORE, not STORES. getSHOP returns this field, while the
     * store-list getters read the public STORES field instead.
     */
    @Expose
    @SerializedName("STORE")
     private String shop ;

    @SerializedName("ACCOUNT")
     public String ACCOUNT ;

    @SerializedName("FOLLOW_HASH")
     public String FOLLOW_HASH ;

    @Expose
    @SerializedName("DELETE")
     public String DELETE ;

    @SerializedName("MAKE_TOPIC_FAVORITE_INFORM_MESSAGE")
     public String MAKE_TOPIC_FAVORITE_INFORM_MESSAGE ;



    @SerializedName("REGISTER")
     public String REGISTER ;


    @SerializedName("EMAIL_SENT")
     public String EMAIL_SENT ;

    @SerializedName("PASSWORD_FORGOTTEN_EMAIL_SENT")
     public String PASSWORD_FORGOTTEN_EMAIL_SENT ;

    @SerializedName("UNREGISTERED_ACCOUNT")
     public String UNREGISTERED_ACCOUNT ;

    @SerializedName("REMOVE_ACCOUNT_CONTACT_US")
     public String REMOVE_ACCOUNT_CONTACT_US ;

    @SerializedName("NAME")
     public String NAME ;

    @SerializedName("FREE_ACCOUNT_PITCH")
     public String FREE_ACCOUNT_PITCH ;

    @SerializedName("BAD_PASSWORD_ERROR")
     public String BAD_PASSWORD_ERROR ;

    @SerializedName("BAD_PASSWORD_MSG")
     public String BAD_PASSWORD_MSG ;

    @SerializedName("MORE_OFFERS_FOR")
     public String MORE_OFFERS_FOR ;

    @SerializedName("FOUND_OFFERS_FOR")
     public String FOUND_OFFERS_FOR ;

    @SerializedName("FOUND_OFFERS_OPINION_ASK")
     public String FOUND_OFFERS_OPINION_ASK ;

    @SerializedName("RELATED_OFFERS")
     public String RELATED_OFFERS ;

    @SerializedName("FOUND_RELATED_OFFERS")
     public String FOUND_RELATED_OFFERS ;

    @SerializedName("ADD_NEW_PRODUCT")
     public String ADD_NEW_PRODUCT ;

    @SerializedName("NUMBER_OF_PRODUCTS")
     public String NUMBER_OF_PRODUCTS ;

    /**
     * Filled from POPULAR_PRODUCT_KEYWORDS_TO_FOLLOW even though the field name speaks of topics.
     * The next field likewise reads NO_PRODUCT_KEYWORDS_FOLLOWED_YET, so search the JSON by
     * annotation value, not by field name.
     */
    @SerializedName("POPULAR_PRODUCT_KEYWORDS_TO_FOLLOW")
     public String POPULAR_TOPICS_TO_FOLLOW ;

    @SerializedName("NO_PRODUCT_KEYWORDS_FOLLOWED_YET")
     public String NOT_FOLLOWING_TOPIC ;

    @SerializedName("POPULAR_SEARCHES")
     public String POPULAR_SEARCHES ;

    @SerializedName("SEARCH_FIND")
     public String SEARCH_FIND ;

    @SerializedName("CLEAR")
     public String CLEAR ;

    @SerializedName("VIEW_OFFERS")
     public String VIEW_OFFERS ;

    @SerializedName("NO_OFFERS_NO_FLYERS_FOR_CONTEXT_FOUND")
     public String NO_OFFERS_NO_FLYERS_FOR_CONTEXT_FOUND ;

    @SerializedName("FOLLOWING_PRODUCT_KEYWORDS_AND_PRODUCTS")
     public String FOLLOWING_PRODUCT_KEYWORDS_AND_PRODUCTS ;

    @SerializedName("RELATED_STORES")
     public String RELATED_STORES ;

    @SerializedName("POPULAR_STORES")
     public String POPULAR_STORES ;

    @SerializedName("FOLLOW_RELATED_TOPICS")
     public String FOLLOW_RELATED_TOPICS ;

    @SerializedName("NO_FAVORITE_STORE_YET")
     public String NO_FAVORITE_STORE_YET ;

    @SerializedName("NO_STORE_FLYERS")
     public String NO_STORE_FLYERS ;

    @SerializedName("YOUR_FAVORITES")
     public String YOUR_FAVORITES ;

    /**
     * Read directly and by getUSERPAGELOGOUT. setUSERPAGELOGOUT writes here, so a value set
     * through that setter also shows wherever code reads LOGOUT directly.
     */
    @Expose
    @SerializedName("LOGOUT")
     public String LOGOUT ;

    @SerializedName("ADD_STORE_FAVORITE_PITCH")
     public String ADD_STORE_FAVORITE_PITCH ;

    @SerializedName("STORE_FAVORITE_ADD_TUTORIAL")
     public String STORE_FAVORITE_ADD_TUTORIAL ;

    @SerializedName("ADD_STORE")
     public String ADD_STORE ;

    @SerializedName("SETTINGS_AND_NOTIFICATIONS")
     public String SETTINGS_AND_NOTIFICATIONS ;

    @SerializedName("MY_LIST_PITCH")
     public String MY_LIST_PITCH ;

    @SerializedName("SAVE_FAVORITES_SAVE_MONEY")
     public String SAVE_FAVORITES_SAVE_MONEY ;

    @SerializedName("PRODUCT_KEYWORD_PAGE_TITLE")
     public String PRODUCT_KEYWORD_PAGE_TITLE ;

    @SerializedName("SHARE")
     public String SHARE ;

    @SerializedName("NOTIFICATIONS_STORES_YOUR_AREA")
     public String NOTIFICATIONS_STORES_YOUR_AREA ;

    /**
     * Shared by getCANCEL, getFAVORITESCANCEL and onBoardingCancelButton. setCANCEL is the one
     * setter, and calling it changes all three results at once.
     */
    @Expose
    @SerializedName("CANCEL")
    public String CANCEL ;

    @SerializedName("NEXT")
     public String NEXT ;

    @SerializedName("MY_LIST")
     public String MY_LIST ;

    @SerializedName("PROFILE")
     public String PROFILE ;

    @SerializedName("HOME")
     public String HOME ;

    /**
     * The Java names and keys differ here: WARNING_REGISTER_OR_LOGIN_DATA fills this field, and
     * TIP_SAVE_YOUR_LIST fills MY_LIST_TIP_TITLE below.
     */
    @SerializedName("WARNING_REGISTER_OR_LOGIN_DATA")
     public String MY_LIST_PLEASE_LOGIN ;

     @SerializedName("TIP_SAVE_YOUR_LIST")
     public String MY_LIST_TIP_TITLE ;

    @SerializedName("TOP_TEN_OFFERS")
     public String TOP_TEN_OFFERS ;

    @SerializedName("RECENT_SEARCHES")
     public String RECENT_SEARCHES ;

    @SerializedName("MORE_INFO")
     public String MORE_INFO ;

    @SerializedName("OFFER_PRICE_DISCLAIMER_APP")
     public String OFFER_PRICE_DISCLAIMER_APP ;
    /**
     * Key PAGE_SAVED, accessed through getFLYERADDBOOKMARKMESSAGE and setFLYERADDBOOKMARKMESSAGE.
     * PAGE_REMOVED fills the matching removal text in flyerDeleteBookmarkMessage.
     */
    @Expose
    @SerializedName("PAGE_SAVED")
    private String flyerAddBookmarkMessage ;

    /**
     * Key ALL. It is unrelated to ALL_STORES, which fills shopsSegmentedControlAllShops, and to
     * SHOW_ALL, which fills discoverShowAll.
     */
    @Expose
    @SerializedName("ALL")
     private String searchResultAll ;

    @Expose
    @SerializedName("PAGE_REMOVED")
     private String flyerDeleteBookmarkMessage ;

    /**
     * Filled from SAVED and read by getBOOKMARKNAVIGATIONBARTITLE, getFLYERTABBARBOOKMARK and
     * getTABBARBOOKMARK. setBOOKMARKNAVIGATIONBARTITLE is its only setter and changes all three
     * readings.
     */
    @Expose
    @SerializedName("SAVED")
     private String bookmarkNavigationBarTitle ;

    @Expose
    @SerializedName("NO_OFFERS_SAVED")
     private String bookmarkNoSuggestionTitle ;

    @Expose
    @SerializedName("BOOKMARK_NOCONTENT_TITLE")
     private String bookmarkNoContentTitle ;

    @Expose
    @SerializedName("BOOKMARK_NOCONTENT_MESSAGE")
     private String bookmarkNoContentMessage ;

    @Expose
    @SerializedName("BOOKMARK_GUEST_TITLE")
     private String bookmarkGuestTitle ;

    @Expose
    @SerializedName("BOOKMARK_GUEST_MESSAGE")
     private String bookmarkGuestMessage ;

    @SerializedName("EMPTY_MY_LIST_TITLE")
     public String  EMPTY_MY_LIST_TITLE ;

    @SerializedName("EMPTY_MY_LIST_MESSAGE")
     public String  EMPTY_MY_LIST_MESSAGE ;


    /**
     * From here, ten DATE_ keys each fill their own field with a matching get and set pair;
     * DATE_TILL further down is separate. The class does no formatting, so each getter returns the
     * raw string exactly as it came from the JSON.
     */
    @Expose
    @SerializedName("DATE_EXPIRED")
     private String dateExpired ;

    @Expose
    @SerializedName("DATE_STILL_VALID_WEEK")
     private String dateStillValidWeek ;

    /**
     * The accessors say DATEVALIDSTILLDAYS, the field says dateValidStillDays, and the key is
     * DATE_STILL_VALID_DAYS. The word order differs between them, so match on the key when editing
     * the JSON. The hours variant below follows the same pattern.
     */
    @Expose
    @SerializedName("DATE_STILL_VALID_DAYS")
     private String dateValidStillDays ;

    @Expose
    @SerializedName("DATE_STILL_VALID_HOURS")
     private String dateValidStillHour ;

    @Expose
    @SerializedName("DATE_VALID")
     private String dateValid ;

    @Expose
    @SerializedName("DATE_VALID_UNTIL_TOMORROW")
     private String dateValidUntilTomorrow ;

    @Expose
    @SerializedName("DATE_VALID_IN_DAYS")
     private String dateValidInDays ;

    @Expose
    @SerializedName("DATE_VALID_IN_WEEK")
     private String dateValidInWeek ;

    @Expose
    @SerializedName("DATE_VALID_FROM_TOMORROW")
     private String dateValidFromTomorrow ;

    @Expose
    @SerializedName("DATE_VALID_IN_HOUR")
     private String dateValidInHour ;

    @Expose
    @SerializedName("ALSO_INTERESTING")
     private String flyerLastPageAlsoInteresting ;

    @Expose
    @SerializedName("SHOW_ALL")
     private String discoverShowAll ;

    @Expose
    @SerializedName("STOREPAGE_NOCONTENT_MESSAGE")
     private String storePageNoContentMessage ;

    /**
     * Returned only by getCategoryNOContentMsg, which has no setter partner.
     */
    @Expose
    @SerializedName("CATEGORY_NOCONTENT_MESSAGE")
     private String CATEGORY_NoContentMsg ;

    @Expose
    @SerializedName("PAGE_FLYER")
     private String pageFlyer ;

    @SerializedName("LOCATION_SET_MANUAL")
     private String locManualButton ;

    @Expose
    @SerializedName("LOCATION")
     private String locationNavigationTitle ;

    @Expose
    @SerializedName("LOCATION_KM")
     private String locationKm ;

    @Expose
    @SerializedName("LOCATION_RANGE")
     private String locationRange ;

    @Expose
    @SerializedName("MY_LOCATION")
     private String locationMyLocation ;

    @Expose
    @SerializedName("LOCATION_AUTOMATIC_DETECTION")
     private String locationAutomaticDetection ;

    @Expose
    @SerializedName("POPULAR_CITIES")
     private String locationPopularCities ;

    @SerializedName("FLYERS_NEAR_YOU")
    private String locationTitle ;

    @SerializedName("SET_YOUR_LOCATION_PITCH")
    private String locationDesc ;

    @Expose
    @SerializedName("DISCOVER")
     private String tabBarDiscover ;

    /**
     * Returned by getTABBARFAVORITE and getFAVORITESNAVIGATIONBARTITLE, so setTABBARFAVORITE
     * changes both.
     */
    @Expose
    @SerializedName("FAVORITES")
     private String tabBarFavorite ;

    /**
     * Returned by getTABBARSETTINGS and getSETTINGSNAVIGATIONBARTITLE, and written only by
     * setTABBARSETTINGS.
     */
    @Expose
    @SerializedName("SETTINGS")
     private String tabBarSettings ;

    @Expose
    @SerializedName("FOR_YOU")
     private String discoverSegmentedControlForYou ;

    @Expose
    @SerializedName("BRANDS")
    private String brandsTitle;

    /**
     * Key NEW. getNewestFlyers does not read this field; it reads sortTypeNew, which is filled
     * from SORT_TYPE_NEW.
     */
    @Expose
    @SerializedName("NEW")
     private String flyerTypeNew ;

    @Expose
    @SerializedName("TRENDING")
     private String flyerTypeTrending ;

    @Expose
    @SerializedName("TIP")
     private String flyerTypeTip ;

    @Expose
    @SerializedName("PAGE")
     private String page ;

    /**
     * Returned by both getPAGES and getPAGEPLURAL. The singular PAGE key fills the separate page
     * field.
     */
    @Expose
    @SerializedName("PAGES")
     private String pages ;

    @SerializedName("TOOLTIP_OPEN_STORY")
     public String TOOLTIP_OPEN_STORY ;

    @SerializedName("TOOLTIP_OPEN_STORY_1")
     public String TOOLTIP_OPEN_STORY_1 ;

    @SerializedName("TOOLTIP_OPEN_STORY_2")
     public String TOOLTIP_OPEN_STORY_2 ;

    @SerializedName("TOOLTIP_OPEN_STORY_3")
     public String TOOLTIP_OPEN_STORY_3 ;

    @SerializedName("TOOLTIP_STORY")
     public String TOOLTIP_STORY ;

    @SerializedName("TOOLTIP_HOTSPOT")
     public String TOOLTIP_HOTSPOT ;

    @SerializedName("TOOLTIP_SEARCH")
     public String TOOLTIP_SEARCH ;

    @SerializedName("TOOLTIP_SHOPPING_LIST")
     public String TOOLTIP_SHOPPING_LIST ;

    @SerializedName("TOOLTIP_ADD_FAVORITE")
    public String TOOLTIP_ADD_FAVORITE ;

    @SerializedName("TOOLTIP_FLYER_HIDE_MENU")
     public String TOOLTIP_FLYER_HIDE_MENU ;

    @SerializedName("HIDE_MENU")
    public String HIDE_MENU ;

    @Expose
    @SerializedName("DATE_TILL")
    private String DATE_TILL;

    @SerializedName("POPULAIR_LOCATIONS")
     private String onBoardingPopularLocations;

    @Expose
    @SerializedName("FREQUENTLY_ASKED_QUESTIONS")
    private String faqNavigationTitle;



    @Expose
    @SerializedName("BRANDS_NOCONTENT_MESSAGE")
    private String BRANDS_NOCONTENT_MESSAGE ;

    @Expose
    @SerializedName("LOGIN_DESCRIPTION")
    private String LOGIN_DESCRIPTION ;

    /**
     * Key CONTINUE_WITHOUT_ACCOUNT, reached through getLOGIN_SKIP_BUTTON2. It is independent of
     * loginSkipButton, which is filled from SKIP.
     */
    @Expose
    @SerializedName("CONTINUE_WITHOUT_ACCOUNT")
    private String LOGIN_SKIP_BUTTON2 ;


    @Expose
    @SerializedName("UPDATE")
    private String update ;

    @Expose
    @SerializedName("NOCONNECTION_ALERT_TITLE")
     private String noConnectionAlertTitle ;

    @Expose
    @SerializedName("NOCONNECTION_ALERT_MESSAGE")
     private String noConnectionAlertMessage ;

    @Expose
    @SerializedName("NOCONNECTION_ALERT_AGAIN_MESSAGE")
     private String noConnectionAlertAgainMessage ;

    /**
     * Filled from READY, not from an OK key. Both getOK and getREADY return it, and setOK changes
     * both; for example, JSON READY set to Done makes each return Done.
     */
    @Expose
    @SerializedName("READY")
     private String ok ;

    @Expose
    @SerializedName("APPEND")
     private String append ;

    @Expose
    @SerializedName("AGAIN")
     private String again ;

    @Expose
    @SerializedName("RATE_APP_TITLE")
     private String rateAppTitle ;

    @Expose
    @SerializedName("RATE_APP_DESCRIPTION")
     private String rateAppDescription ;

    @Expose
    @SerializedName("NOT_NOW")
     private String rateNotNow ;

    @Expose
    @SerializedName("RESULTS")
     private String searchResults ;


    @Expose
    @SerializedName("ALLOW")
    private String popupPositive;

    @Expose
    @SerializedName("DENY")
    private String popupNegative;

    /**
     * The key is POPUP_PERMISSION_MASSAGE and must appear with that spelling in the JSON. The
     * accessor names keep the same spelling.
     */
    @Expose
    @SerializedName("POPUP_PERMISSION_MASSAGE")
    private String popupPermissionMessage ;

    @SerializedName("SELECT_YOUR_FAVORITES")
     private String selectYourFavorites ;

    @SerializedName("LOCATION_ACCESS_ALERT_MESSAGE")
     private String setYourLocationMessage ;

    @SerializedName("SET_YOUR_LOCATION")
     private String setYourLocationTitle ;



    /**
     * Key SKIP. Both getlOGINSKIPBUTTON and getoNBOARDINGLOCATIONSKIPBUTTON return it, and
     * setlOGINSKIPBUTTON is its only writer.
     */
    @Expose
    @SerializedName("SKIP")
    private String loginSkipButton ;

    @Expose
    @SerializedName("PUSH_NOTIFICATIONS")
    private String PUSH_NOTIFICATIONS ;


    @Expose
    @SerializedName("PASSWORD")
    private String loginPassword ;

    @Expose
    @SerializedName("SHOW")
    private String loginShowPassword ;

    @Expose
    @SerializedName("HIDE")
    private String loginHidePassword ;

    @Expose
    @SerializedName("PASSWORD_LIMITS")
    private String loginPasswordInfoMessage ;

    @Expose
    @SerializedName("ACCEPT")
    private String accept ;

    @Expose
    @SerializedName("SET_UP")
     private String addFavoriteViewButton ;

    @Expose
    @SerializedName("ADD_FAVORITE_VIEW_MESSAGE")
     private String addFavoriteViewMessage ;

    /**
     * Key FAVORITE_STORES. It is read by getaDDFAVORITEVIEWTITLE and getONBOARDINGFAVORITESTITLE
     * and written by setaDDFAVORITEVIEWTITLE, so the onboarding title follows any change to the
     * add-favorite view title.
     */
    @Expose
    @SerializedName("FAVORITE_STORES")
     private String addFavoriteViewTitle ;

    @Expose
    @SerializedName("ANONYMOUS_USER")
     private String bookmarkGuestUser ;

    /**
     * Returned by getDISCOVERSEARCHPLACEHOLDER and onBoardingSearchHint, and written by
     * setDISCOVERSEARCHPLACEHOLDER. The city search placeholder is a different key,
     * LOCATION_SEARCH_PLACEHOLDER.
     */
    @Expose
    @SerializedName("SEARCH_PLACEHOLDER")
     private String discoverSearchPlaceholder ;

    @Expose
    @SerializedName("STORE_ADDED_FAVORITE")
    private String flyerAddFavoriteMessage;

    @Expose
    @SerializedName("STORE_REMOVED_FAVORITE")
    private String flyerDeleteFavoriteMessage;

    @Expose
    @SerializedName("OVERVIEW")
     private String flyerTabBarOverview ;

    @Expose
    @SerializedName("FROM")
     private String from ;

    /**
     * Key LOCALE, kept as plain text. Nothing in this class turns it into a java.util.Locale or
     * checks its form.
     */
    @Expose
    @SerializedName("LOCALE")
     private String locale ;

    @Expose
    @SerializedName("ONBOARDING_LOCATION_MESSAGE")
     private String onboardingLocationMessage ;

     /**
      * Key POPULAR. It is read by getSHOPSSEGMENTEDCONTROLPOPULAR and getfLYERTYPEPOPULAR, so
      * those two labels always match, and setSHOPSSEGMENTEDCONTROLPOPULAR changes both.
      */
     @Expose
    @SerializedName("POPULAR")
     private String shopsSegmentedControlPopular ;

    @Expose
    @SerializedName("ALL_STORES")
     private String shopsSegmentedControlAllShops ;

    @Expose
    @SerializedName("RESENT")
     private String resent ;

    /**
     * Key FORGET, read through getLOGINFORGET. FORGOT_PASSWORD fills the separate
     * loginForgetPassword field.
     */
    @Expose
    @SerializedName("FORGET")
     private String forget ;

    @Expose
    @SerializedName("NOTIFICATIONS_AND_MESSAGES")
    private String NOTIFICATION_AND_MESSAGES ;

    @Expose
    @SerializedName("NOT_LOGGED_IN")
     private String notLoggedInText ;

    @Expose
    @SerializedName("APP_VERSION")
     private String settingsAppVersion ;

    @Expose
    @SerializedName("VIEW_AND_EDIT_PROFILE")
     private String settingsEditProfile ;

    @Expose
    @SerializedName("PROFILE_COMPLETENESS")
     private String settingsProfileCompleteness ;

    @Expose
    @SerializedName("RATE_OUR_APP")
     private String settingsRateApp ;

    /**
     * Read by getSETTINGSPRIVACYPOLICY and getPRIVACYNAVIGATIONTITLE. Only the first has a setter,
     * and that setter changes both results.
     */
    @Expose
    @SerializedName("PRIVACY_POLICY")
     private String settingsPrivacyPolicy ;

    /**
     * Key TERMS_AND_CONDITIONS. getLICENSENAVIGATIONTITLE and getSETTINGSTERMSANDCONDITIONS both
     * return it.
     */
    @Expose
    @SerializedName("TERMS_AND_CONDITIONS")
     private String licenseNavigationTitle ;

    @Expose
    @SerializedName("SAVE_CHANGES_ALERT_TITLE")
     private String saveChangesAlertTitle ;

    @Expose
    @SerializedName("SELECT")
     private String select ;

    @Expose
    @SerializedName("SORT")
     private String sorterNavigationBarTitle ;

    @Expose
    @SerializedName("SORT_TYPE_ALPHABETIC")
     private String sortTypeAlphabetic ;

    /**
     * Key SORT_TYPE_NEW, returned by both getSORTTYPENEW and getNewestFlyers.
     */
    @Expose
    @SerializedName("SORT_TYPE_NEW")
     private String sortTypeNew ;

    @Expose
    @SerializedName("SORT_TYPE_POPULAR")
     private String sortTypePopular ;

    @Expose
    @SerializedName("SORT_TYPE_SPOTLIGHT")
     private String sortTypeSpotlight ;



    @Expose
    @SerializedName("EMAIL")
     private String loginEmail ;

    @Expose
    @SerializedName("ACCOUNT_CREATED_EMAIL")
     private String loginEmailText ;

    @Expose
    @SerializedName("ACCOUNT_CREATED_FACEBOOK")
     private String loginFacebookText ;

    @Expose
    @SerializedName("LOGIN_DISCLAIMER_APP")
     private String loginStartDisclaimer ;

    @Expose
    @SerializedName("CONTINUE_WITH_FACEBOOK")
     private String loginStartFacebookButton ;

    @Expose
    @SerializedName("CREATE_ACCOUNT")
     private String loginStartCreateAccountButton ;

    @Expose
    @SerializedName("LOGIN_CREATE_PASSWORD")
     private String loginCreatePassword ;

    @Expose
    @SerializedName("LOGIN_EMAIL_USED")
     private String loginEmailUsed ;

    @Expose
    @SerializedName("INVALID_ENTRY")
     private String loginInvalidEmailAlertTitle ;

    @Expose
    @SerializedName("INVALID_EMAIL_OR_PASSWORD")
     private String loginInvalidEmailAlertMessage ;

    @Expose
    @SerializedName("LOGIN_USER_NOT_FOUND_MESSAGE")
     private String loginUserNotFoundMessage ;

    @Expose
    @SerializedName("PASSWORD_FORGOTTEN_MESSAGE")
     private String loginEnterEmail ;

    @Expose
    @SerializedName("FORGOT_PASSWORD")
     private String loginForgetPassword ;

    @Expose
    @SerializedName("SEND")
     private String send ;

    @Expose
    @SerializedName("LOGIN_EMAIL_USED_TEXT")
     private String loginEmailUsedText ;

    @Expose
    @SerializedName("LOGIN")
     public String LOGIN ;

    @Expose
    @SerializedName("LOGIN_ASK_NAME")
     private String loginAskName ;

    @Expose
    @SerializedName("LOGIN_ASK_EMAIL")
     private String loginAskEmail ;

    @Expose
    @SerializedName("CONGRATULATIONS")
     private String loginSuccessTitle ;

    @Expose
    @SerializedName("REGISTER_SUCCESS_MESSAGE")
     private String loginSuccessMessage ;

    @Expose
    @SerializedName("LOGIN_SUBSCRIBE_MESSAGE")
     private String loginSubscribeMessage ;

    @Expose
    @SerializedName("LOGIN_FAILED_MESSAGE")
     private String loginFailedMessage ;


    @Expose
    @SerializedName("DISCOVER_COOKIEMESSAGE_TEXT")
     private String discoverCookieMessageText ;

    @Expose
    @SerializedName("DISCOVER_COOKIEMESSAGE_CANCELBUTTON")
     private String discoverCookieMessageCancelButton;

    @Expose
     @SerializedName("DISCOVER_COOKIEMESSAGE_LICENCEBUTTON")
     private String discoverCookieMessageLicenceButton ;

    @Expose
    @SerializedName("INFORMATION")
     private String storePageInformation ;

    @Expose
     @SerializedName("ABOUT")
     private String storePageAbout ;

    @Expose
    @SerializedName("GO_TO_WEBSITE")
     private String storePageWebsite ;

    @Expose
    @SerializedName("FAVORITE")
     private String storePageFavoriteButton ;

    @Expose
    @SerializedName("RELATED_FLYERS")
     private String storePageRelatedFolders ;

    @Expose
    @SerializedName("STORE_LOCATIONS_HEADER_ADDITION")
     private String storeLocationsHeaderAddition ;

    @Expose
    @SerializedName("CURRENTLY_NO_FLYERS")
    private String currentlyNoFlyers ;




    /**
     * Gson calls a no-argument constructor when one exists, so every instance Gson builds starts
     * here with all fields null. Keys missing from the JSON leave their fields null, and
     * TranslationsBackup defaults are not applied on this path.
     */
    public Map() {
    }

    /**
     * No field has an initializer, so every field is null when fillInDefaults runs, and whatever
     * it assigns stays after construction. A null argument throws NullPointerException at this
     * call before any field is set.
     */
    public Map(TranslationsBackup translationsBackup) {
        translationsBackup.fillInDefaults(this);
    }

    /**
     * Returns locationTitle, filled from FLYERS_NEAR_YOU. The similarly named
     * getoNBOARDINGLOCATIONTITLE returns onboardingLocationTitle, filled from IN_YOUR_VACINITY.
     */
    public String onBoardingLocationTitle() {
        return locationTitle;
    }
    /**
     * Returns locationDesc (key SET_YOUR_LOCATION_PITCH). No method writes that field.
     */
    public String onBoardingLocationMsg() {
        return locationDesc;
    }
    public String onBoardingManualButton() {
        return locManualButton;
    }
    /**
     * Returns the same field as getLOCATIONAUTOMATICDETECTION, so setLOCATIONAUTOMATICDETECTION
     * changes this result too.
     */
    public String onBoardingAutoButton() {
        return locationAutomaticDetection;
    }
    /**
     * Shares discoverSearchPlaceholder with getDISCOVERSEARCHPLACEHOLDER. It is not the city
     * placeholder that getCITIESSEARCHPLACEHOLDER returns.
     */
    public String onBoardingSearchHint() {
        return discoverSearchPlaceholder;
    }
    public String onBoardingCancelButton() {
        return CANCEL;
    }
    public String onBoardingPopularLocations() {
        return onBoardingPopularLocations;
    }


    /**
     * Compares two identical constant strings, so the result is always true. No field, translation
     * or argument affects it.
     */
    public boolean shouldShowCancelInOnBoarding() {
        return "true".equals("true".toLowerCase());
    }

    public String getLOGIN_DESCRIPTION() {
        return LOGIN_DESCRIPTION;
    }
    public void setLOGIN_DESCRIPTION(String LOGIN_DESCRIPTION) {
        this.LOGIN_DESCRIPTION = LOGIN_DESCRIPTION;
    }

    public String getBRANDS_NOCONTENT_MESSAGE() {
        return BRANDS_NOCONTENT_MESSAGE;
    }

    public void setBRANDS_NOCONTENT_MESSAGE(String BRANDS_NOCONTENT_MESSAGE) {
        this.BRANDS_NOCONTENT_MESSAGE = BRANDS_NOCONTENT_MESSAGE;
    }

    public String getLOGIN_SKIP_BUTTON2() {
        return LOGIN_SKIP_BUTTON2;
    }

    public void setLOGIN_SKIP_BUTTON2(String LOGIN_SKIP_BUTTON2) {
        this.LOGIN_SKIP_BUTTON2 = LOGIN_SKIP_BUTTON2;
    }

    /**
     * Reads the FREQUENTLY_ASKED_QUESTIONS text. getSETTINGSFAQ returns the same field, so the
     * setter below also changes that getter.
     */
    public String getFAQNAVIGATIONTITLE() {
        return faqNavigationTitle;
    }

    public void setFAQNAVIGATIONTITLE(String faqNavigationTitle) {
        this.faqNavigationTitle = faqNavigationTitle;
    }

    public String getNOTIFICATION_AND_MESSAGES() {
        return NOTIFICATION_AND_MESSAGES;
    }

    public void setNOTIFICATION_AND_MESSAGES(String NOTIFICATION_AND_MESSAGES) {
        this.NOTIFICATION_AND_MESSAGES = NOTIFICATION_AND_MESSAGES;
    }

    public String getPUSH_NOTIFICATIONS() {
        return PUSH_NOTIFICATIONS;
    }

    public void setPUSH_NOTIFICATIONS(String PUSH_NOTIFICATIONS) {
        this.PUSH_NOTIFICATIONS = PUSH_NOTIFICATIONS;
    }


    /**
     * Has no setter of its own and returns addFavoriteViewTitle, the FAVORITE_STORES text. The
     * getter beneath it reads a separate key, ONBOARDING_FAVORITES_MESSAGE.
     */
    public String getONBOARDINGFAVORITESTITLE() {
        return addFavoriteViewTitle;
    }

    public String getONBOARDINGFAVORITESMESSAGE() {
        return onboardingFavoritesMessage;
    }

    public void setONBOARDINGFAVORITESMESSAGE(String onboardingFavoritesMessage) {
        this.onboardingFavoritesMessage = onboardingFavoritesMessage;
    }

    /**
     * Declared after the methods that use it. Java resolves instance fields regardless of
     * position, and Gson finds the field wherever it is declared in the class.
     */
    @Expose
    @SerializedName("ONBOARDING_FAVORITES_MESSAGE")
    private String onboardingFavoritesMessage;


    public String getaDDFAVORITEVIEWBUTTON() {
        return addFavoriteViewButton;
    }

    public void setaDDFAVORITEVIEWBUTTON(String addFavoriteViewButton) {
        this.addFavoriteViewButton = addFavoriteViewButton;
    }

    public String getaDDFAVORITEVIEWMASSAGE() {
        return addFavoriteViewMessage;
    }

    public void setaDDFAVORITEVIEWMASSAGE(String addFavoriteViewMessage) {
        this.addFavoriteViewMessage = addFavoriteViewMessage;
    }

    public String getaDDFAVORITEVIEWTITLE() {
        return addFavoriteViewTitle;
    }

    public void setaDDFAVORITEVIEWTITLE(String addFavoriteViewTitle) {
        this.addFavoriteViewTitle = addFavoriteViewTitle;
    }

    /**
     * Despite its name this returns shopsSegmentedControlPopular, the POPULAR text, not a
     * flyerType field. It has no setter and follows setSHOPSSEGMENTEDCONTROLPOPULAR.
     */
    public String getfLYERTYPEPOPULAR() {
        return shopsSegmentedControlPopular;
    }

    public String getfLYERTYPETIP() {
        return flyerTypeTip;
    }

    public void setfLYERTYPETIP(String flyerTypeTip) {
        this.flyerTypeTip = flyerTypeTip;
    }

    public String getpOPUPPOSITIVE() {
        return popupPositive;
    }

    public void setpOPUPPOSITIVE(String popupPositive) {
        this.popupPositive = popupPositive;
    }

    public String getpOPUPNEGATIVE() {
        return popupNegative;
    }

    public void setpOPUPNEGATIVE(String popupNegative) {
        this.popupNegative = popupNegative;
    }

    public String getpOPUPPERMISSIONMASSAGE() {
        return popupPermissionMessage;
    }

    public void setpOPUPPERMISSIONMASSAGE(String popupPermissionMessage) {
        this.popupPermissionMessage = popupPermissionMessage;
    }


    /**
     * Returns loginSkipButton, the SKIP text, the same as getlOGINSKIPBUTTON. No setter carries
     * this accessor's name.
     */
    public String getoNBOARDINGLOCATIONSKIPBUTTON() {
        return loginSkipButton;
    }

    public String getoNBOARDINGLOCATIONTITLE() {
        return onboardingLocationTitle;
    }

    public void setoNBOARDINGLOCATIONTITLE(String onboardingLocationTitle) {
        this.onboardingLocationTitle = onboardingLocationTitle;
    }

    public String getoNBOARDINGLOCATIONMASSAGE() {
        return onboardingLocationMessage;
    }

    public void setoNBOARDINGLOCATIONMASSAGE(String onboardingLocationMessage) {
        this.onboardingLocationMessage = onboardingLocationMessage;
    }

    public String getoNBOARDINGLOCATIONOKBUTTON() {
        return onboardingLocationOkButton;
    }

    public void setoNBOARDINGLOCATIONOKBUTTON(String onboardingLocationOkButton) {
        this.onboardingLocationOkButton = onboardingLocationOkButton;
    }

    public String getoNBOARDINGLOCATIONCANCELBUTTON() {
        return onboardingLocationCancelButton;
    }

    public void setoNBOARDINGLOCATIONCANCELBUTTON(String onboardingLocationCancelButton) {
        this.onboardingLocationCancelButton = onboardingLocationCancelButton;
    }


    public String getbOOKMARKGUESTUSER() {
        return bookmarkGuestUser;
    }

    public void setbOOKMARKGUESTUSER(String bookmarkGuestUser) {
        this.bookmarkGuestUser = bookmarkGuestUser;
    }

    public String getfROM() {
        return from;
    }

    public void setfROM(String from) {
        this.from = from;
    }

    public String getpAGEFLYER() {
        return pageFlyer;
    }

    public void setpAGEFLYER(String pageFlyer) {
        this.pageFlyer = pageFlyer;
    }

    public String getACCEPT() {
        return accept;
    }

    public void setACCEPT(String accept) {
        this.accept = accept;
    }

    /**
     * ADD is public, so reading it directly and calling this getter give the same result.
     */
    public String getADD() {
        return ADD;
    }

    public void setADD(String ADD) {
        this.ADD = ADD;
    }

    public String getAGAIN() {
        return again;
    }

    public void setAGAIN(String again) {
        this.again = again;
    }

    public String getAPPEND() {
        return append;
    }

    public void setAPPEND(String append) {
        this.append = append;
    }

    public String getBOOKMARKGUESTMESSAGE() {
        return bookmarkGuestMessage;
    }

    public void setBOOKMARKGUESTMESSAGE(String bookmarkGuestMessage) {
        this.bookmarkGuestMessage = bookmarkGuestMessage;
    }

    public String getBOOKMARKGUESTTITLE() {
        return bookmarkGuestTitle;
    }

    public void setBOOKMARKGUESTTITLE(String bookmarkGuestTitle) {
        this.bookmarkGuestTitle = bookmarkGuestTitle;
    }

    public String getBOOKMARKNAVIGATIONBARTITLE() {
        return bookmarkNavigationBarTitle;
    }

    public void setBOOKMARKNAVIGATIONBARTITLE(String bookmarkNavigationBarTitle) {
        this.bookmarkNavigationBarTitle = bookmarkNavigationBarTitle;
    }

    public String getBOOKMARKNOCONTENTMESSAGE() {
        return bookmarkNoContentMessage;
    }

    public void setBOOKMARKNOCONTENTMESSAGE(String bookmarkNoContentMessage) {
        this.bookmarkNoContentMessage = bookmarkNoContentMessage;
    }

    public String getBOOKMARKNOCONTENTTITLE() {
        return bookmarkNoContentTitle;
    }

    public void setBOOKMARKNOCONTENTTITLE(String bookmarkNoContentTitle) {
        this.bookmarkNoContentTitle = bookmarkNoContentTitle;
    }

    public String getBOOKMARKNOSUGGESTIONTITLE() {
        return bookmarkNoSuggestionTitle;
    }

    public void setBOOKMARKNOSUGGESTIONTITLE(String bookmarkNoSuggestionTitle) {
        this.bookmarkNoSuggestionTitle = bookmarkNoSuggestionTitle;
    }
    public String getCANCEL() {
        return CANCEL;
    }

    public void setCANCEL(String CANCEL) {
        this.CANCEL = CANCEL;
    }

    /**
     * Reads citiesSearchPlaceholder, filled from LOCATION_SEARCH_PLACEHOLDER and declared just
     * below.
     */
    public String getCITIESSEARCHPLACEHOLDER() {
        return citiesSearchPlaceholder;
    }

    public void setCITIESSEARCHPLACEHOLDER(String citiesSearchPlaceholder) {
        this.citiesSearchPlaceholder = citiesSearchPlaceholder;
    }

    @Expose
    @SerializedName("LOCATION_SEARCH_PLACEHOLDER")
    private String citiesSearchPlaceholder;

    public String getCONTINUE() {
        return CONTINUE;
    }

    public void setCONTINUE(String CONTINUE) {
        this.CONTINUE = CONTINUE;
    }

    public String getDATEEXPIRED() {
        return dateExpired;
    }

    public void setDATEEXPIRED(String dateExpired) {
        this.dateExpired = dateExpired;
    }

    public String getDATESTILLVALIDWEEK() {
        return dateStillValidWeek;
    }

    public void setDATESTILLVALIDWEEK(String dateStillValidWeek) {
        this.dateStillValidWeek = dateStillValidWeek;
    }

    public String getDATEVALID() {
        return dateValid;
    }

    public void setDATEVALID(String dateValid) {
        this.dateValid = dateValid;
    }

    public String getDATEVALIDFROMTOMORROW() {
        return dateValidFromTomorrow;
    }

    public void setDATEVALIDFROMTOMORROW(String dateValidFromTomorrow) {
        this.dateValidFromTomorrow = dateValidFromTomorrow;
    }

    public String getDATEVALIDINDAYS() {
        return dateValidInDays;
    }

    public void setDATEVALIDINDAYS(String dateValidInDays) {
        this.dateValidInDays = dateValidInDays;
    }

    public String getDATEVALIDINHOUR() {
        return dateValidInHour;
    }

    public void setDATEVALIDINHOUR(String dateValidInHour) {
        this.dateValidInHour = dateValidInHour;
    }

    public String getDATEVALIDINWEEK() {
        return dateValidInWeek;
    }

    public void setDATEVALIDINWEEK(String dateValidInWeek) {
        this.dateValidInWeek = dateValidInWeek;
    }

    public String getDATEVALIDSTILLDAYS() {
        return dateValidStillDays;
    }

    public void setDATEVALIDSTILLDAYS(String dateValidStillDays) {
        this.dateValidStillDays = dateValidStillDays;
    }

    public String getDATEVALIDSTILLHOUR() {
        return dateValidStillHour;
    }

    public void setDATEVALIDSTILLHOUR(String dateValidStillHour) {
        this.dateValidStillHour = dateValidStillHour;
    }

    public String getDATEVALIDUNTILTOMORROW() {
        return dateValidUntilTomorrow;
    }

    public void setDATEVALIDUNTILTOMORROW(String dateValidUntilTomorrow) {
        this.dateValidUntilTomorrow = dateValidUntilTomorrow;
    }

    public String getDELETE() {
        return DELETE;
    }

    public void setDELETE(String DELETE) {
        this.DELETE = DELETE;
    }

    public String getDISCOVERCOOKIEMESSAGECANCELBUTTON() {
        return discoverCookieMessageCancelButton;
    }

    public void setDISCOVERCOOKIEMESSAGECANCELBUTTON(String discoverCookieMessageCancelButton) {
        this.discoverCookieMessageCancelButton = discoverCookieMessageCancelButton;
    }

    public String getDISCOVERCOOKIEMESSAGELICENCEBUTTON() {
        return discoverCookieMessageLicenceButton;
    }

    public void setDISCOVERCOOKIEMESSAGELICENCEBUTTON(String discoverCookieMessageLicenceButton) {
        this.discoverCookieMessageLicenceButton = discoverCookieMessageLicenceButton;
    }

    public String getDISCOVERCOOKIEMESSAGETEXT() {
        return discoverCookieMessageText;
    }

    public void setDISCOVERCOOKIEMESSAGETEXT(String discoverCookieMessageText) {
        this.discoverCookieMessageText = discoverCookieMessageText;
    }

    public String getDISCOVERSEARCHPLACEHOLDER() {
        return discoverSearchPlaceholder;
    }

    public void setDISCOVERSEARCHPLACEHOLDER(String discoverSearchPlaceholder) {
        this.discoverSearchPlaceholder = discoverSearchPlaceholder;
    }

    /**
     * Returns the public CATEGORIES field. No setter carries this name, so assigning CATEGORIES
     * directly is how this result changes.
     */
    public String getDISCOVERSEGMENTEDCONTROLCATEGORY() {
        return CATEGORIES;
    }



    public String getDISCOVERSEGMENTEDCONTROLFORYOU() {
        return discoverSegmentedControlForYou;
    }

    public void setDISCOVERSEGMENTEDCONTROLFORYOU(String discoverSegmentedControlForYou) {
        this.discoverSegmentedControlForYou = discoverSegmentedControlForYou;
    }

    public String getDISCOVERSHOWALL() {
        return discoverShowAll;
    }

    public void setDISCOVERSHOWALL(String discoverShowAll) {
        this.discoverShowAll = discoverShowAll;
    }

    /**
     * Same value as getCANCEL and onBoardingCancelButton, since all three read CANCEL.
     */
    public String getFAVORITESCANCEL() {
        return CANCEL;
    }

    public String getFAVORITESDELETEALERTMESSAGE() {
        return favoritesDeleteAlertMessage;
    }

    public void setFAVORITESDELETEALERTMESSAGE(String favoritesDeleteAlertMessage) {
        this.favoritesDeleteAlertMessage = favoritesDeleteAlertMessage;
    }

    /**
     * Key DELETE_FAVORITE_PROMPT. The matching title comes from DELETE_FAVORITE below, and neither
     * is the plain DELETE key held in the public DELETE field.
     */
    @Expose
    @SerializedName("DELETE_FAVORITE_PROMPT")
    private String favoritesDeleteAlertMessage;

    public String getFAVORITESDELETEALERTTITLE() {
        return favoritesDeleteAlertTitle;
    }

    public void setFAVORITESDELETEALERTTITLE(String favoritesDeleteAlertTitle) {
        this.favoritesDeleteAlertTitle = favoritesDeleteAlertTitle;
    }


    @Expose
    @SerializedName("DELETE_FAVORITE")
    private String favoritesDeleteAlertTitle;


    /**
     * Reads tabBarFavorite (key FAVORITES), shared with getTABBARFAVORITE. It has no setter of its
     * own.
     */
    public String getFAVORITESNAVIGATIONBARTITLE() {
        return tabBarFavorite;
    }



    public String getFAVORITESNOCONTENTMESSAGE() {
        return favoritesNoContentMessage;
    }

    public void setFAVORITESNOCONTENTMESSAGE(String favoritesNoContentMessage) {
        this.favoritesNoContentMessage = favoritesNoContentMessage;
    }

    public String getFAVORITESNOCONTENTTITLE() {
        return favoritesNoContentTitle;
    }

    public void setFAVORITESNOCONTENTTITLE(String favoritesNoContentTitle) {
        this.favoritesNoContentTitle = favoritesNoContentTitle;
    }

    public String getrESENT() {
        return resent;
    }

    public void setrESENT(String resent) {
        this.resent = resent;
    }

    public String getFAVORITESRECOMMENDEDSHOPS() {
        return favoritesRecommendedShops;
    }

    public void setFAVORITESRECOMMENDEDSHOPS(String favoritesRecommendedShops) {
        this.favoritesRecommendedShops = favoritesRecommendedShops;
    }

    /**
     * FAVORITES_NOCONTENT_TITLE and FAVORITES_NOCONTENT_MESSAGE fill this field and the next, and
     * RECOMMENDED_STORES fills favoritesRecommendedShops. Their accessors are declared above.
     */
    @Expose
    @SerializedName("FAVORITES_NOCONTENT_TITLE")
    private String  favoritesNoContentTitle;


    @Expose
    @SerializedName("FAVORITES_NOCONTENT_MESSAGE")
    private String  favoritesNoContentMessage;



    @Expose
    @SerializedName("RECOMMENDED_STORES")
    private String favoritesRecommendedShops;

    public String getFLYERADDBOOKMARKMESSAGE() {
        return flyerAddBookmarkMessage;
    }

    public void setFLYERADDBOOKMARKMESSAGE(String flyerAddBookmarkMessage) {
        this.flyerAddBookmarkMessage = flyerAddBookmarkMessage;
    }

    /**
     * The accessor names spell FVORITE, while the field is flyerAddFavoriteButton (key
     * SAVE_AS_FAVORITE), declared further down. Callers must type the method names exactly as they
     * stand.
     */
    public String getFLYERADDFVORITEBUTTON() {
        return flyerAddFavoriteButton;
    }

    public void setFLYERADDFVORITEBUTTON(String flyerAddFavoriteButton) {
        this.flyerAddFavoriteButton = flyerAddFavoriteButton;
    }

    public String getFLYERADDFVORITEHINTMESSAGE() {
        return flyerAddFavoriteHintMessage;
    }

    public void setFLYERADDFVORITEHINTMESSAGE(String flyerAddFavoriteHintMessage) {
        this.flyerAddFavoriteHintMessage = flyerAddFavoriteHintMessage;
    }

    /**
     * Reads flyerAddFavoriteMessage, key STORE_ADDED_FAVORITE. The removal text comes from
     * STORE_REMOVED_FAVORITE through getFLYERDELETEFAVORITEMESSAGE.
     */
    public String getFLYERADDFVORITEMESSAGE() {
        return flyerAddFavoriteMessage;
    }

    public void setFLYERADDFVORITEMESSAGE(String flyerAddFavoriteMessage) {
        this.flyerAddFavoriteMessage = flyerAddFavoriteMessage;
    }

    public String getFLYERDELETEBOOKMARKMESSAGE() {
        return flyerDeleteBookmarkMessage;
    }

    public void setFLYERDELETEBOOKMARKMESSAGE(String flyerDeleteBookmarkMessage) {
        this.flyerDeleteBookmarkMessage = flyerDeleteBookmarkMessage;
    }

    public String getFLYERDELETEFAVORITEMESSAGE() {
        return flyerDeleteFavoriteMessage;
    }

    public void setFLYERDELETEFAVORITEMESSAGE(String flyerDeleteFavoriteMessage) {
        this.flyerDeleteFavoriteMessage = flyerDeleteFavoriteMessage;
    }

    public String getFLYERLASTPAGEALSOINTERESTING() {
        return flyerLastPageAlsoInteresting;
    }

    public void setFLYERLASTPAGEALSOINTERESTING(String flyerLastPageAlsoInteresting) {
        this.flyerLastPageAlsoInteresting = flyerLastPageAlsoInteresting;
    }

    /**
     * Returns the SAVED text that getBOOKMARKNAVIGATIONBARTITLE and getTABBARBOOKMARK also return.
     */
    public String getFLYERTABBARBOOKMARK() {
        return bookmarkNavigationBarTitle;
    }

    public String getFLYERTABBAROVERVIEW() {
        return flyerTabBarOverview;
    }

    public void setFLYERTABBAROVERVIEW(String flyerTabBarOverview) {
        this.flyerTabBarOverview = flyerTabBarOverview;
    }

    public String getDATE_TILL() {
        return DATE_TILL;
    }

    public void setDATE_TILL(String DATE_TILL) {
        this.DATE_TILL = DATE_TILL;
    }

    /**
     * Reads flyerTabBarWebsite, key WEBSITE. The store page text is a different key,
     * GO_TO_WEBSITE, returned by getSTOREPAGEWEBSITE.
     */
    public String getFLYERTABBARWEBSITE() {
        return flyerTabBarWebsite;
    }

    public void setFLYERTABBARWEBSITE(String flyerTabBarWebsite) {
        this.flyerTabBarWebsite = flyerTabBarWebsite;
    }

    public String getFLYERTYPENEW() {
        return flyerTypeNew;
    }

    public void setFLYERTYPENEW(String flyerTypeNew) {
        this.flyerTypeNew = flyerTypeNew;
    }

    public String getFLYERTYPETRENDING() {
        return flyerTypeTrending;
    }

    public void setFLYERTYPETRENDING(String flyerTypeTrending) {
        this.flyerTypeTrending = flyerTypeTrending;
    }

    /**
     * These three fields back accessors defined above and are filled from SAVE_AS_FAVORITE,
     * ADD_FAVORITE_HINT and WEBSITE.
     */
    @Expose
    @SerializedName("SAVE_AS_FAVORITE")
    private String  flyerAddFavoriteButton;

    @Expose
    @SerializedName("ADD_FAVORITE_HINT")
    private String  flyerAddFavoriteHintMessage;

    @Expose
    @SerializedName("WEBSITE")
    private String  flyerTabBarWebsite;

    public String getLICENSENAVIGATIONTITLE() {
        return licenseNavigationTitle;
    }

    public void setLICENSENAVIGATIONTITLE(String licenseNavigationTitle) {
        this.licenseNavigationTitle = licenseNavigationTitle;
    }

    public String getLOCALE() {
        return locale;
    }

    public void setLOCALE(String locale) {
        this.locale = locale;
    }

    public String getLOCATIONAUTOMATICDETECTION() {
        return locationAutomaticDetection;
    }

    public void setLOCATIONAUTOMATICDETECTION(String locationAutomaticDetection) {
        this.locationAutomaticDetection = locationAutomaticDetection;
    }

    public String getLOCATIONKM() {
        return locationKm;
    }

    public void setLOCATIONKM(String locationKm) {
        this.locationKm = locationKm;
    }

    public String getLOCATIONMYLOCATION() {
        return locationMyLocation;
    }

    public void setLOCATIONMYLOCATION(String locationMyLocation) {
        this.locationMyLocation = locationMyLocation;
    }

    public String getLOCATIONNAVIGATIONTITLE() {
        return locationNavigationTitle;
    }

    public void setLOCATIONNAVIGATIONTITLE(String locationNavigationTitle) {
        this.locationNavigationTitle = locationNavigationTitle;
    }

    public String getLOCATIONPOPULARCITIES() {
        return locationPopularCities;
    }

    public void setLOCATIONPOPULARCITIES(String locationPopularCities) {
        this.locationPopularCities = locationPopularCities;
    }

    public String getLOCATIONRANGE() {
        return locationRange;
    }

    public void setLOCATIONRANGE(String locationRange) {
        this.locationRange = locationRange;
    }

    public String getLOGINASKEMAIL() {
        return loginAskEmail;
    }

    public void setLOGINASKEMAIL(String loginAskEmail) {
        this.loginAskEmail = loginAskEmail;
    }

    public String getLOGINASKNAME() {
        return loginAskName;
    }

    public void setLOGINASKNAME(String loginAskName) {
        this.loginAskName = loginAskName;
    }

    public String getLOGINCREATEPASSWORD() {
        return loginCreatePassword;
    }

    public void setLOGINCREATEPASSWORD(String loginCreatePassword) {
        this.loginCreatePassword = loginCreatePassword;
    }

    public String getLOGINEMAIL() {
        return loginEmail;
    }

    public void setLOGINEMAIL(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    public String getLOGINEMAILTEXT() {
        return loginEmailText;
    }

    public void setLOGINEMAILTEXT(String loginEmailText) {
        this.loginEmailText = loginEmailText;
    }

    public String getLOGINEMAILUSED() {
        return loginEmailUsed;
    }

    public void setLOGINEMAILUSED(String loginEmailUsed) {
        this.loginEmailUsed = loginEmailUsed;
    }

    public String getLOGINEMAILUSEDTEXT() {
        return loginEmailUsedText;
    }

    public void setLOGINEMAILUSEDTEXT(String loginEmailUsedText) {
        this.loginEmailUsedText = loginEmailUsedText;
    }

    public String getLOGINENTEREMAIL() {
        return loginEnterEmail;
    }

    public void setLOGINENTEREMAIL(String loginEnterEmail) {
        this.loginEnterEmail = loginEnterEmail;
    }

    public String getLOGINFACEBOOKTEXT() {
        return loginFacebookText;
    }

    public void setLOGINFACEBOOKTEXT(String loginFacebookText) {
        this.loginFacebookText = loginFacebookText;
    }

    public String getLOGINFAILEDMESSAGE() {
        return loginFailedMessage;
    }

    public void setLOGINFAILEDMESSAGE(String loginFailedMessage) {
        this.loginFailedMessage = loginFailedMessage;
    }

    /**
     * Returns forget (key FORGET), not loginForgetPassword (key FORGOT_PASSWORD), which
     * getLOGINFORGETPASSWORD returns.
     */
    public String getLOGINFORGET() {
        return forget;
    }

    public void setLOGINFORGET(String forget) {
        this.forget = forget;
    }

    public String getLOGINFORGETPASSWORD() {
        return loginForgetPassword;
    }

    public void setLOGINFORGETPASSWORD(String loginForgetPassword) {
        this.loginForgetPassword = loginForgetPassword;
    }

    public String getLOGINHIDEPASSWORD() {
        return loginHidePassword;
    }

    public void setLOGINHIDEPASSWORD(String loginHidePassword) {
        this.loginHidePassword = loginHidePassword;
    }

    public String getLOGININVALIDEMAILALERTMESSAGE() {
        return loginInvalidEmailAlertMessage;
    }

    public void setLOGININVALIDEMAILALERTMESSAGE(String loginInvalidEmailAlertMessage) {
        this.loginInvalidEmailAlertMessage = loginInvalidEmailAlertMessage;
    }

    public String getLOGININVALIDEMAILALERTTITLE() {
        return loginInvalidEmailAlertTitle;
    }

    public void setLOGININVALIDEMAILALERTTITLE(String loginInvalidEmailAlertTitle) {
        this.loginInvalidEmailAlertTitle = loginInvalidEmailAlertTitle;
    }

    /**
     * Reads and writes the public LOGIN field, which getSETTINGSLOGIN also returns, so
     * setLOGINLOGINBUTTON changes that result too.
     */
    public String getLOGINLOGINBUTTON() {
        return LOGIN;
    }

    public void setLOGINLOGINBUTTON(String LOGIN) {
        this.LOGIN = LOGIN;
    }

    public String getLOGINPASSWORD() {
        return loginPassword;
    }

    public void setLOGINPASSWORD(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getLOGINPASSWORDINFOMESSAGE() {
        return loginPasswordInfoMessage;
    }

    public void setLOGINPASSWORDINFOMESSAGE(String loginPasswordInfoMessage) {
        this.loginPasswordInfoMessage = loginPasswordInfoMessage;
    }

    public String getLOGINSHOWPASSWORD() {
        return loginShowPassword;
    }

    public void setLOGINSHOWPASSWORD(String loginShowPassword) {
        this.loginShowPassword = loginShowPassword;
    }

    public String getLOGINSTARTCREATEACCOUNTBUTTON() {
        return loginStartCreateAccountButton;
    }

    public void setLOGINSTARTCREATEACCOUNTBUTTON(String loginStartCreateAccountButton) {
        this.loginStartCreateAccountButton = loginStartCreateAccountButton;
    }

    public String getLOGINSTARTDISCLAIMER() {
        return loginStartDisclaimer;
    }

    public void setLOGINSTARTDISCLAIMER(String loginStartDisclaimer) {
        this.loginStartDisclaimer = loginStartDisclaimer;
    }

    public String getLOGINSTARTFACEBOOKBUTTON() {
        return loginStartFacebookButton;
    }

    public void setLOGINSTARTFACEBOOKBUTTON(String loginStartFacebookButton) {
        this.loginStartFacebookButton = loginStartFacebookButton;
    }

    public String getLOGINSTARTINFO1() {
        return loginStartInfo1;
    }

    public void setLOGINSTARTINFO1(String loginStartInfo1) {
        this.loginStartInfo1 = loginStartInfo1;
    }

    public String getLOGINSTARTINFO2() {
        return loginStartInfo2;
    }

    public void setLOGINSTARTINFO2(String loginStartInfo2) {
        this.loginStartInfo2 = loginStartInfo2;
    }

    public String getLOGINSTARTINFO3() {
        return loginStartInfo3;
    }

    public void setLOGINSTARTINFO3(String loginStartInfo3) {
        this.loginStartInfo3 = loginStartInfo3;
    }

    public String getLOGINSTARTWELCOME() {
        return loginStartWelcome;
    }

    public void setLOGINSTARTWELCOME(String loginStartWelcome) {
        this.loginStartWelcome = loginStartWelcome;
    }

    public String getLOGINSUBSCRIBEMESSAGE() {
        return loginSubscribeMessage;
    }

    public void setLOGINSUBSCRIBEMESSAGE(String loginSubscribeMessage) {
        this.loginSubscribeMessage = loginSubscribeMessage;
    }

    public String getLOGINSUCCESSMESSAGE() {
        return loginSuccessMessage;
    }

    public void setLOGINSUCCESSMESSAGE(String loginSuccessMessage) {
        this.loginSuccessMessage = loginSuccessMessage;
    }

    public String getLOGINSUCCESSTITLE() {
        return loginSuccessTitle;
    }

    public void setLOGINSUCCESSTITLE(String loginSuccessTitle) {
        this.loginSuccessTitle = loginSuccessTitle;
    }

    public String getLOGINUSERNOTFOUNDMESSAGE() {
        return loginUserNotFoundMessage;
    }

    public void setLOGINUSERNOTFOUNDMESSAGE(String loginUserNotFoundMessage) {
        this.loginUserNotFoundMessage = loginUserNotFoundMessage;
    }

    public String getNEXT() {
        return NEXT;
    }

    public void setNEXT(String NEXT) {
        this.NEXT = NEXT;
    }

    public String getNOCONNECTIONALERTAGAINMESSAGE() {
        return noConnectionAlertAgainMessage;
    }

    public void setNOCONNECTIONALERTAGAINMESSAGE(String noConnectionAlertAgainMessage) {
        this.noConnectionAlertAgainMessage = noConnectionAlertAgainMessage;
    }

    public String getNOCONNECTIONALERTMESSAGE() {
        return noConnectionAlertMessage;
    }

    public void setNOCONNECTIONALERTMESSAGE(String noConnectionAlertMessage) {
        this.noConnectionAlertMessage = noConnectionAlertMessage;
    }

    public String getNOCONNECTIONALERTTITLE() {
        return noConnectionAlertTitle;
    }

    public void setNOCONNECTIONALERTTITLE(String noConnectionAlertTitle) {
        this.noConnectionAlertTitle = noConnectionAlertTitle;
    }

    public String getNOTLOGGEDINTEXT() {
        return notLoggedInText;
    }

    public void setNOTLOGGEDINTEXT(String notLoggedInText) {
        this.notLoggedInText = notLoggedInText;
    }

    /**
     * Reads ok, whose key is READY. getREADY returns the same field.
     */
    public String getOK() {
        return ok;
    }

    public void setOK(String ok) {
        this.ok = ok;
    }

    public String getPAGE() {
        return page;
    }

    public void setPAGE(String page) {
        this.page = page;
    }

    public String getPAGES() {
        return pages;
    }

    public void setPAGES(String pages) {
        this.pages = pages;
    }

    /**
     * Reads the same pages field as getPAGES, so setPAGES changes both.
     */
    public String getPAGEPLURAL() {
        return pages;
    }

    /**
     * Returns settingsPrivacyPolicy and has no setter. setSETTINGSPRIVACYPOLICY controls its
     * value.
     */
    public String getPRIVACYNAVIGATIONTITLE() {
        return settingsPrivacyPolicy;
    }

    public String getREADY() {
        return ok;
    }

    public String getSAVE() {
        return SAVE;
    }

    public void setSAVE(String SAVE) {
        this.SAVE = SAVE;
    }

    /**
     * Returns SAVE, the same as getSAVE and getSAVECHANGESALERTSAVEBUTTON. The SAVE_CHANGES text
     * is reachable only through getSaveChangesNew.
     */
    public String getSAVECHANGES() {
        return SAVE;
    }

    public String getSAVECHANGESALERTSAVEBUTTON() {
        return SAVE;
    }

    public String getSAVECHANGESALERTTITLE() {
        return saveChangesAlertTitle;
    }

    public void setSAVECHANGESALERTTITLE(String saveChangesAlertTitle) {
        this.saveChangesAlertTitle = saveChangesAlertTitle;
    }

    public String getSEARCHRESULTS() {
        return searchResults;
    }

    public void setSEARCHRESULTS(String searchResults) {
        this.searchResults = searchResults;
    }

    public String getSEARCHRESULTALL() {
        return searchResultAll;
    }

    public void setSEARCHRESULTALL(String searchResultAll) {
        this.searchResultAll = searchResultAll;
    }

    /**
     * Returns FLYERS, shared with getSTOREPAGEFOLDERS. Neither has a setter, so only assigning the
     * public field changes them.
     */
    public String getSEARCHRESULTFOLDERS() {
        return FLYERS;
    }

    /**
     * Returns STORES, so setTABBARSHOPS changes this result.
     */
    public String getSEARCHRESULTSHOPS() {
        return STORES;
    }

    public String getSELECT() {
        return select;
    }

    public void setSELECT(String select) {
        this.select = select;
    }

    public String getSEND() {
        return send;
    }

    public void setSEND(String send) {
        this.send = send;
    }

    public String getSETTINGSAPPVERSION() {
        return settingsAppVersion;
    }

    public void setSETTINGSAPPVERSION(String settingsAppVersion) {
        this.settingsAppVersion = settingsAppVersion;
    }

    public String getSETTINGSEDITPROFILE() {
        return settingsEditProfile;
    }

    public void setSETTINGSEDITPROFILE(String settingsEditProfile) {
        this.settingsEditProfile = settingsEditProfile;
    }

    /**
     * Returns faqNavigationTitle, the same field as getFAQNAVIGATIONTITLE.
     */
    public String getSETTINGSFAQ() {
        return faqNavigationTitle;
    }

    public String getSETTINGSLOGIN() {
        return LOGIN;
    }



    /**
     * Same field as getLOCATIONMYLOCATION, so setLOCATIONMYLOCATION changes both.
     */
    public String getSETTINGSMYLOCATION() {
        return locationMyLocation;
    }

    /**
     * Reads the same tabBarSettings field as getTABBARSETTINGS.
     */
    public String getSETTINGSNAVIGATIONBARTITLE() {
        return tabBarSettings;
    }


    public String getSETTINGSPRIVACYPOLICY() {
        return settingsPrivacyPolicy;
    }

    public void setSETTINGSPRIVACYPOLICY(String settingsPrivacyPolicy) {
        this.settingsPrivacyPolicy = settingsPrivacyPolicy;
    }

    public String getSETTINGSPROFILECOMPLETENESS() {
        return settingsProfileCompleteness;
    }

    public void setSETTINGSPROFILECOMPLETENESS(String settingsProfileCompleteness) {
        this.settingsProfileCompleteness = settingsProfileCompleteness;
    }

    public String getSETTINGSRATEAPP() {
        return settingsRateApp;
    }

    public void setSETTINGSRATEAPP(String settingsRateApp) {
        this.settingsRateApp = settingsRateApp;
    }

    /**
     * Same field as getLICENSENAVIGATIONTITLE, so setLICENSENAVIGATIONTITLE changes both.
     */
    public String getSETTINGSTERMSANDCONDITIONS() {
        return licenseNavigationTitle;
    }

    public String getSHOP() {
        return shop;
    }

    public void setSHOP(String shop) {
        this.shop = shop;
    }

    /**
     * Returns STORES, as getTABBARSHOPS, getSEARCHRESULTSHOPS and getSTOREPAGESHOPS do.
     */
    public String getSHOPSNAVIGATIONBARTITLE() {
        return STORES;
    }

    public String getSHOPSSEGMENTEDCONTROLALLSHOPS() {
        return shopsSegmentedControlAllShops;
    }

    public void setSHOPSSEGMENTEDCONTROLALLSHOPS(String shopsSegmentedControlAllShops) {
        this.shopsSegmentedControlAllShops = shopsSegmentedControlAllShops;
    }

    public String getSHOPSSEGMENTEDCONTROLPOPULAR() {
        return shopsSegmentedControlPopular;
    }

    public void setSHOPSSEGMENTEDCONTROLPOPULAR(String shopsSegmentedControlPopular) {
        this.shopsSegmentedControlPopular = shopsSegmentedControlPopular;
    }

    public String getSORTERNAVIGATIONBARTITLE() {
        return sorterNavigationBarTitle;
    }

    public void setSORTERNAVIGATIONBARTITLE(String sorterNavigationBarTitle) {
        this.sorterNavigationBarTitle = sorterNavigationBarTitle;
    }

    public String getSORTTYPEALPHABETIC() {
        return sortTypeAlphabetic;
    }

    public void setSORTTYPEALPHABETIC(String sortTypeAlphabetic) {
        this.sortTypeAlphabetic = sortTypeAlphabetic;
    }

    public String getSORTTYPENEW() {
        return sortTypeNew;
    }

    public void setSORTTYPENEW(String sortTypeNew) {
        this.sortTypeNew = sortTypeNew;
    }

    public String getSORTTYPEPOPULAR() {
        return sortTypePopular;
    }

    public void setSORTTYPEPOPULAR(String sortTypePopular) {
        this.sortTypePopular = sortTypePopular;
    }

    public String getSORTTYPESPOTLIGHT() {
        return sortTypeSpotlight;
    }

    public void setSORTTYPESPOTLIGHT(String sortTypeSpotlight) {
        this.sortTypeSpotlight = sortTypeSpotlight;
    }

    /**
     * The store page getters from here through getSTOREPAGEWEBSITEOPENINBROWSER have no setters.
     * Their values come from deserialization or, for FLYERS and STORES, from writing those public
     * fields directly or through setTABBARSHOPS.
     */
    public String getSTOREPAGEABOUT() {
        return storePageAbout;
    }

    public String getSTOREPAGEFAVORITEBUTTON() {
        return storePageFavoriteButton;
    }

    public String getSTOREPAGEFOLDERS() {
        return FLYERS;
    }

    public String getSTOREPAGEINFORMATION() {
        return storePageInformation;
    }



    public String getSTOREPAGELOCATIONS() {
        return storePageLocations;
    }

    public String getSTOREPAGELOCATIONSNAVIGATIONTITLE() {
        return storePageLocations;
    }

    public String getSTOREPAGENOCONTENTMESSAGE() {
        return storePageNoContentMessage;
    }

    public String getSTOREPAGERELATEDFOLDERS() {
        return storePageRelatedFolders;
    }

    public String getSTOREPAGESHOPS() {
        return STORES;
    }

    public String getSTOREPAGEWEBSITE() {
        return storePageWebsite;
    }

    public String getSTOREPAGEWEBSITEOPENINBROWSER() {
        return storePageWebsiteOpenInBrowser;
    }

    /**
     * Reads the public OFFERS field under a different name. setSUGGESTION writes the same field,
     * so direct readers of OFFERS see its value.
     */
    public String getSUGGESTION() {
        return OFFERS;
    }

    public void setSUGGESTION(String SUGGESTION) {
        this.OFFERS = SUGGESTION;
    }

    public String getTABBARBOOKMARK() {
        return bookmarkNavigationBarTitle;
    }

    public String getTABBARDISCOVER() {
        return tabBarDiscover;
    }

    public void setTABBARDISCOVER(String tabBarDiscover) {
        this.tabBarDiscover = tabBarDiscover;
    }



    public String getTABBARFAVORITE() {
        return tabBarFavorite;
    }

    public void setTABBARFAVORITE(String tabBarFavorite) {
        this.tabBarFavorite = tabBarFavorite;
    }

    public String getTABBARSETTINGS() {
        return tabBarSettings;
    }

    public void setTABBARSETTINGS(String tabBarSettings) {
        this.tabBarSettings = tabBarSettings;
    }

    public String getTABBARSHOPS() {
        return STORES;
    }

    /**
     * Writes STORES, which getTABBARSHOPS, getSHOPSNAVIGATIONBARTITLE, getSEARCHRESULTSHOPS and
     * getSTOREPAGESHOPS all read. For example, after setTABBARSHOPS with Outlets, all four return
     * Outlets in place of whatever the STORES key supplied.
     */
    public void setTABBARSHOPS(String tabBarShops) {
        this.STORES = tabBarShops;
    }

    /**
     * The TST accessors below read and write fields filled from TST_TEST345, TST_HELLO and the
     * TST_BUTTON_ keys, which are declared near the end of the class.
     */
    public String getTSTBUTTONRIGHTTEST() {
        return testButtonRightTest;
    }

    public void setTSTBUTTONRIGHTTEST(String testButtonRightTest) {
        this.testButtonRightTest = testButtonRightTest;
    }

    public String getTSTBUTTONTEST() {
        return testButtonTest;
    }

    public void setTSTBUTTONTEST(String testButtonTest) {
        this.testButtonTest = testButtonTest;
    }

    public String getTSTBUTTONTEXT() {
        return testButtonText;
    }

    public void setTSTBUTTONTEXT(String testButtonText) {
        this.testButtonText = testButtonText;
    }

    public String getTSTHELLO() {
        return testHello;
    }

    public void setTSTHELLO(String testHello) {
        this.testHello = testHello;
    }

    public String getTSTTEST345() {
        return testTest345;
    }

    public void setTSTTEST345(String testTest345) {
        this.testTest345 = testTest345;
    }


    /**
     * Reads update, filled from UPDATE. The accessor name is spelled UODATE, and callers must use
     * it as it stands.
     */
    public String getUODATE() {
        return update;
    }

    public void setUODATE(String update) {
        this.update = update;
    }


    public String getUSERPAGEBIRTHDATE() {
        return userPageBirthDate;
    }

    public void setUSERPAGEBIRTHDATE(String userPageBirthDate) {
        this.userPageBirthDate = userPageBirthDate;
    }



    public String getUSERPAGEGENDER() {
        return userPageGender;
    }

    public void setUSERPAGEGENDER(String userPageGender) {
        this.userPageGender = userPageGender;
    }

    public String getUSERPAGEGENDERMAN() {
        return userPageGenderMan;
    }

    public void setUSERPAGEGENDERMAN(String userPageGenderMan) {
        this.userPageGenderMan = userPageGenderMan;
    }

    public String getUSERPAGEGENDERUNKNOWN() {
        return userPageGenderUnknown;
    }

    public void setUSERPAGEGENDERUNKNOWN(String userPageGenderUnknown) {
        this.userPageGenderUnknown = userPageGenderUnknown;
    }

    public String getUSERPAGEGENDERWOMAN() {
        return userPageGenderWoman;
    }

    public void setUSERPAGEGENDERWOMAN(String userPageGenderWoman) {
        this.userPageGenderWoman = userPageGenderWoman;
    }

    public String getUSERPAGELOGOUT() {
        return LOGOUT;
    }

    /**
     * Writes the public LOGOUT field, not a private userPage field as the parameter name suggests.
     */
    public void setUSERPAGELOGOUT(String userPageLogout) {
        this.LOGOUT = userPageLogout;
    }

    public String getUSERPAGENAME() {
        return userPageName;
    }

    public void setUSERPAGENAME(String userPageName) {
        this.userPageName = userPageName;
    }

    public String getUSERPAGEPOSTCODE() {
        return userPagePostCode;
    }

    public void setUSERPAGEPOSTCODE(String userPagePostCode) {
        this.userPagePostCode = userPagePostCode;
    }

    public String getUSERPAGEPOSTCODEPLACEHOLDER() {
        return userPagePostCodePlaceholder;
    }

    public void setUSERPAGEPOSTCODEPLACEHOLDER(String userPagePostCodePlaceholder) {
        this.userPagePostCodePlaceholder = userPagePostCodePlaceholder;
    }

    public String getUSERPAGESTREETNAMESUFFIX() {
        return userPageStreetNameSuffix;
    }

    public void setUSERPAGESTREETNAMESUFFIX(String userPageStreetNameSuffix) {
        this.userPageStreetNameSuffix = userPageStreetNameSuffix;
    }

    public String getUSERPAGESTREETNUMBER() {
        return userPageStreetNumber;
    }

    public void setUSERPAGESTREETNUMBER(String userPageStreetNumber) {
        this.userPageStreetNumber = userPageStreetNumber;
    }

    public String getUSERPAGESURNAME() {
        return userPageSurname;
    }

    public void setUSERPAGESURNAME(String userPageSurname) {
        this.userPageSurname = userPageSurname;
    }

    /**
     * GENDER_MALE fills userPageGenderMan and GENDER_FEMALE fills userPageGenderWoman. The getters
     * use MAN and WOMAN in their names.
     */
    @Expose
    @SerializedName("GENDER_MALE")
    private String userPageGenderMan ;

    @Expose
    @SerializedName("GENDER_UNKNOWN")
    private String userPageGenderUnknown ;

    @Expose
    @SerializedName("GENDER_FEMALE")
    private String userPageGenderWoman ;

    @Expose
    @SerializedName("GENDER")
    private String userPageGender ;

    @Expose
    @SerializedName("DATE_OF_BIRTH")
    private String userPageBirthDate ;



    /**
     * FIRSTNAME and LASTNAME fill userPageName and userPageSurname, read through getUSERPAGENAME
     * and getUSERPAGESURNAME.
     */
    @Expose
    @SerializedName("FIRSTNAME")
    private String userPageName ;

    @Expose
    @SerializedName("LASTNAME")
    private String userPageSurname ;

    @Expose
    @SerializedName("STREETNUMBER")
    private String userPageStreetNumber ;

    /**
     * Key STREETNUMBER_SUFFIX, though the field and accessors say StreetNameSuffix.
     */
    @Expose
    @SerializedName("STREETNUMBER_SUFFIX")
    private String userPageStreetNameSuffix ;

    @Expose
    @SerializedName("POSTALCODE")
    private String userPagePostCode;

    @Expose
    @SerializedName("POSTALCODE_PLACEHOLDER")
    private String userPagePostCodePlaceholder ;

    /**
     * Like every other field here, each TST field stays null when its key is absent from the JSON
     * and nothing else sets it.
     */
    @Expose
    @SerializedName("TST_TEST345")
    private String testTest345 ;

    @Expose
    @SerializedName("TST_HELLO")
    private String testHello ;

    @Expose
    @SerializedName("TST_BUTTON_TEXT")
    private String testButtonText ;

    @Expose
    @SerializedName("TST_BUTTON_TEST")
    private String testButtonTest ;

    @Expose
    @SerializedName("TST_BUTTON_RIGHT_TEST")
    private String testButtonRightTest ;

    public String getlOGINSKIPBUTTON() {
        return loginSkipButton;
    }

    public void setlOGINSKIPBUTTON(String loginSkipButton) {
        this.loginSkipButton = loginSkipButton;
    }

    /**
     * Apart from getNewestFlyers, whose field setSORTTYPENEW writes, the getters from here to the
     * end read private fields that no method of this class assigns. Those fields are filled only
     * by deserialization or reflection.
     */
    public String getStoreLocationsHeaderAddition() {
        return storeLocationsHeaderAddition;
    }

    public String getCurrentlyNoFlyers() {
        return currentlyNoFlyers;
    }

    /**
     * Returns sortTypeNew (SORT_TYPE_NEW), not flyerTypeNew (NEW).
     */
    public String getNewestFlyers() {
        return sortTypeNew;
    }


    public String getBrandsTitle() {
        return brandsTitle;
    }

    public String getRateAppTitle() {
        return rateAppTitle;
    }

    public String getRateAppDescription() {
        return rateAppDescription;
    }

    public String getRateNotNow() {
        return rateNotNow;
    }

    /**
     * The only reader of saveChanges, filled from SAVE_CHANGES. getSAVECHANGES returns SAVE
     * instead.
     */
    public String getSaveChangesNew() {
        return saveChanges;
    }

    public String getCategoryNOContentMsg() {
        return CATEGORY_NoContentMsg;
    }

    public String getSelectYourFavorites() {
        return selectYourFavorites;
    }

    public String getSetYourLocationTitle() {
        return setYourLocationTitle;
    }

    public String getSetYourLocationMessage() {
        return setYourLocationMessage;
    }

    public String getAutomaticLocationNotDetected() {
        return automaticLocationNotDetected;
    }
}
