/*
 * Marker type for database implementations handed to YzjDbManager.
 */
package com.galvonex.android.db;

public interface IYzjDb {
}
