/*
 * Declares the fold-screen provider that RouterManager.Fold returns. startAFoldActivity takes the
 * target activity class, an optional Bundle and an animation flag, and reports the outcome as a
 * Boolean.
 */
package com.alnedex.im.router.fold

import android.app.Activity
import android.os.Bundle

import com.alibaba.android.arouter.facade.template.IProvider

interface FoldService: IProvider {

    fun finishActivity(comPathActivity: Activity?)

    fun isAFoldActivity(context: Activity?): Boolean

    fun startAFoldActivity(
        context: Activity?, bundle: Bundle?, activityClz: Class<*>,
        isAnim: Boolean
    ): Boolean

    fun isFoldPhone(context: Activity?): Boolean

}
