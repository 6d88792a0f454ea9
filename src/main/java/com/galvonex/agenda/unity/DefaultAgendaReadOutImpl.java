/*
 * Reads the device calendar through a ContentResolver and turns its rows into beans: calendars,
 * then the events of each calendar, then for each event its reminder minutes and the instances
 * that begin inside the queried window. queryAgendaEventsByCalendars loops over calendars through
 * queryAgendaEventsByCalendar. That method calls queryReminderMinutes and queryDuplications for
 * every event with a non-empty id. Each query closes its cursor in finally, stops at its first
 * exception and returns the rows gathered so far. Database exceptions are recorded in preferences
 * with a code naming the failing query: 1 calendars, 2 events, 3 reminders, 4 instances.
 */
package com.galvonex.agenda.unity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.galvonex.agenda.model.AgendaEventBean;
import com.galvonex.agenda.model.CalendarBean;
import com.galvonex.agenda.model.DuplicationBean;
import com.galvonex.agenda.util.AgendaConst;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 读取日程的业务类
 */
public class DefaultAgendaReadOutImpl implements IAgendaReadOut {
    /**
     * May be null. queryCalendars and both event queries then return null instead of a list; the
     * reminder and instance queries do not check it.
     */
    private ContentResolver contentResolver;


    public DefaultAgendaReadOutImpl(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * 数据库异常时，记录解析日程出错的类型
     *
     * @param e         异常
     * @param errorType 出错的类型
     */
    private void handleDbError(Exception e, int errorType) {
        // Only these two database failures are stored. Any other exception, such as a
        // NumberFormatException from parsing a value, is only logged by the caller.
        if (e instanceof CursorIndexOutOfBoundsException
                || e instanceof SQLiteException) {
            AppPrefsCompat.setParseAgendaErrorType(errorType);
        }
    }


    /**
     * 根据日历事件ID查询重复事件
     *
     * @param calendarId    日历事件ID
     * @param start         查询开始时间
     * @param end           查询结束时间
     * @param isAllDayEvent 是否是全天事件
     * @return 重复事件容器
     */
    @Override
    @SuppressLint("MissingPermission")
    public List<DuplicationBean> queryDuplications(String calendarId, long start, long end, boolean isAllDayEvent) {
        //ContentUris.appendId在Uri后面添加路径，这里追加查询的时间范围
        // 设置查询的条件
        Uri.Builder builder = AgendaConst.INSTANCES_URI.buildUpon();
        // The Instances URI carries begin and end path segments. Passing the widest possible range
        // lets the selection below do the real filtering.
        ContentUris.appendId(builder, Long.MIN_VALUE);
        ContentUris.appendId(builder, Long.MAX_VALUE);

        // Keeps instances whose begin lies in [start, end], inclusive; end is bound first to match
        // the placeholder order. With start=1000 and end=5000, begin 1000 and 5000 match but 5001
        // does not. An instance that began before start but is still running is left out.
        String selection = "event_id=? AND begin<= ? AND begin>= ?";
        Cursor cursor = contentResolver.query(builder.build(),
                AgendaConst.INSTANCES_PROJECTION, selection, new String[]{calendarId, String.valueOf(end), String.valueOf(start)}, null);
        ArrayList<DuplicationBean> duplicationList = new ArrayList<>();

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String newRepeatId = cursor.getString(cursor.getColumnIndex("_id"));
                    String newcalendarId = cursor.getString(cursor.getColumnIndex("event_id"));
                    long newBeginTime = cursor.getLong(cursor.getColumnIndex("begin"));
                    long newEndTime = cursor.getLong(cursor.getColumnIndex("end"));
                    String description = cursor.getString(cursor.getColumnIndex("title"));
                    String newTitle = cursor.getString(cursor.getColumnIndex("description"));
                    DuplicationBean inst = new DuplicationBean();

                    inst.setEventId(newcalendarId);
                    // A non-numeric _id throws here, which ends the loop and returns the instances
                    // read so far.
                    inst.setRepeatId(Integer.parseInt(newRepeatId));
                    inst.setDescription(newTitle);
                    inst.setTitle(description);
                    inst.setStartDate(String.valueOf(newBeginTime));
                    // An all-day end falls on the following midnight. Subtracting one second keeps
                    // it inside the last day, e.g. 86,400,000 becomes 86,399,000.
                    inst.setEndDate(isAllDayEvent ? String.valueOf(newEndTime - 1000L) : String.valueOf(newEndTime));
                    YZJLog.error("getDuplicationsById", "inst为：" + inst.toString());
                    duplicationList.add(inst);
                }
            } catch (Exception e) {
                YZJLog.error("AgendaReadOutImpl", e.toString());
                handleDbError(e, 4);
            } finally {
                cursor.close();
            }
        }

        return duplicationList;
    }

    /**
     * 根据日历事件ID 获取提醒时间，格式为：分钟
     *
     * @param eventId 日历事件ID
     * @return 返回提醒时间的分钟容器
     */
    @Override
    @SuppressLint("MissingPermission")
    public List<Integer> queryReminderMinutes(String eventId) {
        //查询指定事件的所有提醒
        Cursor cursor = contentResolver.query(
                AgendaConst.REMINDERS_URI, AgendaConst.REMINDERS_PROJECTION, "event_id=?",
                new String[]{eventId}, null);
        // Holds minutes, not milliseconds. Null or empty values are skipped, and a non-numeric one
        // stops the loop, keeping the earlier entries.
        List<Integer> reminderMillisList = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String minutes = cursor.getString(cursor.getColumnIndex("minutes"));
                    if (!TextUtils.isEmpty(minutes)) {
                        reminderMillisList.add(Integer.parseInt(minutes));
                    }
                }
            } catch (Exception e) {
                YZJLog.error("AgendaReadOutImpl", e.toString());
                handleDbError(e, 3);
            } finally {
                cursor.close();
            }

        }

        return reminderMillisList;
    }


    /**
     * 根据指定的账户信息查询
     *
     * @param calendarList 指定的账户
     * @return 符合条件的日历事件
     */
    @Override
    public List<AgendaEventBean> queryAgendaEventsByCalendars(List<CalendarBean> calendarList, long start, long end) {
        if (contentResolver == null) {
            YZJLog.error("AgendaReadOutImpl", "queryAllAgendaInfoListByAllAccount failed.");
            return null;
        }

        List<AgendaEventBean> resultList = new ArrayList<>();
        // A null or empty calendar list gives an empty list, not null. Calendars whose query
        // returns null or no rows add nothing.
        if (calendarList != null && calendarList.size() > 0) {
            for (CalendarBean calendarBean : calendarList) {
                List<AgendaEventBean> eventList = queryAgendaEventsByCalendar(calendarBean, start, end);
                if (eventList != null && eventList.size() > 0) {
                    resultList.addAll(eventList);
                }
            }
        }
        return resultList;
    }

    /**
     * 查询指定日历账号下的日历事件
     *
     * @param calendarBean 指定的账户
     * @return 符合条件的日历事件
     */
    @Override
    @SuppressLint("MissingPermission")
    public List<AgendaEventBean> queryAgendaEventsByCalendar(CalendarBean calendarBean, long start, long end) {
        if (contentResolver == null || calendarBean == null) {
            YZJLog.error("AgendaReadOutImpl", "queryAllAgendaInfoListBySpecCalendarAccount failed.");
            return null;
        }
        String calendarId = calendarBean.getCalendarId();
        List<AgendaEventBean> resultList = new ArrayList<>();

        // Matches events whose stored start lies in [start, end]. As with instances, an event that
        // started before start is not returned.
        String selection = "calendar_id=? AND dtstart<= ? AND dtstart>= ?";

        Cursor cursor = contentResolver.query(AgendaConst.EVENTS_URI, AgendaConst.EVENTS_PROJECTION,
                selection, new String[]{calendarId, String.valueOf(end), String.valueOf(start)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    AgendaEventBean agendaInfoBean = new AgendaEventBean();
                    String eventId = cursor.getString(cursor.getColumnIndex("_id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    long dtStart = cursor.getLong(cursor.getColumnIndex("dtstart"));
                    long dtEnd = cursor.getLong(cursor.getColumnIndex("dtend"));
                    String eventTimeZone = cursor.getString(cursor.getColumnIndex("eventTimezone"));
                    boolean allDay = cursor.getInt(cursor.getColumnIndex("allDay")) == 1;
                    // The raw offset ignores daylight saving. An unrecognized zone ID resolves to
                    // GMT and gives 0, while Asia/Shanghai gives 28800000.
                    int rawOffset = TimeZone.getTimeZone(eventTimeZone).getRawOffset();

                    agendaInfoBean.setDescription(description);
                    agendaInfoBean.setTitle(title);
                    agendaInfoBean.setEndDate(allDay ? String.valueOf(dtEnd - 1000L) : String.valueOf(dtEnd));
                    agendaInfoBean.setStartDate(String.valueOf(dtStart));
                    agendaInfoBean.setEventId(eventId);
                    agendaInfoBean.setEventTimeZone(eventTimeZone);
                    agendaInfoBean.setUtcTimeZoneOffset(String.valueOf(rawOffset));
                    agendaInfoBean.setAllDay(allDay);
                    agendaInfoBean.setCalendarId(calendarId);

                    // Each event triggers two more queries while this cursor stays open. Those
                    // methods catch their own errors, so a failing reminder or instance query
                    // records its own code and this loop keeps running.
                    if (!TextUtils.isEmpty(eventId)) {
                        //查询日历提醒时间
                        agendaInfoBean.setReminderTimes(queryReminderMinutes(eventId));
                        //查询重复事件
                        agendaInfoBean.setRepeatList(queryDuplications(eventId, start, end, allDay));
                    }

                    resultList.add(agendaInfoBean);
                }
            } catch (Exception e) {
                YZJLog.error("AgendaReadOutImpl", e.toString());
                handleDbError(e, 2);
            } finally {
                cursor.close();
            }

        }

        return resultList;
    }


    /**
     * 查询所有的日历账号信息
     *
     * @return 日历账号信息bean的容器
     */
    @Override
    @SuppressLint("MissingPermission")
    public ArrayList<CalendarBean> queryCalendars() {
        if (contentResolver == null) {
            YZJLog.error("AgendaReadOutImpl", "init failed.");
            return null;
        }
        ArrayList<CalendarBean> accountList = new ArrayList<>();
        List<String> accountIdList = new ArrayList<>();
        Cursor cursor = contentResolver.query(AgendaConst.CALENDARS_URI, AgendaConst.CALENDARS_PROJECTION,
                null, null, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String calendarId = cursor.getString(cursor.getColumnIndex("_id"));
                    String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                    String displayName = cursor.getString(cursor.getColumnIndex("calendar_displayName"));
                    String ownerAccount = cursor.getString(cursor.getColumnIndex("ownerAccount"));
                    String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                    CalendarBean calendarBean = new CalendarBean(calendarId, accountName, displayName, ownerAccount, accountType);
                    YZJLog.error("queryAllAccountInfo", "accountInfo为：" + calendarBean.toString());
                    // Keeps only the first row for each calendar id. contains is a linear scan, so
                    // the check grows with the number of calendars.
                    if (!accountIdList.contains(calendarId)) {
                        accountList.add(calendarBean);
                        accountIdList.add(calendarId);
                    }
                }
            } catch (Exception e) {
                YZJLog.error("AgendaReadOutImpl", e.toString());
                handleDbError(e, 1);
            } finally {
                cursor.close();
            }

        }
        return accountList;
    }


}
