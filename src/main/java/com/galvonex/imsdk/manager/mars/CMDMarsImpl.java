package com.galvonex.imsdk.manager.mars;

import com.galvonex.imsdk.manager.CMDManager;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.task.query.BusinessTask;

import java.util.Map;

/**
 * Queries the push commands over the Mars long link: one BusinessTask per command.
 */
public class CMDMarsImpl implements CMDManager {

    @Override
    public void query(Map<String, String> cmds, String type, String reason) {
        if (cmds == null) {
            return;
        }
        for (Map.Entry<String, String> entry : cmds.entrySet()) {
            send(new BusinessTask(entry.getKey(), type, entry.getValue()), reason);
        }
    }

    @Override
    public void querySync(String reason) {
        send(new BusinessTask("sync", "query", null), reason);
    }

    private void send(BusinessTask task, String reason) {
        // BusinessTask reads the reason from its properties when it starts and ends.
        task.getProperties().putString("reason", reason);
        MarsServiceProxy.getInstance().sendTask(task);
    }
}
