package com.galvonex.search.file.filter;

/**
 * Told which entry of the file author filter was tapped.
 */
public interface IFileFilterAutorItemListener {
    void onItemClick(FileFilterAutorInfo info);
}
