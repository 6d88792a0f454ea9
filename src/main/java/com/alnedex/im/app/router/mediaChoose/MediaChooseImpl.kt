/*
 * Sends the result of a media choice back to whoever opened the chooser, and is registered with
 * ARouter under "/app/mediaChooseView". Both methods branch on the activity's runtime type. A
 * BaseFoldActivity is handled through its activity-scoped BaseFoldActivityViewModel. Any other
 * activity gets an Intent result and is finished.
 */
package com.alnedex.im.app.router.mediaChoose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.alnedex.im.router.app.IAppMediaChooseService
import com.galvonex.im.chat.model.BaseFoldActivityViewModel

@Route(path = "/app/mediaChooseView", name = "图片选择接口")
class MediaChooseImpl: IAppMediaChooseService {

    // 回传图片选择结果: 折叠屏页面交给 ViewModel, 其他页面 setResult 后关闭
    override fun returnMediaResult(activity: BaseFragmentActivity, bundle: Bundle) {
        if (activity is BaseFoldActivity) {
            // Because the ViewModelProvider is scoped to the activity, this returns the same
            // ViewModel instance that other code attached to this activity already uses.
            val viewModel =  ViewModelProvider(activity).get(BaseFoldActivityViewModel::class.java)
            // 标记跳转类型为图片选择
            bundle.putString("jumpType", "mediaChoose")
            viewModel.postEvent(bundle)
            viewModel.expandFold()
        } else {
            // setResult is called before finish so that the result is attached when the activity
            // closes.
            activity.setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
            activity.finish()
        }
    }

    // 未选择返回: 折叠屏页面收起选择页, 其他页面不带结果关闭
    override fun handleBack(activity: BaseFragmentActivity, bundle: Bundle) {
        if (activity is BaseFoldActivity) {
            ViewModelProvider(activity).get(BaseFoldActivityViewModel::class.java).expandFold()
        } else {
            // On back, the caller's bundle extras still go out, but marked RESULT_CANCELED.
            activity.setResult(Activity.RESULT_CANCELED, Intent().putExtras(bundle))
            activity.finish()
        }
    }

    /**
     * The service keeps no state, so there is nothing to set up here.
     */
    override fun init(context: Context?) {

    }
}
