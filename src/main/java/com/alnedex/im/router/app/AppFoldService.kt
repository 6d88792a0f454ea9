/*
 * Declares the fold-layout provider returned by AppFoldRouterManager. ARouter locates the
 * implementation, and most methods take a nullable Activity, so implementations have to cope with
 * null.
 */
package com.alnedex.im.router.app

import android.app.Activity
import android.view.View

import com.alibaba.android.arouter.facade.template.IProvider

interface AppFoldService: IProvider {

    fun bindFoldView(activity: Activity?, drawerLayout: View?)

    fun isActivityFoldable(activity: Activity?): Boolean

    fun isRightChatFragment(): Boolean

    fun isAFoldActivity(activity: Activity?): Boolean

    fun getFoldTag(): String

    fun finishActivity(activity: Activity?)

    fun resetFoldState()

}
