/*
 * Wraps an ActionMode.Callback so that a Resources.NotFoundException or
 * UnsupportedOperationException thrown while the menu is created is logged and turned into a false
 * result, which declines the action mode. Every other callback passes straight to the delegate.
 * wrap picks SafeCallback2 for Callback2 delegates so that onGetContentRect still reaches them,
 * and SafeCallback for the rest. Both wrappers carry the private Marker interface, so wrap
 * recognises its own output and does not wrap it twice.
 */
package com.galvonex.web.view

import android.content.res.Resources
import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.galvonex.logsdk.YZJLog
import kotlin.jvm.JvmStatic

/**
 * Wraps ActionMode callbacks so that resource or unsupported-operation errors while
 * creating the selection menu are logged instead of crashing.
 */
internal object SafeWebActionModeCallback {

    @JvmStatic
    fun wrap(callback: ActionMode.Callback?): ActionMode.Callback? {
        // Null passes through unchanged, and a callback that already carries Marker is returned as
        // is, so repeated wrap calls never stack wrappers.
        if (callback == null || callback is Marker) return callback
        // Callback2 is checked first because every Callback2 is also a Callback, and the plain
        // SafeCallback would drop onGetContentRect, which positions a floating action mode.
        return if (callback is ActionMode.Callback2) {
            SafeCallback2(callback)
        } else {
            SafeCallback(callback)
        }
    }

    private fun createActionModeSafely(
        delegate: ActionMode.Callback,
        mode: ActionMode,
        menu: Menu
    ): Boolean {
        return try {
            delegate.onCreateActionMode(mode, menu)
        } catch (e: Resources.NotFoundException) {
            YZJLog.errorWithThrowable(
                "SafeWebActionMode",
                "onCreateActionMode failed, skip selection menu",
                e
            )
            // Returning false from onCreateActionMode tells the framework not to start the action
            // mode, so no selection menu appears.
            false
        } catch (e: UnsupportedOperationException) {
            YZJLog.errorWithThrowable(
                "SafeWebActionMode",
                "onCreateActionMode failed, skip selection menu",
                e
            )
            false
        }
    }

    /**
     * Only the two private wrappers below implement this, so an is-Marker check identifies exactly
     * the objects wrap has produced.
     */
    private interface Marker

    private class SafeCallback(
        private val delegate: ActionMode.Callback
    ) : ActionMode.Callback, Marker {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return createActionModeSafely(delegate, mode, menu)
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return delegate.onPrepareActionMode(mode, menu)
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return delegate.onActionItemClicked(mode, item)
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            delegate.onDestroyActionMode(mode)
        }
    }

    private class SafeCallback2(
        private val delegate: ActionMode.Callback2
    ) : ActionMode.Callback2(), Marker {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return createActionModeSafely(delegate, mode, menu)
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return delegate.onPrepareActionMode(mode, menu)
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return delegate.onActionItemClicked(mode, item)
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            delegate.onDestroyActionMode(mode)
        }

        /**
         * Forwarded so that the delegate, not the default whole-view rectangle, decides where the
         * floating toolbar anchors.
         */
        override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
            delegate.onGetContentRect(mode, view, outRect)
        }
    }
}
