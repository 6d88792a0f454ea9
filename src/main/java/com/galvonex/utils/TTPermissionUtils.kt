/*
 * Maps file kinds and Android versions to runtime permission sets, checks them, and asks for the
 * missing ones through a PermissionListener. Most request methods end in request, unless a target
 * path inside the app's own directories answers success first. When nothing is missing, request
 * succeeds synchronously, and without a usable FragmentActivity it fails synchronously. Otherwise
 * it adds a headless PermissionFragment that asks the system and forwards the answer through
 * PermissionUtil.
 */
package com.galvonex.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.PermissionUtil.PermissionUtil
import com.ocrm.im.R
import java.io.File

/**
 * Asks for runtime permissions and tells the listener the outcome (see [PermissionListener]).
 * A permission set that is already granted succeeds at once; otherwise a hidden fragment of a
 * [FragmentActivity] asks the user. Files of a kind ([FileType]) need the media or storage
 * permissions of the running Android version; a target inside the app's own storage needs none.
 */
object TTPermissionUtils {

    enum class FileType {
        FILE, IMAGE, VIDEO, IMAGE_AND_VIDEO, AUDIO
    }

    /**
     * Told the outcome of [checkPermissionForType]: 0 granted, -1 denied.
     */
    interface PermissionsCallback {
        /**
         * Can be called before checkPermissionForType returns: when the permissions are already
         * held, the target is the app's own, or the request fails at once.
         */
        fun onPermissionResult(permission: Int)
    }

    /**
     * This field and the two aliases below all return the object itself, so Java code that writes
     * instance, Companion or getInstance() reaches the same singleton.
     */
    @JvmField
    val instance: TTPermissionUtils = this

    @JvmField
    val Companion: TTPermissionUtils = this

    @JvmStatic
    fun getInstance(): TTPermissionUtils = this

    /**
     * Default request code; it fits in 16 bits, so the mask in PermissionFragment.onCreate leaves
     * it unchanged.
     */
    private const val REQUEST_CODE = 0x7a11

    @JvmStatic
    fun permissionsOf(type: FileType?): Array<String> = when (type) {
        FileType.IMAGE -> PermissionGroup.getMediaImagePermissions()
        FileType.VIDEO -> PermissionGroup.getMediaVideoPermissions()
        FileType.IMAGE_AND_VIDEO -> PermissionGroup.getMediaImageVideoPermissions()
        FileType.AUDIO -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_AUDIO) else PermissionGroup.getStoragePermissions()
        else -> PermissionGroup.getStoragePermissions()
    }

    /**
     * Before Android 13 no runtime permission governs notifications, so the array is empty and
     * checkPermissions returns true for it with any non-null context.
     */
    @JvmStatic
    fun getNotificationPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else arrayOf()

    @JvmStatic
    fun checkPermissions(context: Context?, permissions: Array<String>?): Boolean {
        // A null context fails the check even for an empty list. A null or empty list otherwise
        // counts as granted, and the isNullOrEmpty test lets the spread treat permissions as
        // non-null.
        if (context == null) return false
        return permissions.isNullOrEmpty() || PermissionUtil.hasPermissions(context, *permissions)
    }

    /**
     * The same check; the two last arguments (a path and a request code the caller may hold)
     * do not change it.
     */
    @JvmStatic
    fun checkPermissions(context: Context?, permissions: Array<String>?, target: String?, extra: Any?): Boolean =
        checkPermissions(context, permissions)

    @JvmStatic
    fun hasPermission(context: Context?, permissions: Array<String>?): Boolean = checkPermissions(context, permissions)

    @JvmStatic
    fun hasPermissionGroup(context: Context?, permissions: Array<String>?): Boolean = checkPermissions(context, permissions)

    @JvmStatic
    fun requestPermissions(activity: Activity?, listener: PermissionListener, vararg permissions: String) {
        request(activity, listener, arrayOf(*permissions), REQUEST_CODE)
    }

    @JvmStatic
    fun requestPermission(context: Context?, listener: PermissionListener, permission: String) {
        // A context that is not an Activity reaches request as null, where every permission counts
        // as missing and onFailed is called at once.
        request(context as? Activity, listener, arrayOf(permission), REQUEST_CODE)
    }

    @JvmStatic
    fun requestPermission(context: Context?, listener: PermissionListener, type: FileType?) {
        request(context as? Activity, listener, permissionsOf(type), REQUEST_CODE)
    }

    @JvmStatic
    fun doRequestPermissions(
        activity: Activity?, listener: PermissionListener, permissions: Array<String>, target: File?, requestCode: Int
    ) {
        // A target in the app's own storage reports every requested permission as granted without
        // checking any of them.
        if (target != null && isAppOwnPath(activity, target.absolutePath)) {
            listener.onSucceed(requestCode, permissions.toList())
            return
        }
        request(activity, listener, permissions, requestCode)
    }

    @JvmStatic
    fun requestFileTypePermissions(activity: Activity?, listener: PermissionListener, type: FileType?) {
        request(activity, listener, permissionsOf(type), REQUEST_CODE)
    }

    @JvmStatic
    fun requestFilePermission(activity: Activity?, listener: PermissionListener, type: FileType?) =
        requestFileTypePermissions(activity, listener, type)

    @JvmStatic
    fun requestStoragePermission(activity: Activity?, listener: PermissionListener, type: FileType?) =
        requestFileTypePermissions(activity, listener, type)

    /**
     * For files to be written to the target path: none needed inside the app's own storage.
     */
    @JvmStatic
    fun requestFileTypePermissionsWithTarget(activity: Activity?, listener: PermissionListener, type: FileType?, target: String?) =
        requestFileTypePermissionsFull(activity, listener, type, target, REQUEST_CODE)

    @JvmStatic
    fun requestFileTypePermissionsFull(
        activity: Activity?, listener: PermissionListener, type: FileType?, target: String?, requestCode: Int
    ) {
        val permissions = permissionsOf(type)
        if (target != null && isAppOwnPath(activity, target)) {
            listener.onSucceed(requestCode, permissions.toList())
            return
        }
        request(activity, listener, permissions, requestCode)
    }

    @JvmStatic
    fun requestPermissionsForResult(
        activity: Activity?, listener: PermissionListener, type: FileType?, target: String?, requestCode: Int
    ) = requestFileTypePermissionsFull(activity, listener, type, target, requestCode)

    /**
     * True when the files of that kind can be read now (or the target is the app's own); else
     * asks for the permissions and tells the callback, when there is one.
     */
    @JvmStatic
    fun checkPermissionForType(activity: Activity?, type: FileType?, callback: PermissionsCallback?, target: String?): Boolean {
        val permissions = permissionsOf(type)
        // The own-path test comes first. For example, a path under context.filesDir answers 0 and
        // returns true without any permission check.
        if ((target != null && isAppOwnPath(activity, target)) || checkPermissions(activity, permissions)) {
            callback?.onPermissionResult(0)
            return true
        }
        // Without a callback nothing is requested; the caller only gets false.
        if (callback != null) {
            // Turns the listener's outcome into the callback's codes: onSucceed gives 0 and
            // onFailed gives -1, and the lists are not passed on.
            request(activity, object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>?) =
                    callback.onPermissionResult(0)

                override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>?) =
                    callback.onPermissionResult(-1)
            }, permissions, REQUEST_CODE)
        }
        return false
    }

    @JvmStatic
    fun showNoPermissionToast(type: FileType?) {
        val context = com.galvonex.core.YzjFoundationEnv.getApplication() ?: return
        Toast.makeText(context, R.string.no_permission, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showPermissionDeniedTip(type: FileType?) = showNoPermissionToast(type)

    @JvmStatic
    fun onPermissionDenied(type: FileType?) = showNoPermissionToast(type)

    /**
     * Explains that the permission is off and offers the app's settings.
     */
    @JvmStatic
    fun showPermissionTip(activity: Activity?, type: FileType?) {
        // A null or finishing activity gets no dialog. Otherwise the dialog shows the
        // no-permission text, with null as its second argument.
        if (activity == null || activity.isFinishing) return
        PermissionUtil.showPermissionDialog(activity, null, activity.getString(R.string.no_permission))
    }

    @JvmStatic
    fun showNoNotifyPermissionToast() = showNoPermissionToast(null)

    private fun isAppOwnPath(context: Context?, path: String): Boolean {
        if (context == null) return false
        // The external directories are null while shared storage is unavailable, and listOfNotNull
        // drops them. For example, /data/user/0/pkg/files/a.jpg matches when filesDir is
        // /data/user/0/pkg/files, by a plain string prefix test.
        val own = listOfNotNull(context.filesDir, context.cacheDir, context.getExternalFilesDir(null), context.externalCacheDir)
        return own.any { path.startsWith(it.absolutePath) }
    }

    private fun request(activity: Activity?, listener: PermissionListener, permissions: Array<String>, requestCode: Int) {
        // With a null activity nothing can be checked, so every permission counts as missing.
        val missing = permissions.filter {
            activity == null || ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            // Success is reported synchronously with the whole requested list, and no fragment is
            // added.
            listener.onSucceed(requestCode, permissions.toMutableList())
            return
        }
        val host = activity as? FragmentActivity
        // Committing after the host has saved its state throws, so a missing, finishing or saved
        // host gets onFailed with only the missing permissions.
        if (host == null || host.isFinishing || host.supportFragmentManager.isStateSaved) {
            listener.onFailed(requestCode, missing.toMutableList())
            return
        }
        val fragment = PermissionFragment()
        // The listener and the request travel in plain fields, not in fragment arguments, so a
        // recreated fragment has none of them; see onCreate.
        fragment.listener = listener
        fragment.permissions = permissions
        fragment.code = requestCode
        // commitNow runs the fragment through onCreate before it returns, so the system request
        // starts within this call.
        host.supportFragmentManager.beginTransaction().add(fragment, "tt_permission_$requestCode").commitNow()
    }

    /**
     * Asks once, hands the answer to the listener, and removes itself.
     */
    class PermissionFragment : Fragment() {
        var listener: PermissionListener? = null
        var permissions: Array<String> = arrayOf()
        var code: Int = REQUEST_CODE

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            if (listener == null) {
                // recreated without its listener: nobody waits for the answer
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            // The fragment's own request API sends the answer to onRequestPermissionsResult below;
            // fragment requests allow only the low 16 bits of the code.
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code and 0xffff)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            @Suppress("DEPRECATION")
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Passes the stored code, not the received one, together with the results;
            // PermissionUtil then chooses which listener method to call.
            listener?.let { PermissionUtil.dispatchPermissionResult(code, arrayOf(*permissions), grantResults, it) }
            // Clearing the listener and removing the fragment keep the answer one-off. Removal
            // allows state loss because the result can arrive after the host has saved its state.
            listener = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
