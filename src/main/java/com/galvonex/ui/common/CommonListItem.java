/*
 * A RelativeLayout that picks one of six row layouts from its show_mode XML attribute, inflates it
 * into itself through data binding and wraps the result in the matching BaseHolder subclass. The
 * mode is fixed at construction: parseAttributes must run before initHolder, since the mode
 * chooses the layout. Callers then reach the row's views through typed getters, each returning
 * null unless the holder is of its type.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

/**
 * Description: 通用列表CommonListItem
 */

public class CommonListItem extends RelativeLayout {


	/**
	 * Used when no attributes are given or show_mode is absent.
	 */
	private MODE mode = MODE.CONTACT;
	private BaseHolder holder;
	/**
	 * Kept only when non-null and handed to the holder's applyAttributes, which may therefore
	 * receive null.
	 */
	private AttributeSet attributes;

	public CommonListItem(Context context) {
		this(context, null);
	}

	private Context context;
	public CommonListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		parseAttributes(attrs);
		initHolder();
	}
	private void parseAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typeArray = context.obtainStyledAttributes(attrs,
					R.styleable.CommonListItem);
			if (typeArray != null) {
				// Example: show_mode 3 selects APP_CENTER; values outside 0 to 5 fall back to
				// CONTACT.
				int modeValue = typeArray.getInt(R.styleable.CommonListItem_show_mode, 0);
				switch (modeValue) {
					case 0:
						mode = MODE.CONTACT;
						break;
					case 1:
						mode = MODE.SINGLE;
						break;
					case 2:
						mode = MODE.GROUP;
						break;
					case 3:
						mode = MODE.APP_CENTER;
						break;
					case 4:
						mode = MODE.TITLE;
						break;
					case 5:
						mode = MODE.CHAT_RECORD;
						break;
					default:
						mode = MODE.CONTACT;
						break;
				}
				// A TypedArray must be recycled after reading so the framework can reuse it.
				typeArray.recycle();
			}
			attributes = attrs;
		}
	}
	
private void initHolder() {
		if (mode == MODE.CONTACT) {
			// Inflated with attachToRoot true, so the row becomes a child of this view; only the
			// contact layout flushes its pending bindings right away.
			ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.v8_contact_list_item, this, true);
			View contactInfoItem = binding.getRoot();
			holder = new ContactInfoHolder(context, contactInfoItem);
			binding.executePendingBindings();
		} else if (mode == MODE.SINGLE) {
			ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.v8_single_list_item, this, true);
			View singleItem = binding.getRoot();
			holder = new SingleHolder(context, singleItem);
		} else if (mode == MODE.GROUP) {
			// GROUP inflates nothing here and hands this view itself to GroupHolder.
			holder = new GroupHolder(context, this);
		}else if (mode == MODE.APP_CENTER) {
			ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.v8_app_center_list_item, this, true);
			View singleItem = binding.getRoot();
			holder = new AppCenterHolder(context,singleItem);
		}else if (mode == MODE.TITLE) {
			ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.v8_small_title_item, this, true);
			View singleItem = binding.getRoot();
			holder = new SmallTitleHolder(context,singleItem);
		}else if (mode == MODE.CHAT_RECORD) {
			ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.item_chat_record_empty, this, true);
			View singleItem = binding.getRoot();
			holder = new ChatRecordEmptyItemHolder(context,singleItem);
		}
		// Every MODE value has a branch above, so holder is set by this point.
		holder.applyAttributes(attributes);
	}

	/**
	 * Typed getters return null on a type mismatch, so callers must check the result.
	 */
	public ContactInfoHolder getContactInfoHolder(){
		if (holder instanceof ContactInfoHolder){
			return  (ContactInfoHolder)holder;
		}else{
			return null;
		}
	}

	public SingleHolder getSingleHolder() {
		if (holder instanceof SingleHolder) {
			return (SingleHolder)holder;
		}else{
			return null;
		}
	}

	public GroupHolder getGroupHolder() {
		if (holder instanceof GroupHolder) {
			return (GroupHolder)holder;
		}else{
			return null;
		}
	}


	public AppCenterHolder getAppCenterHolder() {
		if (holder instanceof AppCenterHolder) {
			return (AppCenterHolder)holder;
		}else{
			return null;
		}
	}

	public SmallTitleHolder getSmallTitleHolder() {
		if (holder instanceof SmallTitleHolder) {
			return (SmallTitleHolder)holder;
		}else{
			return null;
		}
	}

	public ChatRecordEmptyItemHolder getChatRecordEmptyItemHolder() {
		if (holder instanceof ChatRecordEmptyItemHolder) {
			return (ChatRecordEmptyItemHolder)holder;
		}else{
			return null;
		}
	}

	public BaseHolder getHolder() {
		return this.holder;
	}
	
	public enum MODE {
		CONTACT, GROUP, SINGLE,APP_CENTER,TITLE,CHAT_RECORD
	}
}
