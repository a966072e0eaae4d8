package nl.brabetor.apps.model;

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

/**
 * Validity period as start and end strings, each needing at least 10 characters.
 */
public class DatePeriod implements Parcelable {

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
    private String _type;
    private String end;
    private String start;

    /**
     * Cached after the first call. Month names always use this locale regardless of the device;
     * Locale.US is used if the lookup throws.
     */
    public static Locale locale() {
        if (locale == null) {
            try {
                locale = Locale.forLanguageTag("de-DE");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                locale = Locale.US;
            }
        }
        return locale;
    }

    public String getDateDisplay(boolean z) {
        String str = this.start;
        // Missing or too-short dates give an empty result.
        if (str == null || this.end == null || str.length() < 10 || this.end.length() < 10) {
            return "";
        }
        GregorianCalendar convertStringToDate = Utility.convertStringToDate(this.start);
        GregorianCalendar convertStringToDate2 = Utility.convertStringToDate(this.end);
        String shortDateText = getShortDateText(convertStringToDate, convertStringToDate2);
        // Relative text wins. When it is empty or null, z picks the short range without the
        // DATE_VALID prefix.
        return TextUtils.isEmpty(shortDateText) ? z ? getFromToShort(convertStringToDate, convertStringToDate2) : getFromToLong(convertStringToDate, convertStringToDate2) : shortDateText;
    }

    private String getFromToShort(Calendar calendar, Calendar calendar2) {
        // get(5) is the day of month, and getDisplayName(2, 1) is the short month name.
        return String.format(locale(), "%02d %s %s %02d %s", new Object[]{Integer.valueOf(calendar.get(5)), calendar.getDisplayName(2, 1, locale()), getTextByKey(DateEnum.T_M), Integer.valueOf(calendar2.get(5)), calendar2.getDisplayName(2, 1, locale())});
    }

    private String getFromToLong(Calendar calendar, Calendar calendar2) {
        return String.format(locale(), "%s %02d %s %s %02d %s", new Object[]{getTextByKey(DateEnum.DATE_VALID), Integer.valueOf(calendar.get(5)), calendar.getDisplayName(2, 1, locale()), getTextByKey(DateEnum.T_M), Integer.valueOf(calendar2.get(5)), calendar2.getDisplayName(2, 1, locale())});
    }

    private String getShortDateText(GregorianCalendar gregorianCalendar, GregorianCalendar gregorianCalendar2) {
        // Current time in the start date's time zone.
        GregorianCalendar gregorianCalendar3 = new GregorianCalendar();
        gregorianCalendar3.setTimeZone(gregorianCalendar.getTimeZone());
        // Before the start it counts toward the start; while running it counts toward the end;
        // after the end it returns null.
        if (gregorianCalendar3.before(gregorianCalendar)) {
            // Whole days are truncated. The third argument is the whole hours left beyond those
            // days, so 17 hours ahead gives 0 days and 17 hours.
            long j = gregorianCalendar.getTimeInMillis() - gregorianCalendar3.getTimeInMillis();
            return getTextByDuration(true, (int) (j / 86400000), (int) ((j % 86400000) / 3600000));
        } else if (gregorianCalendar2.after(gregorianCalendar3)) {
            long j2 = gregorianCalendar2.getTimeInMillis() - gregorianCalendar3.getTimeInMillis();
            return getTextByDuration(false, (int) (j2 / 86400000), (int) ((j2 % 86400000) / 3600000));
        } else {
            return null;
        }
    }

    /**
     * z is true before the start. Under one day shows hours; days 1–5 show i+1 days; 6 shows one
     * week; 7 or more returns "", so the caller falls back to dates. Example: 3 days 10 hours
     * ahead gives i=3, shown as 4 days.
     */
    private String getTextByDuration(boolean z, int i, int i2) {
        if (z) {
            if (i < 1) {
                return String.format(getTextByKey(DateEnum.VALID_IN_HOURS), new Object[]{Integer.valueOf(i2)});
            } else if (i == 1 && i2 == 0) {
                return getTextByKey(DateEnum.VALID_FROM_TOMMOROW);
            } else {
                if (i < 6) {
                    return String.format(getTextByKey(DateEnum.VALID_IN_DAYS), new Object[]{Integer.valueOf(i + 1)});
                } else if (i < 7) {
                    return getTextByKey(DateEnum.VALID_IN_1_WEEK);
                }
            }
        } else if (i < 1) {
            return String.format(getTextByKey(DateEnum.STILL_VALID_OURS), new Object[]{Integer.valueOf(i2)});
        } else if (i == 1 && i2 == 0) {
            return getTextByKey(DateEnum.VALID_TILL_TOMMOROW);
        } else {
            if (i < 6) {
                return String.format(getTextByKey(DateEnum.STILL_VALID_DAYS), new Object[]{Integer.valueOf(i + 1)});
            } else if (i < 7) {
                return getTextByKey(DateEnum.STILL_VALID_WEEK);
            }
        }
        return "";
    }

    private String getTextByKey(DateEnum dateEnum) {
        String translation = DateEnum.translation(dateEnum, App.getInstance().getTranslationModel());
        // %count% becomes %d for String.format. A missing translation gives "".
        return translation != null ? translation.replace("%count%", "%d") : "";
    }

    public String getStart() {
        return this.start;
    }

    public String getEnd() {
        return this.end;
    }

    /**
     * Read order must match writeToParcel: _type, start, end.
     */
    private DatePeriod(Parcel parcel) {
        this._type = parcel.readString();
        this.start = parcel.readString();
        this.end = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this._type);
        parcel.writeString(this.start);
        parcel.writeString(this.end);
    }
}
