/*
 * Logging contract the router serves: tagged debug and error lines, exceptions.
 */
package com.alnedex.im.router.log

import com.alibaba.android.arouter.facade.template.IProvider

interface LogService : IProvider {
    fun debug(tag:String,msg: String)

    fun error(tag:String,msg: String)
    fun logException(e: Exception)
}
