/*
 * Abstract base that holds typed references to every view of the contact list item, plus one
 * nested binding for an included empty-record layout. A subclass looks the views up and passes
 * them to the single constructor, which stores each one in a public final field. Styling and
 * rebinding live in the subclass, not here.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class V8ContactListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final RelativeLayout avatarLayout;

  /**
   * A child binding rather than a view; the subclass registers it and forwards invalidation,
   * pending checks and the lifecycle owner to it.
   */
  @NonNull
  public final ItemChatRecordEmptyBinding emptyRecord;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final LinearLayout deleteButton;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final LinearLayout statusLayout;

  /**
   * nameText and subtitleText receive the same colour value in the subclass, so changing that one
   * resource changes both.
   */
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView subtitleText;

  /**
   * A plain View; the subclass sets its background colour instead of a text colour.
   */
  @NonNull
  public final View separatorLine;

  /**
   * The subclass gives this text view a drawable background, not a text colour.
   */
  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final TextView tagText;

  /**
   * Bound to the view with id group_class_icon, which must be a TextView for the subclass cast to
   * succeed.
   */
  @NonNull
  public final TextView groupClassText;

  @NonNull
  public final ImageView freeCallIcon;

  @NonNull
  public final ImageView sendMsgIcon;

  @NonNull
  public final ImageView leftCheckIcon;

  @NonNull
  public final ImageView leftFirstAvatar;

  @NonNull
  public final RelativeLayout leftFirstAvatarLayout;

  @NonNull
  public final TableRow nameRow;

  @NonNull
  public final LinearLayout nameRightLayout;

  @NonNull
  public final TextView orgFlag;

  @NonNull
  public final ImageView outsideFriendsIcon;

  @NonNull
  public final ImageView relationIcon;

  /**
   * The only ImageView the subclass restyles, by giving it a fixed drawable.
   */
  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final ImageView rightMore;

  @NonNull
  public final RelativeLayout freeCallSendMsgLayout;

  @NonNull
  public final RelativeLayout rightOperateLayout;

  /**
   * Holds the layout root; the subclass passes slot 0, the root view itself.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView hintText;

  /**
   * The only view given both a background colour and a text colour by the subclass.
   */
  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView actionText;

  /**
   * Parameters are positional: the subclass supplies forty-five views in exactly this order, so
   * adding or moving a field means editing both lists together. Many parameters share a view type,
   * so two swapped arguments would still compile and bind the wrong views.
   */
  protected V8ContactListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatar, RelativeLayout avatarLayout, ItemChatRecordEmptyBinding emptyRecord,
      ImageView topIcon, LinearLayout deleteButton, ImageView statusIcon,
      LinearLayout statusLayout, TextView nameText, TextView subtitleText, View separatorLine,
      TextView descriptionText, TextView detailText, TextView extraText, TextView tagText,
      TextView groupClassText, ImageView freeCallIcon, ImageView sendMsgIcon,
      ImageView leftCheckIcon, ImageView leftFirstAvatar, RelativeLayout leftFirstAvatarLayout,
      TableRow nameRow, LinearLayout nameRightLayout, TextView orgFlag,
      ImageView outsideFriendsIcon, ImageView relationIcon, ImageView arrowIcon,
      TextView badgeText, ImageView rightIcon, RelativeLayout rightLayout, ImageView rightMore,
      RelativeLayout freeCallSendMsgLayout, RelativeLayout rightOperateLayout,
      RelativeLayout contentLayout, LinearLayout secondLayout, TextView secondaryText,
      TableLayout tableLayout, LinearLayout thirdLayout, TextView valueText, TextView infoText,
      TextView hintText, TextView captionText, TextView footerText, TextView labelText,
      TextView statusText, TextView actionText) {
    // _localFieldCount tells the base how many observed slots to track; the subclass passes 1, for
    // the nested binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.emptyRecord = emptyRecord;
    this.topIcon = topIcon;
    this.deleteButton = deleteButton;
    this.statusIcon = statusIcon;
    this.statusLayout = statusLayout;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.separatorLine = separatorLine;
    this.descriptionText = descriptionText;
    this.detailText = detailText;
    this.extraText = extraText;
    this.tagText = tagText;
    this.groupClassText = groupClassText;
    this.freeCallIcon = freeCallIcon;
    this.sendMsgIcon = sendMsgIcon;
    this.leftCheckIcon = leftCheckIcon;
    this.leftFirstAvatar = leftFirstAvatar;
    this.leftFirstAvatarLayout = leftFirstAvatarLayout;
    this.nameRow = nameRow;
    this.nameRightLayout = nameRightLayout;
    this.orgFlag = orgFlag;
    this.outsideFriendsIcon = outsideFriendsIcon;
    this.relationIcon = relationIcon;
    this.arrowIcon = arrowIcon;
    this.badgeText = badgeText;
    this.rightIcon = rightIcon;
    this.rightLayout = rightLayout;
    this.rightMore = rightMore;
    this.freeCallSendMsgLayout = freeCallSendMsgLayout;
    this.rightOperateLayout = rightOperateLayout;
    this.contentLayout = contentLayout;
    this.secondLayout = secondLayout;
    this.secondaryText = secondaryText;
    this.tableLayout = tableLayout;
    this.thirdLayout = thirdLayout;
    this.valueText = valueText;
    this.infoText = infoText;
    this.hintText = hintText;
    this.captionText = captionText;
    this.footerText = footerText;
    this.labelText = labelText;
    this.statusText = statusText;
    this.actionText = actionText;
  }
}
