/*
 * Serves a Flutter method call that opens the native group selection screen. It first rejects a
 * finishing or destroyed current activity with error code "1". On the database executor it loads
 * up to 500 cached groups, optionally filtered by a classify id argument. It then matches them
 * against the group ids in the "groupList" JSON argument and stores the matches as person details
 * in the IntentExtraData singleton for the next screen. It then checks the activity again and, on
 * the UI thread, starts GroupSelectListActivity for a result.
 */
package com.melvenix.android.flutter.imgroup;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.adapter.GroupSelectListAdapter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FlutterJumpGroupSelectListActivity {

    public static void jumpToGroupSelectList(final MethodCall call, MethodChannel.Result result) {
        try {
            Activity activity = FlutterBoost.instance().currentActivity();
            if (activity.isFinishing() || activity.isDestroyed()) {
                YZJLog.debugDefault("Flutter add chat#jump: error");
                result.error("1", "界面销毁", "");
                return;
            }
            // Cache loading runs on the database executor to keep it off the main thread;
            // everything after this call is asynchronous.
            OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null or empty classify id is passed as "", and 500 caps the number of
                        // groups loaded.
                        final List allGroups = GroupCacheItem.loadGroupsHasLimit(true, 500, !TextUtils.isEmpty((String) call.argument("filter_group_choose_classify_id")) ? (String) call.argument("filter_group_choose_classify_id") : "", "group", false, false);
                        // With no cached groups, no selection data is prepared and the screen is
                        // not opened (see the matching check on the UI thread).
                        if (CollectionUtils.isNotEmpty(allGroups)) {
                            List list = new ArrayList<>();
                            // "groupList" is a JSON array string whose elements are re-parsed as
                            // objects. Matches are added in groupList order, and a repeated id
                            // adds a repeated entry. Example: groupList
                            // [{"groupId":"b"},{"groupId":"a"}] against cached groups a, b yields
                            // [b, a].
                            JSONArray array = JSON.parseArray((String) call.argument("groupList"));
                            if (array != null && array.size() > 0){
                                ArrayList<Group> list1 = new ArrayList<>();
                                for (int i = 0; i < array.size(); i++){
                                    JSONObject obj = JSON.parseObject(array.get(i).toString());
                                    for (Group group: (List<Group>) allGroups){
                                        if (group != null && group.groupId.equals(obj.getString("groupId"))){
                                            list.add(GroupSelectListAdapter.toPersonDetail(group));
                                        }
                                    }
                                }
                                // Selection data is stored only when groupList has at least one
                                // element.
                                IntentExtraData.getInstance().setData(list);
                                YZJLog.debugDefault("Flutter add chat#jump: success" + list1.size());
                            }
                        }
                        // The activity can finish while the database load runs, so liveness is
                        // checked again before touching it.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            YZJLog.debugDefault("Flutter add chat#jump: error 1");
                            result.error("1", "界面销毁", "");
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CollectionUtils.isNotEmpty(allGroups)) {
                                    String filterGroupChooseClassifyId = "";
                                    if (!TextUtils.isEmpty((String) call.argument("filter_group_choose_classify_id"))) {
                                        filterGroupChooseClassifyId = (String) call.argument("filter_group_choose_classify_id");
                                    }

                                    Intent intent = new Intent(activity, GroupSelectListActivity.class);
                                    intent.putExtra("filter_group_choose", true);
                                    intent.putExtra("intent_extra_extfriend", true);
                                    intent.putExtra("group_select_source_by_flutter", true);
                                    intent.putExtra("filter_group_choose_classify_id", filterGroupChooseClassifyId);
                                    // Request code 998 routes the selection back through the host
                                    // activity's onActivityResult.
                                    activity.startActivityForResult(intent, 998);
                                }
                            }
                        });
                    } catch (Throwable ex) {
                        // Failures in the background task are only logged.
                        YZJLog.debugDefault("Flutter jumpGroupSelectListActivity db error " + ex.toString());
                    }
                }
            });
        } catch (Throwable t) {
            // Catches failures on the calling thread, including those from the first liveness
            // check.
            YZJLog.debugDefault("Flutter jumpGroupSelectListActivity  error " + t.toString());
        }
    }
}
