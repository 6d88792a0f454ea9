/*
 * Feeds a RecyclerView cursor adapter from a loader. The message data helper creates the loader,
 * each finished load swaps the adapter's cursor, and a reset clears it.
 */
package com.galvonex.im.forward;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.common.ui.adapter.cursor.RecyclerViewCursorAdapter;

/**
 * 示例适配器的数据load
 */
public class SampleCursorAdapterCallback implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The callbacks read both fields, which the constructor sets.
     */
    private XTMessageDataHelper dataHelper;
    private RecyclerViewCursorAdapter cursorAdapter;

    public SampleCursorAdapterCallback(XTMessageDataHelper dataHelper, RecyclerViewCursorAdapter cursorAdapter) {
        this.dataHelper = dataHelper;
        this.cursorAdapter = cursorAdapter;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Each finished load replaces the adapter's current cursor with the new one.
        cursorAdapter.changeCursor(cursor);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The id and args are ignored, so every loader id gets the helper's loader.
        return this.dataHelper.createLoader();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Passing null detaches the old cursor, so the adapter no longer reads it after the loader
        // releases it.
        cursorAdapter.changeCursor(null);
    }
}
