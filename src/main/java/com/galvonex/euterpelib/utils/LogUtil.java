/*
 * Debug logging sent through VoiceManager's Euterpe instance, plus stopwatch marks for recording,
 * conversion and translation. Each mark method stores the current time in milliseconds in a static
 * field. Each duration method subtracts start from end and logs the result in seconds. The marks
 * are shared by all callers, so overlapping runs overwrite each other's times.
 */
package com.galvonex.euterpelib.utils;

import com.galvonex.euterpelib.VoiceManager;

import java.util.Date;

public class LogUtil {

    /**
     * Off by default, and log does nothing while it is false.
     */
    public static boolean debugEnabled = false;

    public static void log(String s) {
        // Messages are also dropped when no Euterpe instance is available.
        if (debugEnabled && VoiceManager.getEuterpe() != null)
            VoiceManager.getEuterpe().log("voice", "euterpe log: " + s);
    }

    public static void logRecordDuration() {
        Date s = new Date(recordStart);
        Date e = new Date(recordEnd);
        // Casts to float before dividing, so fractions show: 2500 ms logs as 2.5s. A
        // missing mark leaves 0 and makes the span huge.
        log("录音总时长: " + ((float) (e.getTime() - s.getTime()) / 1000) + "s");
    }

    public static void logConvertDuration() {
        Date s = new Date(convertStart);
        Date e = new Date(convertEnd);
        // Uses the same arithmetic as the recording log: 1234 ms logs as 1.234s.
        log("转换总时长: " + ((float) (e.getTime() - s.getTime()) / 1000) + "s");
    }

    public static long logTranslateDuration() {
        Date s = new Date(translateStart);
        Date e = new Date(translateEnd);
        // Returns the full span in milliseconds; the log line shows it in seconds.
        long d = e.getTime() - s.getTime();
        log("翻译总时长: " + ((float) d / 1000) + "s");
        // The span is returned even when logging is off.
        return d;
    }

    private static long translateStart;

    private static long translateEnd;

    private static long convertStart;

    private static long convertEnd;

    private static long recordStart;

    private static long recordEnd;

    public static void markRecordEnd() {
        recordEnd = System.currentTimeMillis();
    }

    public static void markRecordStart() {
        recordStart = System.currentTimeMillis();
    }

    public static void markConvertEnd() {
        convertEnd = System.currentTimeMillis();
    }

    public static void markConvertStart() {
        convertStart = System.currentTimeMillis();
    }

    public static void markTranslateEnd() {
        translateEnd = System.currentTimeMillis();
    }

    public static void markTranslateStart() {
        translateStart = System.currentTimeMillis();
    }
}
