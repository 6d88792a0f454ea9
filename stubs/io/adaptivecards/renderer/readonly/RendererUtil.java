package io.adaptivecards.renderer.readonly;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the card library's RendererUtil (io.adaptivecards.renderer.readonly): reads the date and
 * time strings of card inputs and prepares text for display.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public final class RendererUtil {

    private RendererUtil() {
    }

    /**
     * A "yyyy-MM-dd" date; null when the string is no such date.
     */
    public static Calendar getDate(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /**
     * An "HH:mm" time (the date part is 1970-01-01); null when the string is no such time.
     */
    public static Calendar getTime(String time) {
        return parse(time, "HH:mm");
    }

    private static Calendar parse(String value, String pattern) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(value));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The text as it is shown without formatting: line breaks made uniform; null gives "".
     */
    public static CharSequence handleSpecialText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace("\r", "\n");
    }
}
