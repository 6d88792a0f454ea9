/*
 * Holds view references for a member list row, each looked up once from the inflated layout. These
 * are the contact info holder inside the CommonListItem plus the divider, title header and item
 * divider views. The fields are public so adapters read and set them directly.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

public class CommonMemberHolder {
	public ContactInfoHolder contactInfoHolder;
	public ImageView divider;
	public View itemDivider;
	public TextView titleView;
	public View titleLayout;

	public CommonMemberHolder(View layout) {
		// The contact info holder is taken from the list item's own holder rather than searched
		// for in the layout.
		CommonListItem listItem = (CommonListItem) layout
				.findViewById(R.id.common_list_item);
		contactInfoHolder = listItem.getContactInfoHolder();
		divider = (ImageView) layout.findViewById(R.id.iv_listview_divider);
		titleLayout = layout.findViewById(R.id.titleLayout);
		titleView = (TextView) layout.findViewById(R.id.tv_title);
		itemDivider = layout.findViewById(R.id.common_member_item_divider);
	}
}
