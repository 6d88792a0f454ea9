package com.galvonex.imsdk.manager;

import com.galvonex.imsdk.core.ResultCallback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.result.MessageResult;

/**
 * Message list queries over HTTP.
 */
public interface MessageManager {
    /**
     * One page of messages from msgId in direction; type 3 reads a public account's list, type 2
     * looks the group up by publicId.
     */
    void getRemoteMessages(String id, String publicId, int type, String msgId, String direction, int count,
                           ResultCallback<MessageResult<YunMessage>> callback);

    /**
     * Messages of a group by id.
     */
    void updateFetchMessage(String groupId, String msgId, ResultCallback<MessageResult<YunMessage>> callback);
}
