/*
 * Keeps a private, lazily created mutable list typed for ChangeSkinActivity.
 */
package com.alnedex.im.func_skin

object SkinActivityManager {
    private val list by lazy { mutableListOf<ChangeSkinActivity>() }

}
