/*
 * Navigation helpers that open screens in the foldable-screen layout when they can and as ordinary
 * activities otherwise. tryStartFoldChat acts only on a foldable phone whose top task holds the
 * fold home activity plus exactly one more, packing the group into a Bundle for ChatFragment.
 * startNewMsgActivity tries the fold container first and falls back to startActivityWithBundle. In
 * both, the boolean from FoldJumpUtils.startAFoldActivity decides whether the fold layout took the
 * screen.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.event.UpdateGroupEvent;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.fragment.FoldNewMsgFragmentContainer;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.chat.ui.ChatFragment;

import java.util.ArrayList;
import java.util.List;

public class FoldActivityTools {

    /**
     * Copies bundle's extras into an explicit intent for cls and starts it from the given context.
     */
    public static void startActivityWithBundle(Context activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        if (activity instanceof Activity) {
            ((Activity) activity).startActivity(intent);
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * Returns true only when the chat opened as a fold fragment; it returns false on a
     * non-foldable device, when the top task doesn't match, when the fold jump fails, or on any
     * exception.
     */
    public static boolean tryStartFoldChat(Activity activity, Group group,
                                           ArrayList<Object> shareObject, boolean isCreate) {
        //是否是折叠屏,如果不是，返回false
        if (!FoldUIConfigUtils.isFoldPhone(activity)) {
            return false;
        }
        try {
            //如果是折叠屏，则判断是不是第一个打开的聊天页面，如果是第一个打开的，则返回
            ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is inspected: its base activity must be FoldHomeMainActivity and
            // it must hold exactly two activities.
            List<ActivityManager.RunningTaskInfo> mRunningTaskInfos = mActivityManager.getRunningTasks(1);
            if (mRunningTaskInfos != null) {
                int size = mRunningTaskInfos.get(0).numActivities;
                String className = mRunningTaskInfos.get(0).baseActivity.getClassName();
                //第一个打开的聊天页面
                if (size == 2 && className.equals(FoldHomeMainActivity.class.getName())) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCreate", isCreate);
                    bundle.putString("groupId", group.groupId);
                    bundle.putSerializable("header", group);
                    bundle.putString("title", group.groupName);
                    // For a one-to-one chat, the single participant's id and a ComUserIds built
                    // from its id, open id and eid are added as well.
                    if (group.paticipant.size() == 1) {
                        bundle.putString("userId", group.paticipant.get(0).id);
                        PersonDetail personDetail = group.paticipant.get(0);
                        bundle.putSerializable("comUserIds", new ComUserIds(personDetail.id, personDetail.getOpenId(), personDetail.eid));
                    }
                    bundle.putSerializable("shareObject", shareObject);
                    // Opens ChatFragment under the "homeMain" fold tag; only on success is an
                    // UpdateGroupEvent for the group posted on the bus.
                    if (FoldJumpUtils.startAFoldActivity(activity, bundle,
                            new FoldJumpBean(ChatFragment.class, ChatFragment.class.getSimpleName()).setFoldTag("homeMain"))) {
                        BusProvider.post(new UpdateGroupEvent(group));
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tries the left pane of the fold container tagged "NewMsgActivity" first; if that fails,
     * NewMsgActivity itself is started with data.
     */
    public static void startNewMsgActivity(Activity activity, Class<? extends NewMsgActivity> cls, Bundle data) {
        if (FoldJumpUtils.startAFoldActivity(activity, data, new FoldJumpBean(FoldNewMsgFragmentContainer.class, null).setLeft(true).setFoldTag("NewMsgActivity"))) {
            return;
        }
        startActivityWithBundle(activity, NewMsgActivity.class, data);

    }
}
