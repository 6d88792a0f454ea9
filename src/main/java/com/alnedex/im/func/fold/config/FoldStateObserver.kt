/*
 * While the activity is at least STARTED, collects window layout updates and writes the resulting
 * fold state into the config's LiveData. Collection is cancelled when the activity drops below
 * STARTED and restarts when it returns. The suspend call does not return until the lifecycle is
 * destroyed.
 */
package com.alnedex.im.func.fold.config

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import com.alnedex.im.func.fold.utils.FoldLog

internal suspend fun observeFoldState(activity: AppCompatActivity, config: WindowManagerConfig)
        = activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
    WindowInfoTracker.getOrCreate(activity)
        .windowLayoutInfo(activity)
        .collect { newLayoutInfo ->
            FoldLog.log("折叠屏状态变化计算 act = ${activity.javaClass.simpleName}")
            // Each layout emission replaces the stored state outright. For example, unfolding a
            // half-open device to flat changes the value from HALF_OPENED to FLAT.
            config.foldState.value = WindowManagerConfig.computeFoldState(config,newLayoutInfo)
            FoldLog.log("折叠屏状态变化 = ${config.foldState.value}, act = ${activity.javaClass.simpleName}")
        }
}
