/*
 * As a fun interface it accepts a lambda; its untyped Any? values have to be cast by the receiver.
 */
package com.alnedex.im.router.inter

fun interface IRouterCallBack {
    fun callback(back: Any?, params:Any?): Any?
}
