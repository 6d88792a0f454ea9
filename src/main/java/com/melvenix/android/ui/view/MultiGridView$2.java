/*
 * Adapter observer that rebuilds the grid whenever the data changes, while invalidation only runs
 * the default behavior.
 */
package com.melvenix.android.ui.view;

import android.database.DataSetObserver;

class MultiGridView$2 extends DataSetObserver {

    MultiGridView grid;

    @Override
    public void onChanged() {
        super.onChanged();
        this.grid.layoutItems();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }

}
