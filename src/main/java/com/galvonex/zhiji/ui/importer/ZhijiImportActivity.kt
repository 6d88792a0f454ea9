/*
 * Shows the import flow as its own screen. It sets the layout, tints the status bar with the page
 * background color, and puts a ZhijiImportHostFragment into the container view. That fragment is
 * created with deliverResultToActivity set to true.
 */
package com.galvonex.zhiji.ui.importer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R
import com.galvonex.zhiji.ui.host.ZhijiImportHostFragment

class ZhijiImportActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_IMPORT_SUBMITTED = "extra_import_submitted"
        const val EXTRA_IMPORT_PROGRESS = "extra_import_progress"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhiji_import)
        UIutils.applyStatusBarStyle(this)
        UIutils.setStatusBarColorSkin(
            this,
            ContextCompat.getColor(this, R.color.zhiji_bg_page),
            true
        )
        // This runs only on first creation. After recreation the fragment manager restores the
        // host fragment itself, and replacing it here would throw away its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ZhijiImportHostFragment.newInstance(deliverResultToActivity = true))
                .commitNow()
        }
    }
}
