package com.nearme.common.bind;

/**
 * Binds views to the entries of a storage: a StorageStatusListener set up with this manager hands
 * each change on to dispatchUpdate and dispatchAll.
 */
public class StorageBindManager<K, V, T> extends BindManager<K, V, T> {
}
