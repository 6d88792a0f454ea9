/*
 * Router service at "/fold/service" that forwards fold-screen queries and navigation to
 * FoldUIConfigUtils and FoldJumpUtils. Closing a BaseFoldActivity pops one of its fragments
 * instead of finishing it. Any other activity is passed to finishFoldActivity. Launches carry the
 * calling activity's fold tag, so the new page opens in the same fold context.
 */
package com.alnedex.im.app.router.fold

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.alnedex.im.router.fold.FoldService

@Route(path = "/fold/service", name = "Fold接口")
class FoldServiceImpl : FoldService {
    override fun finishActivity(activity: Activity?) {
        if (activity is BaseFoldActivity) {
            activity.popLeftOrRightFragment(null, false)
        } else {
            FoldUIConfigUtils.finishFoldActivity(activity);
        }
    }

    /**
     * No setup is done; the service keeps no state of its own.
     */
    override fun init(context: Context?) {
    }

    override fun isAFoldActivity(activity: Activity?): Boolean {
        return FoldUIConfigUtils.isFoldActivity(activity)
    }

    override fun isFoldPhone(activity: Activity?): Boolean {
        return FoldUIConfigUtils.isFoldPhone(activity)
    }

    override fun startAFoldActivity(
        activity: Activity?,
        bundle: Bundle?,
        cls: Class<*>,
        add: Boolean
    ): Boolean {
        // The jump bean holds the target class, the fold tag read from the launching activity and
        // the add flag. The boolean from FoldJumpUtils is returned unchanged.
        return FoldJumpUtils.startAFoldActivity(activity, bundle,
            FoldJumpBean(cls).setFoldTag(FoldJumpUtils.getActivityFoldTag(activity)).setAdd(add))
    }

}
