/*
 * Builds the explicit intent that starts ZhijiImportActivity; callers start it themselves.
 */
package com.galvonex.zhiji.entry

import android.content.Context
import android.content.Intent
import com.galvonex.zhiji.ui.importer.ZhijiImportActivity

object ZhijiEntry {

    fun createImportIntent(context: Context): Intent {
        return Intent(context, ZhijiImportActivity::class.java)
    }
}
