/*
 * Exposes a ZhijiHostService to whoever holds this owner.
 */
package com.galvonex.zhiji.contract

interface ZhijiHostServiceOwner {
    fun getHostService(): ZhijiHostService
}
