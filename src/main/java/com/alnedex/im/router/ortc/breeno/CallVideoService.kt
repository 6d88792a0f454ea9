/*
 * Router-provided contract for a call module: binding a host activity or fragment activity,
 * starting calls directly or from a scheme, feeding pushes and kicks, and querying call state.
 */
package com.alnedex.im.router.ortc.breeno

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider

interface CallVideoService:IProvider {
    fun bindActivity(activity: Activity?)
    fun release()
    fun startCall(context: Activity?, name: String?, person: Any?, type: Int)
    fun isOver(): Boolean
    fun isCallingIn(activity: Activity?): Boolean
    fun onKickClient()
    fun parsePush(data: String?)
    fun bindFragmentActivity(activity: FragmentActivity?)
    fun startFromScheme(context: FragmentActivity?, name: String?, from: String?)
}
