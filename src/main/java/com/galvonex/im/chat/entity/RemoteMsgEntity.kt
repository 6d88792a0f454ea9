/*
 * Adds checks on the inherited remoteType, which must exactly equal ASSIST or CONTROL, with case
 * counted.
 */
package com.galvonex.im.chat.entity

import com.dornemex.eas.eclite.model.RecMessageItem

class RemoteMsgEntity : TextMsgEntity {

    constructor() : super()
    constructor(entity: RecMessageItem) : super(entity)

    fun isRemoteAssist(): Boolean {
        return "ASSIST" == remoteType
    }

    fun isRemoteControl(): Boolean {
        return "CONTROL" == remoteType
    }
}
