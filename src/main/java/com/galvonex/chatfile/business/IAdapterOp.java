package com.galvonex.chatfile.business;

import java.util.List;

/**
 * What the group file pages do with a file list adapter: fill, replace or clear its items and
 * give it the page's configuration (V).
 */
public interface IAdapterOp<T, V> {

    void addItems(List<T> items);

    void replaceItems(List<T> items);

    void clearItems();

    void clearAll();

    void setConfig(V config);
}
