/*
 * Loads the group list off the main thread through dataHelper and reloads it when dataHelper's
 * content URI changes. Starting registers the observer and forces a load, while stopping and
 * resetting unregister it.
 */
package com.melvenix.android.dao

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.dornemex.eas.eclite.model.Group

class XTGroupListLoader(context: Context, private val dataHelper: XTMessageDataHelper) :
    AsyncTaskLoader<List<Group>>(context) {
    /**
     * Keeps the observer from being registered twice or unregistered when it was never registered.
     */
    private var observerRegistered = false
    /**
     * When the content changes, this observer calls onContentChanged, which reloads the data while
     * the loader is started.
     */
    private val observer = ForceLoadContentObserver()

    private fun registerObserver() {
        if (!observerRegistered) {
            context.contentResolver.registerContentObserver(
                dataHelper.getContentUri(), true, observer
            )
            observerRegistered = true
        }
    }

    private fun unregisterObserver() {
        if (observerRegistered) {
            context.contentResolver.unregisterContentObserver(observer)
            observerRegistered = false
        }
    }

    override fun loadInBackground(): List<Group> {
        return dataHelper.queryGroupsInBackground(this)
    }

    override fun onReset() {
        super.onReset()
        unregisterObserver()
    }

    override fun onStartLoading() {
        super.onStartLoading()
        registerObserver()
        // Forces a fresh query on every start rather than delivering a cached result.
        forceLoad()
    }

    override fun onStopLoading() {
        super.onStopLoading()
        // Cancels any load in progress before it stops watching for changes.
        cancelLoad()
        unregisterObserver()
    }
}
