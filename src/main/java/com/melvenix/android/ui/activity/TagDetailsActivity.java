/*
 * Shows the details of one mark that arrives as the serializable extra "bundle_key_markinfo": the
 * avatar, the title, an optional "from" line, the update time, text or image media, and a ring
 * icon. onCreate reads the extra and creates the data helper and view model. It then finds the
 * views, attaches the listeners and binds the mark if one was read. onResume queries the mark
 * again by tagId through TaskManager and, on success, swaps in the fresh copy and refreshes only
 * the ring icon. The title bar's right button opens a menu for setting a calendar entry or
 * deleting the mark.
 */
package com.melvenix.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dao.TagDataHelper;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.domain.MarkMedia;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CalendarUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.dialog.HookAlertDialog;

public class TagDetailsActivity extends SwipeBackActivity {

	private TextView ownerText;
	private TextView fromText;
	private TextView timeText;
	private TextView contentText;
	private ImageView pictureView;
	private ImageView ringIcon;
	private ImageView avatarView;
	private TextView jumpText;

	/**
	 * Stays null when the intent or extra is missing; every listener checks it before use, and
	 * onResume may replace it with a freshly queried copy.
	 */
	private MarkInfo markInfo = null;
	private TagDataHelper dataHelper = null;

	private TagViewModel viewModel = null;

	/**
	 * 从intent读取标记信息，读取不到则关闭页面
	 */
	private void loadMarkInfo(Intent intent) {

		// A null intent returns without finishing, so markInfo stays null and onCreate skips
		// binding.
		if (intent == null) {
			return;
		}

		markInfo = (MarkInfo) intent.getSerializableExtra("bundle_key_markinfo");
		if (markInfo == null) {
			// finish() does not stop onCreate, which still runs its remaining steps with a null
			// markInfo; the check before bindMarkInfo covers this.
			this.finish();
		}
	}

	/**
	 * 加载标记详情
	 */
	private void bindMarkInfo(MarkInfo markInfo) {

		ImageLoaderUtils.loadPeopleAvatar(TagDetailsActivity.this, markInfo.headUrl, avatarView);
		ownerText.setText(markInfo.title);
		if (TextUtils.isEmpty(markInfo.titleDesc)) {
			fromText.setVisibility(View.GONE);
		} else {
			fromText.setVisibility(View.VISIBLE);
			String format = getString(R.string.mark_detail_from);
			fromText.setText(String.format(format, markInfo.titleDesc));
		}
		// updateTime is first formatted with DATE_TIME_FORMAT and then turned into a relative day;
		// an empty result shows the unknown label, and a result equal to the "today" string is
		// replaced by the time of day.
		String showDate = DateUtils.formatRelativeDay(DateUtils.formatMillisWithPattern(markInfo.updateTime, DateUtils.DATE_TIME_FORMAT));
		if (TextUtils.isEmpty(showDate)) {
			showDate = getString(R.string.contact_tags_unknow);
		} else if (getString(R.string.contact_today).equals(showDate)) {
			showDate = DateUtils.formatTime(DateUtils.formatMillisWithPattern(markInfo.updateTime, DateUtils.DATE_TIME_FORMAT));
		}
		timeText.setText(showDate);

		if (markInfo.media != null) {

			// Type 1 shows the text view and type 2 the image; any other type hides both, even
			// though the default branch below still fills contentText (for example, type 0 sets
			// text on a hidden view).
			this.contentText.setVisibility(markInfo.media.type == 1 ? View.VISIBLE : View.GONE);
			this.pictureView.setVisibility(markInfo.media.type == 2 ? View.VISIBLE : View.GONE);
			final MarkMedia tagMedia = markInfo.media;
			switch (tagMedia.type) {
				case 2: {
					ImageLoaderUtils.loadImageNoFade(this, tagMedia.imgUrl, this.pictureView, R.drawable.common_img_place_pic);
					break;
				}
				case 3: {
					break;
				}
				default: {
					// Builds the expression text from the media text and its markBlocks, then
					// applies link highlighting with the given colors.
					final SpannableString format = ImExpressionUtilCore.makeExpressionText(this, this.contentText, tagMedia.text, tagMedia.markBlocks, false, null, null);
					ActivityUtils.setHighlightTextLinked(this, this.contentText, format, null, null, null,
							R.color.fc8, R.color.high_text_color, R.color.high_text_color, false);
					break;
				}
			}
		} else {
			contentText.setVisibility(View.GONE);
			pictureView.setVisibility(View.GONE);
		}

		// The ring icon is set in every case, with or without media.
		updateRingVisibility(markInfo);
	}

	private void initLayout() {

		avatarView = (ImageView) findViewById(R.id.tag_list_item_avatar);
		ownerText = (TextView) findViewById(R.id.tag_list_item_tv_owner);
		timeText = (TextView) findViewById(R.id.tag_list_item_tv_time);
		contentText = (TextView) findViewById(R.id.tag_list_item_tv_content);
		fromText = (TextView) findViewById(R.id.tag_list_item_tv_from);
		ringIcon = (ImageView) findViewById(R.id.tag_list_item_iv_ring);
		pictureView = (ImageView) findViewById(R.id.tag_list_item_image);
		jumpText = (TextView) findViewById(R.id.tag_details_jump);
	}

	private void initListener() {

		pictureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (markInfo != null && markInfo.media != null) {
					// Opens the media image by its URL; the view is only visible for type 2 media.
					MultiImagesFrameActivity.showImageByPath(TagDetailsActivity.this, markInfo.media.imgUrl);
				}
			}
		});

		jumpText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (markInfo != null && markInfo.media != null) {
					TrackUtil.reportSimpleEvent("mark_detail_jump_back");
					// Passes the media's uri and send time to MarkInfo.checkJumpUri, which decides
					// where to go.
					MarkInfo.checkJumpUri(TagDetailsActivity.this, markInfo.media.uri, markInfo.media.sendTime);
				}
			}
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setTopTitle(R.string.title_tag);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_more);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (markInfo != null) {
					int markMenu;
					// Devices without calendar support get the menu_mark_low item array instead of
					// menu_mark.
					if (!CalendarUtils.isCalendarSupported(TagDetailsActivity.this)) {
						markMenu = R.array.menu_mark_low;
					} else {
						markMenu = R.array.menu_mark;
					}
					final String[] items = getResources().getStringArray(markMenu);
					final AlertDialog.Builder builder = new HookAlertDialog.Builder(TagDetailsActivity.this);
					builder.setTitle(markInfo.title).setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Items are told apart by comparing their text with string resources,
							// so the array entries must match those strings exactly; any other
							// item does nothing.
							String menu = items[which];
							if (menu.equals(getString(R.string.mark_menu_set_calendar))) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("bundle_key_markinfo", markInfo);
								ActivityIntentTools.startActivityWithBundle(TagDetailsActivity.this, SetCalendarActivity.class, bundle);

								TrackUtil.reportKeyValue("mark_detail_more", "alarm");
							} else if (menu.equals(getString(R.string.mark_menu_delete))) {
								// 删除
								if (viewModel != null) {
									// The page is closed before removeMark is called, and both
									// steps happen only when viewModel exists.
									TagDetailsActivity.this.finish();
									viewModel.removeMark(markInfo);
								}

								TrackUtil.reportKeyValue("mark_detail_more", "detele");
							}
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mark_details);
		initActionBar(this);
		loadMarkInfo(getIntent());
		// run() in onResume needs dataHelper, so it must be created here before any resume.
		dataHelper = new TagDataHelper(this, "");
		viewModel = new TagViewModel();
		initLayout();
		initListener();
		if (markInfo != null) {
			bindMarkInfo(markInfo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (markInfo != null) {
			// Runs only when a mark was loaded, since run() needs markInfo.tagId.
			TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {

				// Carries the query result from run to onSuccess; if it stays null, the current
				// markInfo is kept.
				private MarkInfo pendingInfo = null;

				@Override
				public void onSuccess(String filter) {

					if (pendingInfo != null) {
						TagDetailsActivity.this.markInfo = pendingInfo;
						// Only the ring icon is refreshed; the other views keep the values bound
						// in onCreate.
						updateRingVisibility(markInfo);
					}
				}

				@Override
				public void onFail(String filter, AbsException e) {

				}

				@Override
				public void run(String filter) throws AbsException {

					pendingInfo = dataHelper.queryMark(markInfo.tagId);
				}
			});
		}
	}

	private void updateRingVisibility(MarkInfo markInfo) {

		// Shows the icon when hasRing() is true and removes it from the layout otherwise.
		ringIcon.setVisibility(markInfo.hasRing() ? View.VISIBLE : View.GONE);
	}
}
