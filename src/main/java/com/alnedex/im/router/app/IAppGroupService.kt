/*
 * Declares a lookup from a nullable group id to a PersonDetail, or null.
 */
package com.alnedex.im.router.app

import com.alibaba.android.arouter.facade.template.IProvider
import com.dornemex.eas.eclite.model.PersonDetail

interface IAppGroupService : IProvider {
    fun getGroupPersonDetail(groupId: String?): PersonDetail?
}
