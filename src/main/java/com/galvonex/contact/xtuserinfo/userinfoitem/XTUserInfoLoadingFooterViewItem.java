package com.galvonex.contact.xtuserinfo.userinfoitem;

/**
 * Footer row shown while the user info list is still loading. It carries no data.
 */
public class XTUserInfoLoadingFooterViewItem {
}
