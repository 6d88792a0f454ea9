package com.melvenix.android.ui.itemSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows of one list. Multi-select starts off.
 */
public class ChatDirectriesSourceHolder {
    private List<BaseRecyclerSource> items = new ArrayList<>();
    private boolean multiSelect = false;
}
