/*
 * Turns a UTC time string into display text. With isToLocal it converts to local time, parses that
 * with the shared yyyy-MM-dd HH:mm:ss format and reformats it as month and day; an empty
 * conversion, a null or failed parse, or isToLocal false all fall back to DateUtils.formatTime on
 * the original string.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.util.DateUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.language.AppLanguageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTransformUtils {
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppLanguageManager.getLocale());


    public static String toDisplayTime(String utcTime,boolean isToLocal) {
        if(isToLocal){
            String localTimeStr = TimeUtil.utcToLocal(utcTime);
           if(!TextUtils.isEmpty(localTimeStr)){
               try {
                   Date date = dateTimeFormat.parse(localTimeStr);
                   if (date != null) {
                       return DateUtilsFollowLocale.getPrettyMonthDayFormat().format(date);
                   }
               } catch (Exception e) {

             }
           }
        }
        //default time
        return DateUtils.formatTime(utcTime);
    }

}
