package com.galvonex.ui.crumb;

/**
 * One step of a breadcrumb path (a folder, a department): the text shown for it.
 */
public interface ICrumbData {
    String getTitle();
}
