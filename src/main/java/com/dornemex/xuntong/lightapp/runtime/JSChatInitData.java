/*
 * Decides whether a chat group exists and reports the answer to an ICheckGroupIdExist listener,
 * using the local Cache first and, on a miss, a group-list fetch. Each path calls onExistChecked
 * and then onGroupChecked; a Group is passed only when it was loaded from the cache, otherwise
 * null.
 */
package com.dornemex.xuntong.lightapp.runtime;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.im.client.IMClient;

public class JSChatInitData {

    private String groupId;
    ICheckGroupIdExist checkListener;

    public JSChatInitData(ICheckGroupIdExist listener, String groupId) {
        this.checkListener = listener;
        this.groupId = groupId;
    }

    /**
     * An empty id gives a negative answer at once, with no cache lookup or fetch.
     */
    public void checkGroup(String groupId){
        if(StringUtils.isEmpty(groupId)){
            checkListener.onExistChecked(false);
            checkListener.onGroupChecked(false,null);
            return;
        }
        Group group = Cache.loadGroupById(groupId);

        if (group != null) {
            checkListener.onExistChecked(true);
            checkListener.onGroupChecked(true,group);
            return;
        }
        // The callback is handed to EcLite before the fetch starts. The method then returns
        // without calling the listener, so any later answer comes through onMessage.
        EcLite.dispatchMessage(callback);
        //加载群信息
        String mLastGroupFetchTime = Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().getInstanceId());
        // The first argument is true when the id ends with the configured ext suffix. The last
        // fetch time is read for the current shell instance id.
        IMClient.getInstance().fetchGroupList(groupId.endsWith(MelvenixConfiguration.extSuffix),mLastGroupFetchTime);
    }

    private EcLiteMessageCallback callback = new EcLiteMessageCallback() {
        @Override
        public int getType() {
            return 10;
        }

        @Override
        public void onMessage(Response response) {
            Group group = Cache.loadGroupById(groupId);
            if (group != null) {
                checkListener.onExistChecked(true);
                checkListener.onGroupChecked(true,group);
            } else {
                GroupListResponse res = (GroupListResponse) response;
                boolean hasGroup = false;
                // Example: for "g1", if the reply has groups with ids "", "g2" and "g1", the empty
                // id is skipped and "g1" sets hasGroup and stops the scan. The listener then gets
                // true with a null group; a null reply or an empty list gives false.
                if (res != null && res.getGroups() != null && res.getGroups().size() > 0) {
                    for (int i = 0; i < res.getGroups().size(); i++) {
                        if (StringUtils.isEmpty(res.getGroups().get(i).groupId)) {
                            continue;
                        }
                        if (groupId.equals(res.getGroups().get(i).groupId)) {
                            hasGroup = true;
                            break;
                        }
                    }
                }
                checkListener.onExistChecked(hasGroup);
                checkListener.onGroupChecked(hasGroup,null);
            }
        }
    };
}
