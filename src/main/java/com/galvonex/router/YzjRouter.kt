/*
 * Groups DRouter callback types; ActivityCallback supplies an empty onResult, so subclasses may
 * skip overriding it.
 */
package com.galvonex.router

import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback

object YzjRouter {

    interface CallBack : RouterCallback

    abstract class ActivityCallback : RouterCallback.ActivityCallback() {
        override fun onResult(result: Result) {
        }
    }
}
