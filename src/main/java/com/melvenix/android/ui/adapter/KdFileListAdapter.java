/*
 * Lists files and folders from a KdFileInfo list in an adapter-backed list view. getView recycles
 * rows through a FileListViewHolder kept in the row tag, then fills folder rows (folder icon,
 * arrow, no check box) and file rows (type icon, size, owner, optional check box) differently.
 * Selection is kept in selectedPositions as row indices written as strings, while the check icon's
 * tag holds its checked state; the icon's click listener updates both. Because selection is keyed
 * by index, after fileList changes it refers to whatever file now sits at that index.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.ocrm.im.R;
import com.galvonex.common.util.FormatUtils;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class KdFileListAdapter extends BaseAdapter {
	public List<KdFileInfo> fileList;
	private LayoutInflater inflater;
	private Context context;
	private boolean checkable;

	/**
	 * Holds entries such as "0" and "4"; getSelectedPositions returns this same list, so callers
	 * see, and can alter, the live selection.
	 */
	private List<String> selectedPositions = new ArrayList<String>();

	public KdFileListAdapter(Context context, List<KdFileInfo> fileList, boolean checkable) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.fileList = fileList;
		this.checkable=checkable;
	}

	private int getFolderIcon() {
		return R.drawable.doc_tip_file;
	}

	public class FileListViewHolder {
		public CommonListItem listItem;
		public ContactInfoHolder contactInfo;
		public View dividerLine;

		/**
		 * The inflated row must contain a CommonListItem with id common_list_item; the divider may
		 * be absent.
		 */
		public FileListViewHolder(View convertView) {
			listItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
			contactInfo = listItem.getContactInfoHolder();
			dividerLine = convertView.findViewById(R.id.line_divider);
		}

		/**
		 * Hides the divider when isVisible is false. Otherwise it sets the left margin (the 54dp
		 * indent for checkable file rows, the 96base value for the rest) and the height from
		 * common_bg_frame_line. The cast below needs the divider's parent to be a LinearLayout.
		 */
		public void setDividerStyle(boolean isVisible, boolean shouldIndent){
			if (dividerLine == null) {
				return;
			}

			dividerLine.setVisibility(isVisible?View.VISIBLE:View.GONE);

			if(!isVisible){
				return;
			}

			int paddingLeftPx = 0;
			if (shouldIndent) {
				paddingLeftPx = dividerLine.getContext().getResources().getDimensionPixelSize(R.dimen.list_divider_padding_left_54dp);
			} else {
				paddingLeftPx = dividerLine.getContext().getResources().getDimensionPixelSize(R.dimen.list_divider_padding_left_96base);
			}

			ViewGroup.LayoutParams layoutParams = dividerLine.getLayoutParams();
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)layoutParams;
			linearLayoutParams.setMargins(paddingLeftPx, 0, 0, 0);
			linearLayoutParams.height = dividerLine.getContext().getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line);
			dividerLine.setLayoutParams(linearLayoutParams);
		}
	}

	public List<String> getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileListViewHolder listViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v8_fag_xtshare_file_item, null);
			listViewHolder = new FileListViewHolder(convertView);
			convertView.setTag(listViewHolder);
		} else {
			listViewHolder =(FileListViewHolder) convertView.getTag();
			// A recycled row may still show the arrow left over from a folder it displayed before,
			// so it is cleared first.
			listViewHolder.contactInfo.setRightArrowVisibility(View.GONE);
		}

		KdFileInfo fileInfo = fileList.get(position);
		if(fileInfo.isFolder()){
			listViewHolder.contactInfo.setFirstLineTextOrEmpty(fileInfo.getFileName());
			listViewHolder.contactInfo.setSecondLineTextOrEmpty(DateUtil.formatDateSlash(FormatUtils.parseDate(fileInfo.getUploadDate())));
			listViewHolder.contactInfo.setTimeText(DateUtil.formatTimeOfDay(FormatUtils.parseDate(fileInfo.getUploadDate())));
			listViewHolder.contactInfo.setLeftCheckIconVisibility(View.GONE);
			listViewHolder.setDividerStyle(true,false);
			listViewHolder.contactInfo.setRightArrowVisibility(View.VISIBLE);
			listViewHolder.contactInfo.setAvatarImageResource(this.getFolderIcon());
			listViewHolder.contactInfo.setFileSizeVisibility(View.GONE);

		} else {
			listViewHolder.contactInfo.setFirstLineTextOrEmpty(fileInfo.getFileName());
			// Each bind resets the icon to unchecked with tag false; the selection check further
			// down turns it back to checked when this position is in selectedPositions.
			if (checkable) {
				listViewHolder.contactInfo.setLeftCheckIconVisibility(View.VISIBLE);
				listViewHolder.contactInfo.setLeftCheckIconResource(R.drawable.common_select_uncheck);
				listViewHolder.contactInfo.setLeftCheckIconTag(false);
				listViewHolder.setDividerStyle(true,true);
			} else {
				listViewHolder.contactInfo.setLeftCheckIconVisibility(View.GONE);
				listViewHolder.setDividerStyle(true,false);
			}

			listViewHolder.contactInfo.setRightArrowVisibility(View.GONE);
			listViewHolder.contactInfo.setAvatarImageResource(ImageUitls.getFileIcon(fileInfo.getFileExt(),false));
			listViewHolder.contactInfo.setFileSizeVisibility(View.VISIBLE);
			listViewHolder.contactInfo.setFileSizeText(StringUtils.formatFileSize(String.valueOf(fileInfo.getFileLength())));
			listViewHolder.contactInfo.setSecondLineTextOrEmpty(DateUtil.formatDateSlash(FormatUtils.parseDate(fileInfo.getUploadDate())));
			listViewHolder.contactInfo.setTimeText(DateUtil.formatTimeOfDay(FormatUtils.parseDate(fileInfo.getUploadDate())));
			if (!StringUtils.isBlank(fileInfo.getOwnerName())) {
				listViewHolder.contactInfo.setFileOwnerText(fileInfo.getOwnerName());
				listViewHolder.contactInfo.setFileOwnerVisibility(View.VISIBLE);
			} else {
				listViewHolder.contactInfo.setFileOwnerVisibility(View.GONE);
			}
			// Example: after the box on row 2 is tapped, "2" is in the list, so rebinding row 2
			// shows the checked icon again.
			if (selectedPositions.contains(String.valueOf(position))) {
				listViewHolder.contactInfo.setLeftCheckIconResource(R.drawable.file_select_check);
				listViewHolder.contactInfo.setLeftCheckIconTag(true);
			}
		}
		// The listener is attached to every row, folders included, though folder rows hide the
		// icon. A missing tag counts as unchecked: the first tap adds the position and marks the
		// icon checked, and a second tap removes it.
		listViewHolder.contactInfo.setLeftCheckIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean isCheck = false;
				if (v.getTag() != null)
					isCheck = (Boolean) v.getTag();
				if (!isCheck)
					selectedPositions.add(String.valueOf(position));
				else
					selectedPositions.remove(String.valueOf(position));
				ImageView leftIcon = (ImageView) v;
				leftIcon.setImageResource(isCheck ? R.drawable.file_select_uncheck : R.drawable.file_select_check);
				v.setTag(!isCheck);
			}
		});

		// This runs after setDividerStyle, so on the last row it overrides the style chosen above
		// and hides the divider.
		if (position == fileList.size() - 1) {
			listViewHolder.dividerLine.setVisibility(View.GONE);
		} else {
				listViewHolder.dividerLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
