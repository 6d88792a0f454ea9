/*
 * Handles a tap on an item of a mark's options dialog by matching the tapped label against two
 * menu strings, then either opening the calendar screen for the mark or removing it through the
 * view model, and logging an event either way.
 */
package com.melvenix.android.ui.model;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;

class TagViewModel$1 implements DialogInterface.OnClickListener {
	String[] options;
	Context context;
	MarkInfo markInfo;
	TagViewModel viewModel;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped item's index, so options must list labels in the order the dialog
		// shows them; a label matching neither string does nothing.
		String what = options[which];
		if (what.equals(context.getString(R.string.mark_menu_set_calendar))) {
			Bundle bundle = new Bundle();
			// SetCalendarActivity receives the mark as a Serializable under this key.
			bundle.putSerializable("bundle_key_markinfo", markInfo);
			ActivityIntentTools.startActivityWithBundle(context, SetCalendarActivity.class, bundle);
			TrackUtil.reportSimpleEvent("mark_swipe_alarm");
		} else if (what.equals(context.getString(R.string.mark_menu_delete))) {
			viewModel.removeMark(markInfo);
			TrackUtil.reportSimpleEvent("mark_swipe_delete");
		}
	}
}
