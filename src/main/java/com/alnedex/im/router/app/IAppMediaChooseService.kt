/*
 * Declares how a media chooser reports back through its activity and a Bundle;
 * RouterManager.AppMChooseView fetches the implementation.
 */
package com.alnedex.im.router.app

import android.os.Bundle

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvenix.android.base.BaseFragmentActivity

interface IAppMediaChooseService: IProvider{

    fun returnMediaResult(activity: BaseFragmentActivity, bundle: Bundle)

    /** The chooser was left without a choice. */
    fun handleBack(activity: BaseFragmentActivity, bundle: Bundle)
}
