package com.galvonex.ui.adapter.data;

/**
 * One row of CommonAdapter: its view type (ViewHolderFactory.ViewType) and the data its holder
 * binds.
 */
public class AdapterData<T> {
    public int viewType;
    public T data;
}
