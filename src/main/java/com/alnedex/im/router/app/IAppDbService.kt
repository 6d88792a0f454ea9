/*
 * Declares the app database provider. Sync, load and save return nothing and hand their results to
 * an optional IRouterCallBack, while getPersonDetail answers directly and may return null.
 */
package com.alnedex.im.router.app

import com.alibaba.android.arouter.facade.template.IProvider
import com.dornemex.eas.eclite.model.PersonDetail
import com.alnedex.im.router.inter.IRouterCallBack
import com.galvonex.cooperation.present.ComUserIds

interface IAppDbService: IProvider{
    fun syncData(key: String?, needFetch: Boolean, callBack: IRouterCallBack?)
    fun loadData(key: String?, callBack: IRouterCallBack?)
    fun saveData(person: Any?, callBack: IRouterCallBack?)
    fun getPersonDetail(comUser: ComUserIds?): PersonDetail?
}
