package com.alnedex.im.router.ortc.bean

import java.io.Serializable

/**
 * A Breeno meeting room as the server describes it (read with Gson): its id (meeting number),
 * name, password, host's name, web link and last update time (milliseconds).
 */
class BreenoStatusModel : Serializable {
    var id: String? = null
    var roomName: String? = null
    var passWord: String? = null
    var userName: String? = null
    var webLink: String? = null
    var updateTime: Long = 0
}
