package com.melvenix.android.ui.adapter.inter;

/**
 * What the session list needs from its two adapters (the full list and the filtered one): the
 * row data, the highlighted chat and whether the status line shows.
 */
public interface IGroupAdapter {

    int getCount();

    Object getItem(int position);

    void notifyDataSetChanged();

    /** Highlights the row of this chat (the one open beside the list); empty for none. */
    void setSelectedGroupId(String groupId);

    /** Whether the rows show their status and actions. */
    void setShowStatus(boolean show);
}
