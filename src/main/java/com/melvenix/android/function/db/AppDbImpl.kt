/*
 * Bridges router database requests to PersonDetailUtil and XTPersonDataHelper. Lookups by op pass
 * their results back through IRouterCallBack, but only non-null details reach the callback, always
 * flagged true. Saving hands a list to a batch fetch on the database executor, and a direct lookup
 * reads by ComUserIds.
 */
package com.melvenix.android.function.db

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvenix.android.dao.XTPersonDataHelper
import com.dornemex.eas.eclite.model.PersonDetail
import com.alnedex.im.router.app.IAppDbService
import com.alnedex.im.router.inter.IRouterCallBack
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.cooperation.present.ComUserIds
import com.galvonex.utils.PersonDetailUtil

@Route(name = "AppDb接口", path = "/app/db")
class AppDbImpl : IAppDbService {

    private fun notifyCallback(back: IRouterCallBack?, op: String?, detail: PersonDetail?) {
        if (detail != null) {
            back?.callback(detail, true)
        }
    }

    private fun notifyCallbackDetail(back: IRouterCallBack?, op: String?, detail: PersonDetail?) {
        if (detail != null) {
            back?.callback(detail, true)
        }
    }

    private fun loadPersonDetail(data: Any?, back: IRouterCallBack?) {
        // Receives only values that saveData has already checked to be a MutableList; the elements
        // are treated as ComUserIds.
        PersonDetailUtil.batchFetchPersonDetails(data as MutableList<ComUserIds?>?, back)
    }

    override fun loadData(op: String?, back: IRouterCallBack?) {

        PersonDetailUtil.loadPersonDetail(op) { s, p -> notifyCallback(back, s, p) }
    }

    override fun init(context: Context?) {
    }

    override fun syncData(op: String?, include: Boolean, back: IRouterCallBack?) {

        PersonDetailUtil.queryPersonDetailLocal(op, include) { s, p -> notifyCallbackDetail(back, s, p) }

    }

    override fun saveData(data: Any?, back: IRouterCallBack?) {
        // Any other data type is ignored, and the callback is not invoked.
        if (data is MutableList<*>) {
            OCDThreadUtils.dbExecutorService.execute { loadPersonDetail(data, back) }
        }
    }

    override fun getPersonDetail(data: ComUserIds?): PersonDetail? {
        // A null argument returns null without touching the helper.
        return data?.let {
            XTPersonDataHelper.getInstance().findByComUserIds(it)
        }
    }
}
