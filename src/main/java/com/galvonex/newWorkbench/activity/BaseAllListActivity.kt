/*
 * Shared host screen for full list pages. Subclasses supply the content fragment, the two titles
 * and the search action; this class inflates the layout, colors the system bars, wires the toolbar
 * and adds the fragment on first creation. updateEditMode switches the toolbar between a normal
 * state with back and search and an edit state with done and cancel. Done and cancel are forwarded
 * to the fragment in the container when it implements AllListToolbarCallback. start and finish
 * play matching slide animations.
 */
package com.galvonex.newWorkbench.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.client.databinding.ActivityAllListBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog

abstract class BaseAllListActivity : SwipeBackActivity() {

    /**
     * Plays the slide-out-to-right exit after finishing, so the page leaves the way start brought
     * it in; exitPage and the navigation icon both end here.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right)
    }

    protected abstract fun createContentFragment(): Fragment

    protected abstract fun normalTitle(): String

    protected abstract fun editTitle(): String

    protected abstract fun onSearchClick()

    /**
     * Assigned in onCreate; updateEditMode, updateToolbarTitle and the toolbar listeners all read
     * it, so calling them before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityAllListBinding

    /**
     * 更新编辑模式下 toolbar 的标题、返回图标及 done/cancel/search 的显隐
     */
    fun updateEditMode(isEdit: Boolean) {
        updateToolbarTitle(
            if (isEdit) editTitle()
            else normalTitle()
        )
        binding.toolbarSearchView.visibility = if (isEdit) View.GONE else View.VISIBLE
        binding.toolbarDoneView.visibility = if (isEdit) View.VISIBLE else View.GONE
        binding.toolbarCancelView.visibility = if (isEdit) View.VISIBLE else View.GONE
        // With the icon set to null, the toolbar shows no back arrow while editing, and
        // getDrawable restores it when edit mode is turned off.
        binding.toolbar.navigationIcon = if (isEdit) null else getDrawable(R.drawable.ic_workbench_nav_back)
    }

    private fun exitPage() {
        finish()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // The built-in action bar title is hidden because the title text is shown in
        // toolbarTitleView instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        updateToolbarTitle(normalTitle())
        binding.toolbar.setNavigationOnClickListener {
            onBackClick(it)
        }
        binding.toolbarSearchView.setOnClickListener {
            onSearchClick2(it)
        }
        binding.toolbarDoneView.text =
            FlutterMultiLangModel.getFormattedText("workbench_done", null)
        binding.toolbarDoneView.setOnClickListener {
            onDoneClick(it)
        }
        binding.toolbarCancelView.text =
            FlutterMultiLangModel.getFormattedText("cancel", null)
        binding.toolbarCancelView.setOnClickListener {
            onCancelClick(it)
        }
    }

    fun updateToolbarTitle(title: String) {
        binding.toolbarTitleView.text = title
    }

    private fun onBackClick(v: View) {
        exitPage()
    }

    private fun onSearchClick2(v: View) {
        onSearchClick()
    }

    /**
     * Looks up whichever fragment is currently in the container; if it does not implement
     * AllListToolbarCallback, done and cancel clicks do nothing.
     */
    private fun findToolbarCallback(): AllListToolbarCallback? {
        return supportFragmentManager
            .findFragmentById(binding.fragmentContainer.id) as? AllListToolbarCallback
    }

    private fun onDoneClick(v: View) {
        findToolbarCallback()?.onConfirmEdit()
    }

    private fun onCancelClick(v: View) {
        findToolbarCallback()?.onCancelEdit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化 ViewBinding
        binding = ActivityAllListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupSystemBars()

        setupToolbar()

        // The fragment is created only on first launch; on recreation the FragmentManager's
        // restored fragment, with its state, is kept instead of being replaced by a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, createContentFragment())
                .commit()
        }
        YZJLog.debug("newWorkbench", "${javaClass.simpleName}.onCreate")
    }

    private fun setupSystemBars() {
        val bgColor = ContextCompat.getColor(this, R.color.v10_background_common_2)
        // Night mode is read from the uiMode bits; the light-appearance flag, which asks for dark
        // navigation bar icons, is set only outside night mode, and the same flag is passed to
        // UIutils.setStatusBarColorSkin.
        val isDarkMode = (resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        UIutils.setStatusBarColorSkin(this, bgColor, !isDarkMode)
        window.navigationBarColor = bgColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the system may draw a contrast scrim over a colored navigation bar;
            // turning that off lets bgColor show as set.
            window.isNavigationBarContrastEnforced = false
        }

        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightNavigationBars = !isDarkMode
    }

    interface AllListToolbarCallback {
        fun onConfirmEdit()
        fun onCancelEdit()
    }

    companion object {
        /**
         * Starts the given activity and, only when the caller is itself an Activity, plays the
         * slide-in-from-right entry that finish reverses; for any other Context no transition is
         * overridden.
         */
        fun start(context: Context, activityClass: Class<out Activity>) {
            val intent = Intent(context, activityClass)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.activity_in_from_right,
                    R.anim.hold
                )
            }
        }
    }
}
