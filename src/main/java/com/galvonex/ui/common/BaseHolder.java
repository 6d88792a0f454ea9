/*
 * Base for the holders that CommonListItem creates, keeping the context and an optional badge
 * view; its badge helpers hide the badge for the current user, for people whose isAcitived() is
 * true and for people without a name, and otherwise show an expired or on-leave text.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public abstract class BaseHolder {

	public BadgeView badgeView;
	public Context context;
	
	public BaseHolder(Context context) {
		this.context = context;
	}

	/**
	 * Works on this holder's own badgeView field; while that is null nothing happens.
	 */
	public void refreshBadge(PersonDetail person, int baseOffset) {
		updateBadge(badgeView, person, baseOffset);
	}

	/**
	 * Passing true hides the badge and passing false shows the expired text; both badge updaters
	 * below pass false.
	 */
	private static void setExpiredBadge(BadgeView badgeView, boolean expired, int baseOffset) {
		if (badgeView == null) {
			return;
		}
		if (expired) {
			badgeView.hide();
		} else {
			badgeView.setText(FlutterMultiLangModel.getFormattedText("user_is_expired", null));
			int offsetY = baseOffset;
			badgeView.show(offsetY, offsetY);
		}
	}

	public static void setBadgeText(BadgeView badgeView, boolean show, int resId, int baseOffset) {
		if (badgeView == null) {
			return;
		}
		if (show) {
			badgeView.setText(resId);
			int offsetY = baseOffset;
			// The same baseOffset is passed as both arguments to show.
			badgeView.show(offsetY, offsetY);
		} else {
			badgeView.hide();
		}
	}

	public static void setLeaveBadge(BadgeView badgeView, boolean leave, int baseOffset) {
		if (badgeView == null) {
			return;
		}
		if (leave) {
			badgeView.setText(FlutterMultiLangModel.getFormattedText("user_is_leave", null));
			int offsetY = baseOffset;
			badgeView.show(offsetY, offsetY);
		} else {
			badgeView.hide();
		}
	}

	public static void updateStaticBadge(BadgeView badgeView, PersonDetail person, int baseOffset) {
		if (badgeView == null) {
			return;
		}
		if (person == null) {
			return;
		}
		if (person.id != null && person.id.equals(Me.get().id)) {
			// 我也是标签不显示
			badgeView.hide();
			return;
		}
		// Hidden first so only the branch below can make it visible; for example a named person
		// who is neither active nor expired gets the leave text.
		badgeView.hide();
		if (person.isAcitived() || StringUtils.isEmpty(person.name)) {
			badgeView.hide();
		} else {
			if (person.isExpired()) {
				setExpiredBadge(badgeView, false, baseOffset);
			} else {
				setLeaveBadge(badgeView, true, baseOffset);
			}
		}
	}

	/**
	 * Follows the same steps as updateStaticBadge, as an instance method that refreshBadge calls.
	 */
	public void updateBadge(BadgeView badgeView, PersonDetail person, int baseOffset) {
		if (badgeView == null) {
			return;
		}
		if (person == null) {
			return;
		}
		if (person.id != null && person.id.equals(Me.get().id)) {
			// 我也是标签不显示
			badgeView.hide();
			return;
		}
		badgeView.hide();
		if (person.isAcitived() || StringUtils.isEmpty(person.name)) {
			badgeView.hide();
		} else {
			if (person.isExpired()) {
				setExpiredBadge(badgeView, false, baseOffset);
			} else {
				setLeaveBadge(badgeView, true, baseOffset);
			}
		}
	}

	public void hideBadge(BadgeView badgeView) {
		if (badgeView == null) {
			return;
		}
		badgeView.hide();
	}
	
	public abstract void applyAttributes(AttributeSet attributeSet);
}
