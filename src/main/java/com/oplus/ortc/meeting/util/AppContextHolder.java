/*
 * Holds the meeting SDK's process-wide state in static fields that any thread may read. The
 * application given to setApplication backs every preferences access. Until it is set, user names
 * are not saved, the last user name reads as null and chat notification reads as on. Chat messages
 * live only in memory, keyed by room id, and the class lock guards them.
 */
package com.oplus.ortc.meeting.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.ortc.meeting.bean.ChatMessageData;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.oplus.ortc.meeting.manager.OMeetLanguageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The meeting SDK's process-wide state: the application, the signed-in user, the chosen language,
 * and per room the chat notify switch and the messages sent from this device. The last user name
 * is kept in preferences so a later sign-in can tell a change of user.
 */
public final class AppContextHolder {
    private static final String PREFS = "omeet_sdk";
    private static final String KEY_LAST_USER = "last_user_name";
    private static final String KEY_NOTIFY = "chat_notify_";

    private static volatile Application application;
    private static volatile boolean initialized;
    private static volatile UserInfo userInfo;
    private static volatile OMeetLanguageType languageType;
    /**
     * Maps a room id to its messages in the order they were saved; only the synchronized methods
     * touch it, because HashMap and ArrayList are not thread-safe.
     */
    private static final Map<String, List<ChatMessageData>> CHAT_MESSAGES = new HashMap<>();

    private AppContextHolder() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void saveUserInfo(UserInfo user) {
        userInfo = user;
        // The user is kept in memory even before an application is set; only the name is written
        // to preferences, and apply() writes it in the background.
        if (user != null && application != null) {
            prefs().edit().putString(KEY_LAST_USER, user.userName).apply();
        }
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void clearUserInfo() {
        // The last user name stays in preferences, so getUserName still returns it after sign-out.
        userInfo = null;
    }

    public static String getLastUserName() {
        return application == null ? null : prefs().getString(KEY_LAST_USER, null);
    }

    /** The current user's name, else the last signed-in one. */
    public static String getUserName() {
        UserInfo user = userInfo;
        return user != null ? user.userName : getLastUserName();
    }

    public static void setLanguageType(OMeetLanguageType type) {
        languageType = type;
    }

    public static OMeetLanguageType getLanguageType() {
        return languageType;
    }

    /** On unless switched off for the room. */
    public static boolean getChatNotifyStatus(String roomId) {
        // The key is the prefix plus the room id, so room "42" is stored under "chat_notify_42".
        return application == null || prefs().getBoolean(KEY_NOTIFY + roomId, true);
    }

    public static void saveChatNotifyStatus(String roomId, boolean status) {
        if (application != null) {
            prefs().edit().putBoolean(KEY_NOTIFY + roomId, status).apply();
        }
    }

    public static synchronized List<ChatMessageData> getChatMessages(String roomId) {
        List<ChatMessageData> list = CHAT_MESSAGES.get(roomId);
        // Returns a copy, so callers can iterate while another thread saves; returns null, not an
        // empty list, for a room with no saved messages.
        return list == null ? null : new ArrayList<>(list);
    }

    public static synchronized void saveChatMessage(String roomId, ChatMessageData message) {
        List<ChatMessageData> list = CHAT_MESSAGES.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            CHAT_MESSAGES.put(roomId, list);
        }
        list.add(message);
    }

    public static synchronized void clearChatMessages(String roomId) {
        CHAT_MESSAGES.remove(roomId);
    }

    /**
     * Callers check application for null first, because this would throw without it.
     */
    private static SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
