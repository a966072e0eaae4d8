package nl.brabetor.app.utils;

import android.util.Patterns;

import androidx.core.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

    // %@, %s, %d, optionally numbered: %1$@, %2$s ...
    private static final Pattern POSITIONAL = Pattern.compile("%(?:(\\d+)\\$)?[@sd]");

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Fills a translation text. Named values, given as Pair(name, value), replace "%name%" and
     * "{name}"; the other values replace "%@", "%s" and "%d" in order, or "%1$@"-style placeholders
     * by number. A null value is written as "".
     * Example: format("%amount% Angebote für %for%", new Pair<>("amount", "3"), new Pair<>("for", "Milch"))
     * gives "3 Angebote für Milch"; format("Mehr von %@", "Aldi") gives "Mehr von Aldi".
     */
    public static String format(String template, Object... args) {
        if (template == null) return "";
        String result = template;
        List<Object> positional = new ArrayList<>();
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Pair) {
                    Pair<?, ?> pair = (Pair<?, ?>) arg;
                    String value = text(pair.second);
                    result = result.replace("%" + pair.first + "%", value).replace("{" + pair.first + "}", value);
                } else {
                    positional.add(arg);
                }
            }
        }
        Matcher matcher = POSITIONAL.matcher(result);
        StringBuffer sb = new StringBuffer();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            String replacement = index >= 0 && index < positional.size() ? text(positional.get(index)) : matcher.group();
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd"); a text that does not parse gives now.
     */
    public static GregorianCalendar convertStringToDate(String date) {
        GregorianCalendar calendar = new GregorianCalendar();
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
                return calendar;
            } catch (ParseException | RuntimeException ignored) {
            }
        }
        return calendar;
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 8 characters with at least one letter and one digit.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8
                && password.matches("(?s).*\\p{L}.*") && password.matches("(?s).*\\d.*");
    }
}
