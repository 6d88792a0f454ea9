/*
 * Shows a confirmation dialog for a very large meeting, with a toggle for switching to the
 * large-meeting ring and two buttons. The layout comes from getLayoutId and the views are bound in
 * initViews. The ring row flips the selected state of its image, and that state serves as the
 * checkbox value. Only the right button reports back: it dismisses the dialog and then passes that
 * state to the listener, while the left button just closes.
 */
package com.galvonex.meeting.reservation.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 超大型会议对话框
 */
public class MeetingLargeDialog extends MyDialogBase {
	private OnTipClickListener listener;

	protected TextView leftButton;
	protected TextView rightButton;

	private ImageView ringImage;

	public MeetingLargeDialog(Context context, OnTipClickListener lis) {
		super(context);
		// Must be non-null, because the right button calls it without a check.
		this.listener = lis;
	}

	@Override
	public int getLayoutId() {
		return R.layout.mydialog_meeting_large;
	}

	@Override
	public void initViews() {
		// contentView comes from MyDialogBase; the scrolling method lets long text scroll inside
		// the view instead of being clipped.
		this.contentView = (TextView) this.findViewById(R.id.mydialog_metting_large_content);
		this.contentView.setMovementMethod(new ScrollingMovementMethod());
		this.leftButton = (TextView) this.findViewById(R.id.mydialog_metting_large_btn_left);
		this.rightButton = (TextView) this.findViewById(R.id.mydialog_metting_large_btn_right);
		this.ringImage = (ImageView) this.findViewById(R.id.mydialog_metting_large_iv_ring);

		LinearLayout ringButton = (LinearLayout) this.findViewById(R.id.mydialog_metting_large_ll_ring);
		ringButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image's selected state is the only place the ring choice is kept.
				ringImage.setSelected(!ringImage.isSelected());
			}
		});

		this.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeetingLargeDialog.this.dismiss();
			}
		});
		this.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeetingLargeDialog.this.dismiss();
				// The toggle is read only on confirm; closing with the left button discards the
				// choice.
				listener.onTipClick(ringImage.isSelected());
			}
		});
	}

	public interface OnTipClickListener {
		/**
		 * 点击确定按钮
		 *
		 * @param isAssignedRing true 为变更铃声(超大型会议铃声), false则不变更铃声
		 */
		public void onTipClick(boolean isAssignedRing);
	}
}
