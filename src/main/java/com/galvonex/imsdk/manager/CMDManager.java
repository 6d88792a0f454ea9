package com.galvonex.imsdk.manager;

import java.util.Map;

/**
 * Asks the server for the latest push commands.
 */
public interface CMDManager {
    /**
     * @param cmds   command name to the last update time known for it ("" for none)
     * @param type   query kind, "query" or "assistantQuery"
     * @param reason why the query runs, e.g. "open_session_succ"
     */
    void query(Map<String, String> cmds, String type, String reason);

    void querySync(String reason);
}
