/*
 * Exposes SecurityAlertDialog and its Builder under the public widget package, adding no
 * behaviour.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog

open class NearSecurityAlertDialog : SecurityAlertDialog() {
    class Builder(context: Context) : SecurityAlertDialog.Builder(context)
}
