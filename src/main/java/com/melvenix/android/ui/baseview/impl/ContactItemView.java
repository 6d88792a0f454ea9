package com.melvenix.android.ui.baseview.impl;

import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.ui.baseview.BaseViewTemplate;

/**
 * Template item bound to CompanyContactUser data with ContactItemHolder.
 */
public class ContactItemView extends BaseViewTemplate<CompanyContactUser,ContactItemHolder> {
}
