package com.galvonex.imsdk.manager.remote;

import com.galvonex.imsdk.manager.CMDManager;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.wrapper.QueryCmdTaskWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the command queries to the IM service process, which sends them (IMServiceStub reads the
 * "commands" map of the task's bundle). Nothing is sent while IMServiceProxy.instance is null.
 */
public class CMDRemoteManagerImpl implements CMDManager {

    @Override
    public void query(Map<String, String> cmds, String type, String reason) {
        if (cmds == null || IMServiceProxy.instance == null) {
            return;
        }
        QueryCmdTaskWrapper task = new QueryCmdTaskWrapper();
        task.extras.putSerializable("commands", new HashMap<>(cmds));
        IMServiceProxy.instance.send(task);
    }

    @Override
    public void querySync(String reason) {
        Map<String, String> cmds = new HashMap<>();
        cmds.put("sync", "");
        query(cmds, "query", reason);
    }
}
