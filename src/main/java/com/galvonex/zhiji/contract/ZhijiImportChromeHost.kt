/*
 * Lets import screens toggle the back and menu controls of their container.
 */
package com.galvonex.zhiji.contract

internal interface ZhijiImportChromeHost {
    fun updateChromeState(showBack: Boolean, showMenu: Boolean)
}
