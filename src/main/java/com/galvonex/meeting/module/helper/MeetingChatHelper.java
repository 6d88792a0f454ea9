/*
 * Routes a meeting scheme string to the first registered handler that reports support for it,
 * across four handler sets: chat, chat-create, normal and local. Chat, chat-create and normal
 * handlers come from MeetingCommonHelper, while local handlers come from the router service. Each
 * method returns true once a handler matches and false when the set is null, empty or has no
 * match, so callers can fall back to other handling. Only parseChatScheme keeps state, a shared
 * timestamp used to drop repeated taps.
 */
package com.galvonex.meeting.module.helper;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.ui.activity.OppZoomCreateActivity;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper;
import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingChatScheme;
import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingLocalScheme;
import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingNormalScheme;

import java.util.Set;

import org.json.JSONObject;

public class MeetingChatHelper {
    /**
     * Time of the last chat-scheme parse that actually ran, shared by all callers, so the 500 ms
     * window spans every chat scheme rather than one per scheme.
     */
    private static long lastParseTime;

    /**
     * Only the first chat scheme, in the set's iteration order, that reports support is used;
     * later entries are never asked.
     */
    public static boolean parseChatScheme(String scheme, FragmentActivity context, Group group, String moduleName, String moduleUrl, String fromContact, String messageId, boolean isFlutter, long longShowExitScreen) {
        Set<IMeetingChatScheme> chatSchemes = MeetingCommonHelper.getInstance().getMeetingChatSchemes();
        if (chatSchemes == null || chatSchemes.size() == 0) {
            return false;
        }

        for (IMeetingChatScheme chatScheme : chatSchemes) {
            if (chatScheme.isSupported(scheme)) {
                // Drops calls within 500 ms of the last run, e.g. a parse at 1000 ms runs and one
                // at 1300 ms is skipped; Math.abs also treats a clock moved backwards by under 500
                // ms as too soon.
                if (Math.abs(System.currentTimeMillis() - lastParseTime) >= 500) {
                    lastParseTime = System.currentTimeMillis();
                    try {
                        // Any exception from the handler is swallowed, so the caller still gets
                        // true and sees no error.
                        chatScheme.parse(context, group, moduleName, moduleUrl, fromContact, messageId, longShowExitScreen, isFlutter);
                    } catch (Exception ignored) {
                    }
                }
                // Returns true even when the parse was skipped by the time window, so the caller
                // treats the scheme as handled and does not fall back.
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the chat-scheme set only to check support, then opens the create screen itself instead
     * of calling the handler's parse.
     */
    public static boolean parseChatCreate(String scheme, FragmentActivity context, Group group, String topics) {
        Set<IMeetingChatScheme> chatSchemes = MeetingCommonHelper.getInstance().getMeetingChatSchemes();
        if (chatSchemes == null || chatSchemes.size() == 0) {
            return false;
        }
        for (IMeetingChatScheme chatScheme : chatSchemes) {
            if (chatScheme.isSupported(scheme)) {
                OppZoomCreateActivity.start(context, group, topics, scheme);
                return true;
            }
        }
        return false;
    }

    public static boolean parseNormalScheme(String scheme, Activity context, Uri uri) {
        Set<IMeetingNormalScheme> normalSchemes = MeetingCommonHelper.getInstance().getNormalSchemes();
        if (normalSchemes == null || normalSchemes.size() == 0) {
            return false;
        }

        for (IMeetingNormalScheme normalScheme : normalSchemes) {
            if (normalScheme.isSupported(scheme)) {
                // The context is cast to FragmentActivity, so callers must pass one or a
                // ClassCastException is thrown.
                normalScheme.parse((FragmentActivity) context, uri);
                return true;
            }
        }
        return false;
    }

    public static boolean parseLocalScheme(Activity context, String scheme, JSONObject dataObject) {
        Set<IMeetingLocalScheme> localSchemes = BizMeetingRouterManager.Companion.getMeetingHelperRouterService().getMeetingLocalSchemes();
        if (localSchemes == null || localSchemes.size() == 0) {
            return false;
        }

        for (IMeetingLocalScheme localScheme : localSchemes) {
            if (localScheme.isSupported(scheme)) {
                // Same FragmentActivity cast rule as parseNormalScheme applies to the context
                // here.
                localScheme.parse((FragmentActivity) context, dataObject);
                return true;
            }
        }
        return false;
    }
}
