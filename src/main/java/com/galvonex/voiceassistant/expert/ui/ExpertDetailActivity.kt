/*
 * Hosts one ExpertDetailFragment built from three intent string extras, applies the status bar
 * color at creation and again on every resume, and can close itself with a "deleted" result.
 */
package com.galvonex.voiceassistant.expert.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R

class ExpertDetailActivity : BaseFragmentActivity() {

    companion object {
        const val EXTRA_EXPERT_DELETED = "extra_expert_deleted"

        /**
         * The extra keys written here must match the literal keys read back in onCreate, since
         * both sides spell them out separately.
         */
        fun createIntent(
            context: Context,
            type: String,
            id: String,
            expertName: String
        ): Intent {
            return Intent(context, ExpertDetailActivity::class.java).apply {
                putExtra("extra_type", type)
                putExtra("extra_id", id)
                putExtra("extra_expert_name", expertName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expert_detail)
        UIutils.applyStatusBarStyle(this)
        applyStatusBarColor()

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so it is not rebuilt from the extras.
        if (savedInstanceState == null) {
            // A missing extra becomes an empty string, so the fragment always receives non-null
            // arguments.
            val type = intent.getStringExtra("extra_type").orEmpty()
            val id = intent.getStringExtra("extra_id").orEmpty()
            val expertName = intent.getStringExtra("extra_expert_name").orEmpty()
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    ExpertDetailFragment.newInstance(type, id, expertName)
                )
                .commitNow()
        }
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarColor()
    }

    private fun applyStatusBarColor() {
        UIutils.setStatusBarColorSkin(this, getColor(R.color.v10_background_common_1), true)
    }

    /**
     * 以“已删除”结果（RESULT_OK + EXTRA_EXPERT_DELETED）关闭页面。
     */
    fun finishAsDeleted() {
        // The result must be set before finish() so it is delivered to the caller.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_EXPERT_DELETED, true))
        finish()
    }
}
