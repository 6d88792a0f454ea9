/*
 * Opens a list screen by placing a `ZhijiListHostFragment` in its container, built from the filter
 * and source extras set by `createIntent`. It also applies the status bar style and color. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * it.
 */
package com.galvonex.zhiji.ui.host

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R

class ZhijiListHostActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhiji_list_host)
        UIutils.applyStatusBarStyle(this)
        UIutils.setStatusBarColorSkin(
            this,
            ContextCompat.getColor(this, R.color.v10_background_common_1),
            true
        )
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    ZhijiListHostFragment.newInstance(
                        intent.getStringExtra("extra_filter"),
                        intent.getStringExtra("extra_source")
                    )
                )
                .commitNow()
        }
    }

    companion object {
        /**
         * Either value may be null, and it reaches the fragment as null through `getStringExtra`.
         */
        fun createIntent(context: Context, initialFilter: String?, source: String?): Intent {
            return Intent(context, ZhijiListHostActivity::class.java).apply {
                putExtra("extra_filter", initialFilter)
                putExtra("extra_source", source)
            }
        }
    }
}
