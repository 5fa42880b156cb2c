package cn.com.renrano.qiluyidian.view.wheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks date strings.
 */
public class JudgeDate {

    /**
     * Whether date is a real date in the given SimpleDateFormat pattern; for "yyyy-MM-dd",
     * "1990-5-3" and "1990-05-03" are, "1990-2-30", "1990.5.3" and null are not.
     */
    public static boolean isDate(String date, String pattern) {
        if (date == null || date.trim().length() == 0 || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        String text = date.trim();
        ParsePosition position = new ParsePosition(0);
        Date parsed = format.parse(text, position);
        // The whole string must be the date, not just its start.
        return parsed != null && position.getIndex() == text.length();
    }
}
