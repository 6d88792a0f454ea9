/*
 * Lets an activity react when MultipleTaskStackManger brings its task to the front.
 */
package com.galvonex.router

import android.os.Bundle

interface IMultiActivity {

    fun onActivityMoveToFront(extra: Bundle?)

}
