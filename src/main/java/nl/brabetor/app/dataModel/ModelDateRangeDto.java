/*
 * Parcelable date range with raw string start and end values that builds localized validity text
 * for pages and flyers. Start and end are parsed by Utility.convertStringToDate, and months are
 * named in a German locale. getDateFlyer picks relative text through getTextByDuration and falls
 * back to getFromTo when that text is empty. Only _type, start and end are parcelled, so
 * translations are fetched again after unparcelling.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DateEnum;
import nl.brabetor.app.utils.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class ModelDateRangeDto implements Parcelable {

    private String _type, start, end;
    /**
     * Shared by all instances and created on first use by locale().
     */
    private static Locale locale;
    /**
     * Filled lazily from App and not written to the parcel.
     */
    private TranslationResponseModel translate;


    /**
     * Creates the German locale only once; if creation throws, the exception is recorded and
     * Locale.US is used instead.
     */
    public static Locale locale() {
        if(locale == null) {
            try {
                locale = Locale.forLanguageTag("de-DE");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                locale = Locale.US;
            }
        }

        return locale;
    }

    public ModelDateRangeDto() {
    }

    public ModelDateRangeDto(String _type, String start, String end) {
        this._type = _type;
        this.start = start;
        this.end = end;
    }

    /**
     * Needs both strings to have at least 10 characters; otherwise it returns "". The result is
     * the valid-text, the start day and short month, the T_M text, then the end day and short
     * month. Days come from the parsed calendars without leading zeros.
     */
    public String getDateForPage(){
        if (start != null && end != null && start.length() >= 10 && end.length() >= 10) {

            translate = App.getInstance().getTranslationModel();
            // 2008-01-03 23:59:59
            GregorianCalendar gstart = Utility.convertStringToDate(start);
            GregorianCalendar gend = Utility.convertStringToDate(end);

            String fromMonth = gstart.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale());
            String untilMonth = gend.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale());
            int fromDay = gstart.get(Calendar.DAY_OF_MONTH);
            int untilDay = gend.get(Calendar.DAY_OF_MONTH);
            return String.format("%s %s %s %s %s %s", getTextByKey(DateEnum.DATE_VALID, translate), fromDay,fromMonth,getTextByKey(DateEnum.T_M, translate),untilDay,untilMonth);
        }


       return "";
    }


    /**
     * The string checks apply to the fields, but the months come from the calendars passed in.
     * Days are cut from characters 8–9 of the raw strings, so "2008-01-03" gives "03" and keeps
     * its leading zero.
     */
    public String getFromTo(TranslationResponseModel translate , Calendar gstart,Calendar gend){
        String from="";
        String until="";
        if (start != null && end != null && start.length() >= 10 && end.length() >= 10) {

            String fromMonth = gstart.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale());
            String untilMonth = gend.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale());

             from = start.substring(8, 10);
            until = end.substring(8, 10);
            return String.format("%s %s %s %s %s" , from, fromMonth , getTextByKey(DateEnum.T_M, translate), until, untilMonth);

        }

        return "";
    }

    /**
     * Turns the %count% placeholder into %d so String.format can insert a number; a missing
     * translation gives "".
     */
    private String getTextByKey(DateEnum valid_in_days, TranslationResponseModel translate) {
        String str = DateEnum.translation(valid_in_days,translate);
        if (str != null) {
            return str.replace("%count%", "%d");
        }
        else return "";
    }

    /**
     * Covers three cases. Before the start, the text says when the flyer becomes valid. Before the
     * end, it says how long the flyer stays valid. After the end, the relative text is "". An
     * empty relative text falls back to the from-to form.
     */
    public String getDateFlyer(){
        String result = "";
        if (start != null && end != null && start.length() >= 10 && end.length() >= 10) {

            if (translate==null)
            translate = App.getInstance().getTranslationModel();
            // 2008-01-03 23:59:59
            GregorianCalendar now = new GregorianCalendar();

            GregorianCalendar gstart = Utility.convertStringToDate(start);
            GregorianCalendar gend = Utility.convertStringToDate(end);
            // Puts now in the parsed start's time zone before the date comparisons and the
            // millisecond differences.
            now.setTimeZone(gstart.getTimeZone());
            String valid;
            if(now.before(gstart)){
                long millis = gstart.getTimeInMillis() - now.getTimeInMillis();
                // Whole days are truncated: 2.5 days ahead gives 2. Hours are the whole hours left
                // beyond those days: 17 hours ahead gives 0 days and 17 hours.
                valid =getTextByDuration(true, (int)(millis / ( 1000 * 60 * 60 * 24)), (int)(millis % ( 1000 * 60 * 60 * 24) / ( 1000 * 60 * 60)));
            }
            else if(gend.after(now)){
                // Example: an end 30 hours ahead gives days 1 and hours 6. That is not exactly one
                // day, so the still-valid-days text is shown with 2.
                long millis = gend.getTimeInMillis() - now.getTimeInMillis();
                valid =getTextByDuration(false, (int)(millis / ( 1000 * 60 * 60 * 24)), (int)(millis % ( 1000 * 60 * 60 * 24) / ( 1000 * 60 * 60)));
            }
            else
            {
              valid = "";
            }
            if(TextUtils.isEmpty(valid)){
                result = getFromTo(translate, gstart , gend);
            } else  result = valid;
        }

        return result;
    }

    /**
     * days is a truncated day count and hours is the whole hours left beyond those days. A result
     * of "" makes the caller fall back to the from-to text.
     */
    private String getTextByDuration(boolean tillIsStart, int days, int hours){
        String valid = "";
        if(tillIsStart){
            // Under one day shows hours. Exactly 1 day and 0 hours shows the tomorrow text. Days
            // 1–5 show days+1, so 3 days 4 hours shows 4. Day 6 shows the week text, and 7 or more
            // leaves "", which selects the from-to text.
            if(days < 1){
                valid = String.format(getTextByKey(DateEnum.VALID_IN_HOURS, translate), hours);
            } else if(days==1 && hours==0){
                valid = getTextByKey(DateEnum.VALID_FROM_TOMMOROW, translate);
            }else if (days < 6){
                valid = String.format(getTextByKey(DateEnum.VALID_IN_DAYS, translate), days+1);
            }  else if (days < 7){
                valid = getTextByKey(DateEnum.VALID_IN_1_WEEK, translate);
            }

        } else {
            // Same thresholds as the start branch, but with the still-valid texts.
            if(days < 1){
                valid = String.format(getTextByKey(DateEnum.STILL_VALID_OURS, translate), hours);
            } else if(days==1 && hours==0){
                valid = getTextByKey(DateEnum.VALID_TILL_TOMMOROW, translate);
            }else if (days < 6){
                valid = String.format(getTextByKey(DateEnum.STILL_VALID_DAYS, translate), days+1);
            }  else if (days < 7){
                valid = getTextByKey(DateEnum.STILL_VALID_WEEK, translate);
            }


        }

        return valid;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "ModelDateRangeDto{" +
                "_type='" + _type + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this._type);
        parcel.writeString(this.start);
        parcel.writeString(this.end);
    }

    /**
     * Rebuilds an instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ModelDateRangeDto> CREATOR = new Parcelable.Creator<ModelDateRangeDto>() {

        @Override
        public ModelDateRangeDto createFromParcel(Parcel parcel) {
            return new ModelDateRangeDto(parcel);
        }

        @Override
        public ModelDateRangeDto[] newArray(int i) {
            return new ModelDateRangeDto[i];
        }

    };

    /**
     * Reads fields in the same order writeToParcel writes them; changing either order breaks
     * unparcelling.
     */
    protected ModelDateRangeDto(Parcel in) {
        this._type = in.readString();
        this.start = in.readString();
        this.end = in.readString();
    }
}
