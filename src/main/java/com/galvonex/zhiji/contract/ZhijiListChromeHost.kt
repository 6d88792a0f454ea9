/*
 * Lets list screens set the container's title and toggle its back and menu controls.
 */
package com.galvonex.zhiji.contract

internal interface ZhijiListChromeHost {

    fun setTitle(title: String)

    fun updateChromeState(showBack: Boolean, showMenu: Boolean)
}
