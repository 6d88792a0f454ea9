package com.melvenix.android.todo.entity;

import java.util.LinkedHashMap;

/**
 * Iteration over dataMap follows the order in which entries were inserted.
 */
public class TodoNoticeDataWrapper {
    public LinkedHashMap<String, TodoNoticeData> dataMap;
    public boolean hasMore;
}
