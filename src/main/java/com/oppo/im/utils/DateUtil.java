/*
 * Static helpers that convert millisecond timestamps to and from strings in "yyyy-MM-dd HH:mm:ss"
 * and TimeT layouts, compute truncated differences between timestamps, format second counts as
 * clock strings, and give a current time in seconds adjusted by a stored server offset. Parse
 * failures return 0 or a default chosen by the caller instead of throwing, except where a null
 * string reaches SimpleDateFormat.parse. A new formatter is created on every call, so the methods
 * share no state.
 */
package com.oppo.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.VerifyTools;
import com.oppo.im.sp.SystemConfigSp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;

/**
 * 日期处理工具类
 */
public class DateUtil
{
	/**
	 * 取指定日期（未指定时为今天）当前时刻的下一个整点，
	 * 转换为GMT时间后按TimeT格式返回
	 *
	 * @return String .
	 */
	public static String getCurrentRecentDate(long forwardTime)
	{
		// Year, month and day come from forwardTime (or from today when it is zero or less), but
		// the hour comes from the current clock. For example, at 14:20 on 5 March the result is 5
		// March 15:00:00. At 23:40 the hour is 24, and the lenient Calendar rolls it over to 00:00
		// on 6 March.
		Calendar currentTime;
		currentTime = Calendar.getInstance();
		if (forwardTime > 0) {
			currentTime.setTime(new Date(forwardTime));
		}
		int year = currentTime.get(Calendar.YEAR);
		int month = currentTime.get(Calendar.MONTH);
		int day = currentTime.get(Calendar.DATE);
		currentTime = Calendar.getInstance();
		currentTime.set(year, month, day, currentTime.get(Calendar.HOUR_OF_DAY) + 1, 0, 0);
		// LocalToGTM moves the instant back by the zone offset, so the local-zone formatter prints
		// the GMT clock. In UTC+8, a local time of 15:00 prints as 07:00 followed by a literal Z.
		long now = LocalToGTM(currentTime.getTimeInMillis());
		String sTime = getTimeT2Date(now);
		return sTime;
	}

	/**
	 * 获取现在的时间(单位：秒)，根据服务器上的时间同步
	 *
	 * @return int .
	 */
	public static int getCurrentTimeSecondBySyncServer(Context context)
	{
		// Whole seconds since the epoch. The stored SERVER_TIME offset is added only when context
		// is non-null, and context is not used for anything else.
		int currentTime = (int) (System.currentTimeMillis() / 1000);
		if (context != null)
		{
			long serviceOffset = SystemConfigSp.instance().getLongConfig(SystemConfigSp.SysCfgDimension.SERVER_TIME);
			currentTime = (int) (currentTime + serviceOffset);
		}
		return currentTime;
	}

	/**
	 * 根据long取得时间Sting yyyy-MM-dd HH:mm:ss
	 *
	 * @param tiamp
	 * @return String .
	 */
	public static String getDate(long tiamp)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date() ;
		date.setTime(tiamp);
		return formatter.format(date);
	}

	/**
	 * String yyyy-MM-dd HH:mm:ss 转为long时间
	 *
	 * @param str
	 * @return long 毫秒
	 */
	public static long getDate2Time(String str)
	{
		long l = 0;
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(TimeZone.getDefault());
			// Only ParseException is caught, so a null str throws NullPointerException instead of
			// returning 0.
			l = formatter.parse(str).getTime();
		}
		catch (ParseException e)
		{
			l = 0;
		}
		return l;
	}

	/**
	 * 时间差到日
	 *
	 * @param tiamp 大的时间戳
	 * @param tiamporg 小的时间戳
	 * @return long
	 */
	public static long getTimeDiffDay(long tiamp, long tiamporg)
	{
		// Integer division truncates toward zero, so a 36-hour gap gives 1. The result is negative
		// if the arguments are swapped.
		return (tiamp - tiamporg) / (1000 * 24 * 60 * 60);
	}

	/**
	 * 时间差到时
	 *
	 * @return long .
	 */
	public static long getTimeDiffHour(long tiamp, long tiamporg)
	{
		return (tiamp - tiamporg) / (1000 * 60 * 60);
	}

	/**
	 * 时间差到分
	 *
	 * @return long .
	 */
	public static long getTimeDiffMinute(long tiamp, long tiamporg)
	{
		return (tiamp - tiamporg) / (1000 * 60);
	}

	/**
	 * 时间差到秒
	 *
	 * @return long .
	 */
	public static long getTimeDiffSecond(long tiamp, long tiamporg)
	{
		// Only this difference uses Math.abs, so argument order matters for the day, hour and
		// minute versions but not here.
		return Math.abs((tiamp - tiamporg) / 1000);
	}

	/**
	 * 将日期转换为具体格式TimeT
	 *
	 * @param publish_time 毫秒
	 * @return String .
	 */
	public static String getTimeT2Date(long publish_time)
	{
		// The quoted 'Z' is literal text and the formatter uses the device zone. A true GMT string
		// therefore needs an instant that has already been shifted, as getCurrentRecentDate does.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		Date date = new Date() ;
		date.setTime(publish_time);
		return formatter.format(date);
	}

	/**
	 * 将TimeT格式的字符串转换为毫秒时间，解析失败返回0
	 *
	 * @param time TimeT格式时间
	 * @return long 毫秒
	 */
	public static long getDate2TimeT(String time)
	{
		long l = 0;
		try
		{
			// Here Z is unquoted, so it is the zone-offset pattern letter rather than the literal
			// character written by getTimeT2Date. A null time throws, because only ParseException
			// is caught.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			formatter.setTimeZone(TimeZone.getDefault());
			l = formatter.parse(time).getTime();
		}
		catch (ParseException e)
		{
			l = 0;
		}
		return l;
	}

	/**
	 * 按指定时区解析TimeT格式时间，失败返回-1
	 */
	public static long getDate2TimeT(String time, String nstTime)
	{
		return getDate2TimeT(time, nstTime, -1);
	}

	/**
	 * 按指定时区解析TimeT格式时间
	 *
	 * @param nstTime 时区ID
	 * @return long 毫秒时间，失败返回defVal
	 */
	public static long getDate2TimeT(String time, String nstTime, long defVal)
	{
		try
		{
			// An empty zone ID falls back to the single-argument parser, which returns 0 on
			// failure and ignores defVal.
			if (TextUtils.isEmpty(time))
			{
				return defVal;
			}
			if (TextUtils.isEmpty(nstTime))
			{
				return getDate2TimeT(time);
			}

			//1.判断是否是数字
			Matcher matcherDigit = VerifyTools.digitsPattern.matcher(time);
			// find() accepts a match anywhere in the string, and when it does, the whole string
			// goes to parseLongSafe instead of the date parser.
			if (matcherDigit.find())
			{
				return AndroidUtils.parseLongSafe(time);
			}
			//2.按指定时区解析
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
			// TimeZone.getTimeZone returns GMT for an ID it cannot resolve, so an unknown zone ID
			// does not fail.
			formatter.setTimeZone(TimeZone.getTimeZone(nstTime));
			Date date = formatter.parse(time);
			return date.getTime();
		}
		catch (Exception e)
		{
			return defVal;
		}
	}

	/**
	 * 转换秒为xx:xx的格式
	 *
	 * @param time
	 * @return String .
	 */
	public static String stringToTime(int time)
	{
		int hour;
		int minute;
		int second;
		if (String.valueOf(time).length() >= 12)
		{
			time = time / 1000;
		}
		// For example, 5 gives "00:05", 75 gives "01:15" and 3725 gives "01:02:05". A negative
		// input takes this first branch, so -5 gives "00:0-5".
		if (time < 10)
			return "00:" + "0" + time;
		else if (time < 60)
			return "00:" + time;
		else if (time < 60 * 60)
		{
			minute = time / 60;
			second = time - minute * 60;
			if (minute < 10)
			{
				if (second < 10)
				{
					return "0" + minute + ":" + "0" + second;
				}
				else
				{
					return "0" + minute + ":" + second;
				}
			}
			else
			{
				if (second < 10)
				{
					return minute + ":" + "0" + second;
				}
				else
				{
					return minute + ":" + second;
				}
			}
		}
		else
		{
			// Hours have no upper limit, so 90000 seconds gives "25:00:00".
			hour = time / (60 * 60);
			minute = (time - hour * 60 * 60) / 60;
			second = time - hour * 3600 - minute * 60;

			if (hour < 10)
			{
				if (minute < 10)
				{
					if (second < 10)
					{
						return "0" + hour + ":" + "0" + minute + ":" + "0" + second;
					}
					else
					{
						return "0" + hour + ":" + "0" + minute + ":" + second;
					}
				}
				else
				{
					if (second < 10)
					{
						return "0" + hour + ":" + minute + ":" + "0" + second;
					}
					else
					{
						return "0" + hour + ":" + minute + ":" + second;
					}
				}
			}
			else
			{
				if (minute < 10)
				{
					if (second < 10)
					{
						return hour + ":" + "0" + minute + ":" + "0" + second;
					}
					else
					{
						return hour + ":" + "0" + minute + ":" + second;
					}
				}
				else
				{
					if (second < 10)
					{
						return hour + ":" + minute + ":" + "0" + second;
					}
					else
					{
						return hour + ":" + minute + ":" + second;
					}
				}
			}
		}
	}

	/**
	 * 将本地时间转换为GMT时间（毫秒）
	 *
	 * @return long .
	 */
	public static long LocalToGTM(long localDate)
	{
		// The instant is formatted as local wall-clock time without milliseconds, reformatted in
		// GMT, and that GMT text is parsed back as local time. The result is shifted by minus the
		// zone offset: in UTC+8, 15:00:00.250 local becomes the instant of 07:00:00 local.
		String convertString = getDate(localDate);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		Date GTMDate;
		if (convertString == null)
		{
			return localDate;
		}
		try
		{
			formatter.setTimeZone(TimeZone.getDefault());
			long time = formatter.parse(convertString).getTime();
			// "GMT00:00" resolves to GMT, either as a custom ID or through getTimeZone's fallback
			// for unknown IDs.
			formatter.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
			String GMTString = formatter.format(time);
			GTMDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(GMTString);
			localDate = GTMDate.getTime();
		}
		catch (Exception e)
		{
		}
		// If any step threw, localDate still holds the original argument.
		return localDate;
	}

}
