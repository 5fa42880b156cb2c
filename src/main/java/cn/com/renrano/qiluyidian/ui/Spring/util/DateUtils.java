package cn.com.renrano.qiluyidian.ui.Spring.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers for the spring check-in screens.
 */
public class DateUtils {

    /**
     * Rewrites date from fromPattern to toPattern, e.g. "2017-03-05 08:30:00" with
     * "yyyy-MM-dd HH:mm:ss" to "MM/dd HH:mm" gives "03/05 08:30". A null date gives "", and text
     * that does not match fromPattern is returned unchanged.
     */
    public static String formateDate(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        } catch (IllegalArgumentException e) {
            return date;
        }
    }
}
