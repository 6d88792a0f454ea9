/*
 * Maps a side-bar selection, given by its index and label, to a list position.
 */
package com.galvonex.ui.side;

/**
 * 用于通过关键字快速定位的view，比如 RecyclerView.
 */
public interface ISideSection {
    int positionForSection(int sectionIndex, String s);
}
