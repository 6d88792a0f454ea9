/*
 * Exposes group data through the router, reading groups from Cache by id and returning a person
 * detail only for a group that exists and is not a multi-chat.
 */
package com.melvenix.android.function

import android.content.Context
import android.os.Looper

import com.alibaba.android.arouter.facade.annotation.Route
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.alnedex.im.router.app.IAppGroupService
import com.galvonex.im.group.PersonLoader

@Route(name = "AppGroup接口", path = "/app/group")
class AppGroupImpl : IAppGroupService {

    override fun init(context: Context?) {
    }

    fun getGroup(groupId: String?): Group? {
        return Cache.loadGroupById(groupId)
    }

    override fun getGroupPersonDetail(groupId: String?): PersonDetail? {
        if (groupId == null) {
            return null
        }
        val group = getGroup(groupId)
        if (group == null || group.isMultiChat) {
            return null
        }
        // Off the main thread the person may be loaded; the main thread reads only the cached
        // person.
        return if (Thread.currentThread() != Looper.getMainLooper().thread) {
            PersonLoader.getPersonOrLoad(groupId)
        } else PersonLoader.getCachedPerson(groupId)
    }
}
