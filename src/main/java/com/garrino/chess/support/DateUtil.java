/*
 * Date helpers: a whole-day difference between two date strings, the current time as text, and the
 * id and key string used by the purchase setup.
 */
package com.garrino.chess.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Both strings use yyyy-MM-dd, and text that does not parse throws ParseException. Two dates
     * two days apart differ by 172800000 ms, which divides by 86400000 to give 2; an earlier
     * toTime gives a negative count.
     */
    public static int daysBetween(String fromTime, String toTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Dates read as UTC midnights, so a daylight-saving change can't shorten a day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(fromTime));
        long time1 = calendar.getTimeInMillis();
        calendar.setTime(format.parse(toTime));
        long time2 = calendar.getTimeInMillis();

        return (int) ((time2 - time1) / (1000 * 3600 * 24));
    }

    public static String currentTimestamp() {
        // Formats in the device's default time zone, unlike daysBetween.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(new Date());
    }

    public static String getAppInfo() {
        String appId = "";
        String appKey = "";

        String tmpStr = "C1C130 3E8E00 235A08 B24699 C9E237 C45D24 36C6 2D59";
        // Each of the first six space-separated chunks gives its tail after four characters to the
        // id and its first four characters to the key; later chunks go to the key whole. The
        // result is the id and key joined by a semicolon.
        String[] chunks = tmpStr.split(" ");
        for (int i = 0; i < chunks.length; i++) {
            if(i < 6) {
                appId += chunks[i].substring(4);
                appKey += chunks[i].substring(0, 4);
            } else {
                appKey += chunks[i];
            }
        }

        return appId + ";" + appKey;
    }
}
