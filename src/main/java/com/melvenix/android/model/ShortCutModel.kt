/*
 * Builds a pinned home-screen shortcut that opens a light-app shortcut activity, and reports the
 * outcome through a ShortcutViewModel scoped to the constructor's Activity. createShortcut packs
 * the label, uid, icon bitmap and jump URL into a ShortcutInfoCompat. It hands this to the
 * Shortcut library together with a ShortcutAction whose callbacks post to the view model's
 * LiveData. The view model and the action are both created lazily on first use.
 */
package com.melvenix.android.model

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.dratador.shortcut.core.Executor
import com.dratador.shortcut.core.Shortcut
import com.dratador.shortcut.core.ShortcutAction

class ShortCutModel(act: Activity) {

    private val lazyShortcutViewModel by lazy {
        // The Activity must be a ViewModelStoreOwner. Otherwise this cast throws on first access,
        // not at construction.
        ViewModelProvider(act as ViewModelStoreOwner, ShortcutViewModel.provideFactory())
            .get(ShortcutViewModel::class.java)
    }

    // 快捷方式封装操作
    private val action by lazy {
        object : ShortcutAction() {
            /**
             * Success is posted as true whatever requested holds; postValue lets this run on any
             * thread.
             */
            override fun onCreateAction(requested: Boolean, state: Int, executor: Executor) {
                getShortcutViewModel().successLiveData.postValue(true)
            }

            /**
             * Unlike onCreateAction, this also posts done.
             */
            override fun onUpdateAction(updated: Boolean) {
                getShortcutViewModel().successLiveData.postValue(true)
                getShortcutViewModel().doneLiveData.postValue(true)
            }
        }
    }

    private fun getAction(): ShortcutAction {
        return action
    }

    fun getShortcutViewModel(): ShortcutViewModel {
        return lazyShortcutViewModel
    }

    /**
     * This act supplies the context and package name and need not be the Activity given to the
     * constructor.
     */
    fun createShortcut(act: Activity, item: ShortcutViewModel.ShortcutBitmapInfo) {
        val builder = ShortcutInfoCompat.Builder(act, item.uid)
        builder.setShortLabel(item.label)
        builder.setAlwaysBadged()
        builder.setIcon(IconCompat.createWithBitmap(item.bitmap))
        // The target activity receives the name, the id, isShortcut = true and schemeShortUrl as
        // extras.
        val intent = Intent(Intent.ACTION_VIEW)
        // The target class is named by a string, so renaming that activity is not caught at
        // compile time.
        intent.setComponent(
            ComponentName(
                act.packageName,
                "com.melvenix.android.ui.activity.LightAppShortcutActivity"
            )
        )
        intent.putExtra("name", item.label)
        intent.putExtra("id", item.uid)
        intent.putExtra("isShortcut", true)
        intent.putExtra("schemeShortUrl", item.jumpUrl)
        builder.setIntent(intent)
        val shortcutInfo = builder.build()

        // The outcome reaches observers only through getShortcutViewModel().successLiveData and
        // doneLiveData, which the action's callbacks post to.
        Shortcut.getInstance().requestPinShortcut(act, shortcutInfo, action = getAction())
    }
}
