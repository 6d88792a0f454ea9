/*
 * Delivers a status request's result; the model may be null.
 */
package com.alnedex.im.router.ortc.ortcInterface

import com.alnedex.im.router.ortc.bean.BreenoStatusModel

interface OnRequestCallBack {
    fun onResult(status: BreenoStatusModel?)
}
