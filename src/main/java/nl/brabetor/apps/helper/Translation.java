/*
 * Resolves display texts for enum keys from the translation map held by App. Each get overload
 * starts from the enum's own value and replaces it with the matching translated field. When no
 * translations are loaded, the enum value is returned, and constants without a case also keep it.
 * A translated field read in a case is returned as is, even if it is null. The remaining helpers
 * map free-form strings such as sort types and tab labels, and format the offer count, reading the
 * map directly.
 */
package nl.brabetor.apps.helper;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DiscoverEnum;
import nl.brabetor.app.constants.enums.FavoriteEnum;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.constants.enums.PrivacyEnum;
import nl.brabetor.app.constants.enums.SettingsEnum;
import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.Map;

public class Translation {

    /**
     * Ten settings constants map to translated fields; the rest keep the enum value.
     */
    public static String get(SettingsEnum settingsEnum) {
        String value = settingsEnum.getValue();
        Map t = App.translations();
        if (t == null) {
            return value;
        }
        switch (settingsEnum) {
            case NIET_INGELOGD:
                value = t.getNOTLOGGEDINTEXT();
                break;
            case INSTELLINGEN:
                value = t.getSETTINGSNAVIGATIONBARTITLE();
                break;
            case MELDINGEN_EN_BERICHTEN:
                value = t.getNOTIFICATION_AND_MESSAGES();
                break;
            case ALGEMENE_VOORVAARDEN:
                value = t.getLICENSENAVIGATIONTITLE();
                break;
            case PRIVACY_BELEID:
                value = t.getSETTINGSPRIVACYPOLICY();
                break;
            case BEOORDEEL_ONZE_APP:
                value = t.getSETTINGSRATEAPP();
                break;
            case APP_VERSIE:
                value = t.getSETTINGSAPPVERSION();
                break;
            case BEKIJK_EN:
                value = t.getSETTINGSEDITPROFILE();
                break;
            case INLOGGEN:
                value = t.getSETTINGSLOGIN();
                break;
            case SETTINGSFAQ:
                value = t.getSETTINGSFAQ();
                break;
        }
        return value;
    }

    /**
     * Nine login constants map to translated fields; INLOGGEN shares its field with the settings
     * login text.
     */
    public static String get(LoginEnum loginEnum) {
        String value = loginEnum.getValue();
        Map t = App.translations();
        if (t == null) {
            return value;
        }
        switch (loginEnum) {
            case INLOGGEN:
                value = t.getSETTINGSLOGIN();
                break;
            // This group, from E_MAIL_ADDRESS to KLAAR, hits break with the value untouched, so
            // these constants show the enum value even when translations are loaded.
            case E_MAIL_ADDRESS:
            case WACHTWOORD:
            case WACHTWOORD_VERGETEN:
            case LOGIN:
            case TOON:
            case VERBERG:
            case ONGELDIGE_INVOER:
            case OK:
            case JE_E_MAIL:
            case VOER_JE:
            case VERSTUUR:
            case ER_IS_EEN:
            case KLAAR:

                break;
            case WELKOM_BIJ:
                value = t.getLOGINSTARTWELCOME();
                break;
            case WIL_JE:
                value = t.getLOGIN_DESCRIPTION();
                break;
            case ALTIJD_ALS:
                value = t.getLOGINSTARTINFO1();
                break;
            case EXCLUSIVE_DEALS:
                value = t.getLOGINSTARTINFO2();
                break;
            case BEWAAR_FOLDERS:
                value = t.getLOGINSTARTINFO3();
                break;
            case MET_FACEBOOK:
                value = t.getLOGINSTARTFACEBOOKBUTTON();
                break;
            case ACCOUNT_AANMAKEN:
                value = t.getLOGINSTARTCREATEACCOUNTBUTTON();
                break;
            case DOOR_TE:
                value = t.getLOGINSTARTDISCLAIMER();
                break;
            case OVERSLAAN:
                value = t.getLOGIN_SKIP_BUTTON2();
                break;
        }
        return value;
    }

    /**
     * Both constants reuse the same fields as their SettingsEnum namesakes, so the two screens
     * show identical texts.
     */
    public static String get(PrivacyEnum enums) {
        String value = enums.getValue();
        Map t = App.translations();
        if (t == null) {
            return value;
        }
        switch (enums) {
            case ALGEMENE_VOORVAARDEN:
                value = t.getLICENSENAVIGATIONTITLE();
                break;
            case PRIVACY_BELEID:
                value = t.getSETTINGSPRIVACYPOLICY();
                break;
        }
        return value;
    }

    /**
     * Covers the empty-favourites texts, the recommended-shops heading and the add-favourite
     * view's button, message and title.
     */
    public static String get(FavoriteEnum fe) {
        String value = fe.getValue();
        Map t = App.translations();
        if (t == null) {
            return value;
        }
        switch (fe) {
            case ER_ZIJN_NOG:
                value = t.getFAVORITESNOCONTENTTITLE();
                break;
            case MAAK_EEN:
                value = t.getFAVORITESNOCONTENTMESSAGE();
                break;
            case AANBEVOLEN_WINKELS:
                value = t.getFAVORITESRECOMMENDEDSHOPS();
                break;
            case ADD_FAVORITE_VIEW_BUTTON:
                value = t.getaDDFAVORITEVIEWBUTTON();
                break;
            case ADD_FAVORITE_VIEW_MESSAGE:
                value = t.getaDDFAVORITEVIEWMASSAGE();
                break;
            case ADD_FAVORITE_VIEw_TITLE:
                value = t.getaDDFAVORITEVIEWTITLE();
                break;
        }
        return value;
    }

    /**
     * Feeds the gender items and date-picker buttons in DialogUtils. ANULLEER maps to the cancel
     * text, KLAAR to the OK text, and UNKNOWN, MAN and WOMAN to the gender labels.
     */
    public static String get(UserEnum ue) {
        String value = ue.getValue();
        Map t =App.translations();
        if (t == null) {
            return value;
        }
        switch (ue) {
            case INSTELLINGEN:
                value = t.getSETTINGSNAVIGATIONBARTITLE();
                break;
            case WIJZIG:
                value = t.getUODATE();
                break;
            case OPSLAAN:
                value = t.getSAVECHANGES();
                break;
            case FACEBOOK_PROFILE:
                value = t.getLOGINFACEBOOKTEXT();
                break;
            case VOORNAME:
                value = t.getUSERPAGENAME();
                break;
            case ACHTERNAAM:
                value = t.getUSERPAGESURNAME();
                break;
            case GESLACHT:
                value = t.getUSERPAGEGENDER();
                break;
            case POSTCODE:
                value = t.getUSERPAGEPOSTCODE();
                break;
            case STRAATNUMMER:
                value = t.getUSERPAGESTREETNUMBER();
                break;
            case TOEVOEGING:
                value = t.getUSERPAGESTREETNAMESUFFIX();
                break;
            case GEBOORTEDATUM:
                value = t.getUSERPAGEBIRTHDATE();
                break;
            case UITLOGGEN:
                value = t.getUSERPAGELOGOUT();
                break;
            case ANULLEER:
                value = t.getCANCEL();
                break;
            case KLAAR:
                value = t.getOK();
                break;
            case EMAILPROFILE:
                value = t.getLOGINEMAILTEXT();
                break;
            case UNKNOWN:
                value = t.getUSERPAGEGENDERUNKNOWN();
                break;
            case MAN:
                value =  t.getUSERPAGEGENDERMAN();
                break;
            case WOMAN:
                value = t.getUSERPAGEGENDERWOMAN();
                break;
        }
        return value;
    }

    /**
     * Maps store-page constants to their translated labels; constants without a case keep the enum
     * value.
     */
    public static String get(StoresEnum sE) {
        Map t = App.translations();
        String value = sE.getValue();
        if (t == null) {
            return value;
        }
        switch (sE) {
            case FAVORIET:
                value = t.getSTOREPAGEFAVORITEBUTTON();
                break;
            case FOLDERS:
                value = t.getSTOREPAGEFOLDERS();
                break;
            case LOCATIES:
                value = t.getSTOREPAGELOCATIONS();
                break;
            case WINKELS:
                value = t.getSTOREPAGESHOPS();
                break;
            case NAAR_DE_WEBSITE:
                value = t.getSTOREPAGEWEBSITE();
                break;
            case OVER:
                value = t.getSTOREPAGEABOUT();
                break;
            case RELATED_FOLDERS:
                value = t.getSTOREPAGERELATEDFOLDERS();
                break;
        }
        return value;
    }

    /**
     * NIEUW uses the same field as the "new" tab title in getMainTabTitle.
     */
    public static String get(DiscoverEnum dE) {
        Map t = App.translations();
        String value = dE.getValue();
        if (t == null) {
            return value;
        }
        switch (dE) {
            case NIEUW:
                value = t.getFLYERTYPENEW();
                break;
            case TRENDING:
                value = t.getFLYERTYPETRENDING();
                break;
            case TIP:
                value = t.getfLYERTYPETIP();
                break;
            case POPULAR:
                value = t.getfLYERTYPEPOPULAR();
                break;
        }
        return value;
    }

    /**
     * "spotlight" gets the spotlight text and "trending" gets the popular text. Any other string,
     * null included, gets the "new" sort text.
     */
    public static String sortName(String type) {
        if ("spotlight".equals(type)) return App.translations().getSORTTYPESPOTLIGHT();
        if ("trending".equals(type)) return App.translations().getSORTTYPEPOPULAR();
        return App.translations().getSORTTYPENEW();
    }

    /**
     * Maps five fixed tab labels to translated titles. Any other label is returned unchanged, as
     * the last line shows. HOME, MORE and MY_LIST are read as public fields, not through getters.
     */
    public static String getMainTabTitle(String label) {
        Map t = App.translations();
        switch (label) {
            case "new":
                return t.getFLYERTYPENEW();
            case "home":
                return t.HOME;
            case "more":
                return t.MORE;
            case "my_list":
                return t. MY_LIST;
            case "favorite":
                return t.getTABBARFAVORITE();
        }
        return label;
    }

    /**
     * The default is the constant's name(), such as "SEARCH", not a getValue() text, because this
     * enum has no value field.
     */
    public static String get(Enums enums) {
        String value = enums.name();
        Map t = App.translations();
        if (t != null) {
            switch (enums) {
                case SEARCH:
                    value = t.getDISCOVERSEARCHPLACEHOLDER();
                    break;
            }
        }
        return value;
    }

    /**
     * Fills the COUNT_OFFERS template with count through Utility.format and wraps the result in
     * parentheses, formatted with the app's locale.
     */
    public static String offersCountText(int count) {
        Map trans = App.translations();
        return String.format(ModelDateRangeDto.locale() ,"(%s)", Utility.format(trans.COUNT_OFFERS, count));
    }

}
