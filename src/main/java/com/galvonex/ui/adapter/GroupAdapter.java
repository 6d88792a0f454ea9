/*
 * Binds Group rows into the shared group item layout, filling name, avatar, last message or draft
 * and an org flag label, and optionally a left check icon. Check icon visibility is fixed once per
 * created row view, while its checked or unchecked image is chosen on each bind. Selection is
 * decided by building a PersonDetail from the group and testing whether the caller's selected list
 * contains it, so the adapter and the caller share that list.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.im.group.InventGroupAttrs;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class GroupAdapter extends CommonAdapter<Group> {

  // 需要打勾的群组
  private List<PersonDetail> selectedDetails;

  /**
   * Field initializers run before the constructor body, so the needCheckBox value assigned here
   * replaces the false default declared below.
   */
  public GroupAdapter(Context context, List<Group> list, List<PersonDetail> selected, boolean needCheckBox) {
    super(context, R.layout.item_group, true, list);
    this.selectedDetails = selected;
    this.showCheckbox = needCheckBox;
  }

  private boolean showCheckbox = false;

  @Override
  public void onItemViewCreated(ViewHolder holder, View itemView) {
    super.onItemViewCreated(holder, itemView);
    CommonListItem listItem = holder.getView(R.ViewId.item_group_cli);
    ContactInfoHolder infoHolder = listItem.getContactInfoHolder();
    // Runs once per created row view, so the check icon is shown or hidden for the row's whole
    // life and not again on each bind.
    infoHolder.setLeftCheckIconVisibility(showCheckbox ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void convert(ViewHolder holder, Group item, int position) {
    CommonListItem listItem = holder.getView(R.ViewId.item_group_cli);

    ContactInfoHolder infoHolder = listItem.getContactInfoHolder();

    // Built only for the selection test at the end of this method.
    PersonDetail detail = GroupSelectListAdapter.toPersonDetail(item);

    infoHolder.setFirstLineTextOrEmpty(item.groupName);

    infoHolder.updateTableColumnsByGroup(item);

    // 加入头像
    int defaultRes = item.isInventGroup() ?
            InventGroupAttrs.findByKey(item.groupId).getIconRes() :
            R.drawable.common_img_people;
    infoHolder.setGroupAvatar(item, defaultRes);

    infoHolder.setDraftOrLastMessage(item);

    infoHolder.clearFirstLineDrawables();

    // 外部单位
    if (!TextUtils.isEmpty(item.groupId) && item.groupId.endsWith("_ext")) {
      infoHolder.setOrgFlagText(FlutterMultiLangModel.getFormattedText("ext_business", null));
    } else {
      // Groups already marked as external org, or whose flag name equals the localized "ext_group"
      // text, get an empty flag text; only the rest go through updateGroupFlag.
      if (item.isExtOrgGroup() || TextUtils.equals(item.getOrgFlagName(), FlutterMultiLangModel.getFormattedText("ext_group", null))) {
        infoHolder.setOrgFlagText("");
      } else {
        infoHolder.updateGroupFlag(item);
      }
    }

    // With checkboxes off, no check image is set, and the icon stays hidden from
    // onItemViewCreated.
    if (showCheckbox) {
      int imgId = selectedDetails.contains(detail) ?
              R.drawable.common_select_check :
              R.drawable.common_select_uncheck;
      infoHolder.setLeftCheckIconResource(imgId);
    }
  }
}
