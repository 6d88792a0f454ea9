/*
 * Holds the option rows for the option list screen and records which rows are checked in each
 * UserOption's checked field. In single mode a row shows a check mark, and toggleOption unchecks
 * every other row. In multi mode each row shows a checkbox icon, and rows toggle independently.
 * getCheckedCount and getCheckedValues read the checks back for saving, while replaceOptions,
 * selectAll and deselectAll refresh the whole list.
 */
package com.galvonex.userdetail.ui;

import android.content.Context;
import android.text.TextUtils;

import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.common.util.ListHelper;
import com.galvonex.userdetail.data.UserOption;

import java.util.ArrayList;
import java.util.List;

public class UserOptionsAdapter extends CommonAdapter<UserOption> {

    private boolean singleSelect;
    /**
     * Changed only by selectAll and deselectAll, and only when the list is non-empty. toggleOption
     * and replaceOptions leave it as it is.
     */
    private boolean allSelected;

    public UserOptionsAdapter(Context context, boolean singleSelect) {
        super(context, R.layout.item_user_option, new ArrayList<UserOption>());
        this.singleSelect = singleSelect;
    }

    @Override
    protected void convert(ViewHolder holder, UserOption data, int position) {
        // The check mark is hidden first and shown again only for checked rows in single mode,
        // because view holders are reused across rows.
        holder.setText(R.id.tv_option_name, data.value)
                .setVisible(R.id.iv_option_check, false);
        if (singleSelect) {
            holder.setVisible(R.id.iv_option_radio, false)
                    .setVisible(R.id.iv_option_check, data.checked);

        } else {
            holder.setVisible(R.id.iv_option_radio, true)
                    .setVisible(R.id.iv_option_check, false)
                    .setImageResource(R.id.iv_option_radio, data.checked ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        }
    }

    public int getCheckedCount() {
        int i = 0;
        if (!ListHelper.isEmpty(getDataList())) {
            for (UserOption option : getDataList()) {
                if (option.checked) {
                    i++;
                }
            }
        }
        return i;
    }

    public String getCheckedValues() {
        StringBuilder builder = new StringBuilder();
        if (!ListHelper.isEmpty(getDataList())) {
            for (UserOption option : getDataList()) {
                // Checked rows with an empty value are skipped. With A and C checked out of A, B
                // and C, the result is "A,C". When no usable row is checked the result is "", and
                // an empty list gives null.
                if (option.checked && !TextUtils.isEmpty(option.value)) {
                    builder.append(option.value);
                    builder.append(",");
                }
            }
            return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        }
        return null;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void replaceOptions(List<UserOption> options) {
        // options must be non-null, and the list is refilled in place with the given objects.
        getDataList().clear();
        getDataList().addAll(options);
        notifyDataSetChanged();
    }

    public void selectAll() {
        if (!ListHelper.isEmpty(getDataList())) {
            for (UserOption option : getDataList()) {
                option.checked = true;
            }
            notifyDataSetChanged();
            allSelected = true;
        }
    }

    public void deselectAll() {
        if (!ListHelper.isEmpty(getDataList())) {
            for (UserOption option : getDataList()) {
                option.checked = false;
            }
            notifyDataSetChanged();
            allSelected = false;
        }
    }

    public void toggleOption(int position) {
        if (!ListHelper.isEmpty(getDataList())) {
            for (int i = 0; i < getDataList().size(); i++) {
                UserOption option = getDataList().get(i);
                if (position == i) {
                    // In single mode, tapping the already checked row unchecks it and leaves no
                    // row selected.
                    option.checked = !option.checked;
                } else {
                    if (singleSelect) {
                        option.checked = false;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

}
