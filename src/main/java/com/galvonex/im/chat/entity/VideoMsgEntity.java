package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * Video message: a file message (ftype 3) whose file is a video. Its metadata is read like a
 * file's (parseParam); a merged-record payload uses parseVideoParam.
 */
public class VideoMsgEntity extends FileMsgEntity {

    public VideoMsgEntity() {
    }

    public VideoMsgEntity(RecMessageItem item) {
        super(item);
    }
}
