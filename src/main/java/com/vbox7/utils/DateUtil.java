/*
 * Turns dates and second counts into short display strings. A date from another year always gets
 * the full day-month-year form. A date from this year can instead show how long ago it was, in
 * minutes or hours, when that was less than a day ago.
 */
package main.java.com.vbox7.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static final String TIME_FORMAT = "%02d:%02d";
    private static final String HOURS_FORMAT = "%s часа.";
    private static final String ONE_HOUR_FORMAT = "1 час.";
    private static final String MINUTES_FORMAT = "%s мин.";

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
    private static final SimpleDateFormat currentYearFormat = new SimpleDateFormat("dd MMM");

    public static String getDate (Date date) {
        return getDate(date, false);
    }

    public static String getDate(Date date, boolean withTimeDifference) {
        // A null date gives an empty string instead of throwing.
        if (date == null) {
            return "";
        }

        // The same Calendar is read for the current time before setTime replaces it with the given
        // date.
        Calendar cal = Calendar.getInstance();

        long nowInMillis = cal.getTimeInMillis();
        int nowYear = cal.get(Calendar.YEAR);

        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        long dateInMillis = cal.getTimeInMillis();

        if (year != nowYear) {
            return dateFormat.format(date);
        }

        if (withTimeDifference) {
            long diffInMillis = nowInMillis - dateInMillis;
            int diffInHours = (int) (diffInMillis / 3600000);

            // Example: 90 minutes ago gives 1 hour and ONE_HOUR_FORMAT; 5 hours ago gives
            // HOURS_FORMAT with 5. A date in the future gives a negative difference, so it lands
            // in the minutes branch with a negative count.
            if (diffInHours < 24) {
                if (diffInHours < 1) {
                    // The long division truncates before Math.round runs, so 119999 ms gives 1
                    // minute.
                    int diffInMinutes = Math.round(diffInMillis / 60000);
                    return String.format(MINUTES_FORMAT, diffInMinutes);
                } else if (diffInHours < 2) {
                    return ONE_HOUR_FORMAT;
                } else {
                    return String.format(HOURS_FORMAT, diffInHours);
                }
            }
        }

        // This year's dates 24 hours old or more, or any date when the flag is false, also use the
        // full format.
        return dateFormat.format(date);
    }

    /**
     * Example: 125 gives "02:05". Minutes never roll into hours, so 3700 gives "61:40".
     */
    public static String getTime(long seconds) {

        long minutes = (long) Math.floor(seconds / 60.0);
        seconds = seconds - minutes * 60;

        return String.format(TIME_FORMAT, minutes, seconds);
    }
}
