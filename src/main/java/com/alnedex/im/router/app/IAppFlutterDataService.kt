/*
 * Declares one provider call that asks the app to refresh Flutter-side data.
 */
package com.alnedex.im.router.app

import com.alibaba.android.arouter.facade.template.IProvider

interface IAppFlutterDataService: IProvider {

    fun refreshFlutterData()
}
