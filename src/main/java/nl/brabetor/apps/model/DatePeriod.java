/*
 * A parcelable period with start and end date strings that it renders as validity text.
 * getDateDisplay parses both strings through Utility and first tries a phrase relative to the
 * current time, such as hours or days left. If that gives nothing, it falls back to a
 * day-and-month range. Phrases come from the app's translation model by DateEnum key, with %count%
 * turned into a %d placeholder. A German locale is cached statically and used for number
 * formatting and month names.
 */
package nl.brabetor.apps.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DateEnum;
import nl.brabetor.app.utils.Utility;

public class DatePeriod implements Parcelable {

    /**
     * Filled lazily by locale() and shared by every instance.
     */
    private static Locale locale;
    public static final Parcelable.Creator<DatePeriod> CREATOR = new Parcelable.Creator<DatePeriod>() {
        @Override
        public DatePeriod createFromParcel(Parcel source) {
            return new DatePeriod(source);
        }

        @Override
        public DatePeriod[] newArray(int size) {
            return new DatePeriod[size];
        }
    };
    /**
     * Only carried through the parcel; no method here reads it otherwise.
     */
    private String _type;
    private String end;
    private String start;

    public static Locale locale() {
        if (locale == null) {
            // If building the locale throws, the exception is reported to Crashlytics and US is
            // used so that formatting still works.
            try {
                locale = Locale.forLanguageTag("de-DE");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                locale = Locale.US;
            }
        }
        return locale;
    }

    public String getDateDisplay(boolean shortForm) {
        // A missing string or one shorter than 10 characters gives empty text without any parsing.
        if (this.start == null || this.end == null || this.start.length() < 10 || this.end.length() < 10) {
            return "";
        }
        GregorianCalendar from = Utility.convertStringToDate(this.start);
        GregorianCalendar until = Utility.convertStringToDate(this.end);
        String shortDateText = getShortDateText(from, until);
        // Relative text wins. When it is empty or null, shortForm picks the short range without the
        // DATE_VALID prefix.
        return TextUtils.isEmpty(shortDateText) ? shortForm ? getFromToShort(from, until) : getFromToLong(from, until) : shortDateText;
    }

    private String getFromToShort(Calendar from, Calendar until) {
        // Days are zero-padded to two digits, so the 5th of a month prints as 05, followed by the
        // short month name in locale().
        return String.format(locale(), "%02d %s %s %02d %s", from.get(Calendar.DAY_OF_MONTH), from.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale()), getTextByKey(DateEnum.T_M), until.get(Calendar.DAY_OF_MONTH), until.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale()));
    }

    private String getFromToLong(Calendar from, Calendar until) {
        // Same layout as getFromToShort, with the DATE_VALID text in front.
        return String.format(locale(), "%s %02d %s %s %02d %s", getTextByKey(DateEnum.DATE_VALID), from.get(Calendar.DAY_OF_MONTH), from.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale()), getTextByKey(DateEnum.T_M), until.get(Calendar.DAY_OF_MONTH), until.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale()));
    }

    private String getShortDateText(GregorianCalendar from, GregorianCalendar until) {
        GregorianCalendar now = new GregorianCalendar();
        now.setTimeZone(from.getTimeZone());
        if (now.before(from)) {
            // Whole days are truncated. The third argument is the whole hours left beyond those
            // days, so 17 hours ahead gives 0 days and 17 hours.
            long millis = from.getTimeInMillis() - now.getTimeInMillis();
            return getTextByDuration(true, (int) (millis / DateUtils.DAY_IN_MILLIS), (int) ((millis % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS));
        } else if (until.after(now)) {
            long millis = until.getTimeInMillis() - now.getTimeInMillis();
            return getTextByDuration(false, (int) (millis / DateUtils.DAY_IN_MILLIS), (int) ((millis % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS));
        } else {
            return null;
        }
    }

    /**
     * tillIsStart is true before the start. Under one day shows hours; days 1–5 show days+1 days; 6
     * shows one week; 7 or more returns "", so the caller falls back to dates. Example: 3 days 10
     * hours ahead gives days=3, shown as 4 days.
     */
    private String getTextByDuration(boolean tillIsStart, int days, int hours) {
        if (tillIsStart) {
            if (days < 1) {
                return String.format(getTextByKey(DateEnum.VALID_IN_HOURS), hours);
            } else if (days == 1 && hours == 0) {
                return getTextByKey(DateEnum.VALID_FROM_TOMMOROW);
            } else {
                if (days < 6) {
                    return String.format(getTextByKey(DateEnum.VALID_IN_DAYS), days + 1);
                } else if (days < 7) {
                    return getTextByKey(DateEnum.VALID_IN_1_WEEK);
                }
            }
        } else if (days < 1) {
            return String.format(getTextByKey(DateEnum.STILL_VALID_OURS), hours);
        } else if (days == 1 && hours == 0) {
            return getTextByKey(DateEnum.VALID_TILL_TOMMOROW);
        } else {
            if (days < 6) {
                return String.format(getTextByKey(DateEnum.STILL_VALID_DAYS), days + 1);
            } else if (days < 7) {
                return getTextByKey(DateEnum.STILL_VALID_WEEK);
            }
        }
        return "";
    }

    private String getTextByKey(DateEnum dateEnum) {
        String translation = DateEnum.translation(dateEnum, App.getInstance().getTranslationModel());
        // A missing translation becomes "", so String.format returns "" and getDateDisplay falls
        // back to the date range.
        return translation != null ? translation.replace("%count%", "%d") : "";
    }

    public String getStart() {
        return this.start;
    }

    public String getEnd() {
        return this.end;
    }

    private DatePeriod(Parcel parcel) {
        // The read order (_type, start, end) must match writeToParcel, or the fields swap when
        // unparcelled.
        this._type = parcel.readString();
        this.start = parcel.readString();
        this.end = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order in step with the Parcel constructor.
        parcel.writeString(this._type);
        parcel.writeString(this.start);
        parcel.writeString(this.end);
    }
}
