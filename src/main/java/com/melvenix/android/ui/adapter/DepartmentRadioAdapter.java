/*
 * Fills a department picker list that works in single or multi selection mode. getView fills name,
 * person count and a right arrow for non-leaf items. It then sets the check icon: first from
 * checkedItems (multi) or selectedPosition (single), then overridden by selectedId. selectMode 1
 * shows the check only for items whose businessUnit is "1". Clicks record the position and forward
 * to OnItemClickedListener. The adapter never refreshes itself, so new state appears on the next
 * getView.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the org list the caller hands in. getItem, getView and getItemCount all read it directly.
 */
public class DepartmentRadioAdapter extends BaseAdapter {

    private Context context;
    private boolean multiSelect;
    /**
     * Held by reference from the constructor and tested with contains, so membership follows
     * OrgInfo equality.
     */
    private ArrayList<OrgInfo> checkedItems;
    private List<OrgInfo> items = new ArrayList<>();
    /**
     * -1 means nothing chosen in single mode. Clicks set it and setItems resets it.
     */
    int selectedPosition = -1;
    private OnItemClickedListener listener;
    /**
     * When non-empty, this id decides the check icon for every row, after the mode-specific logic
     * has run.
     */
    private String selectedId;
    private ArrayList<OrgInfo> disabledItems = null;
    private int selectMode;

    public DepartmentRadioAdapter(Context context, boolean multiSelect, ArrayList<OrgInfo> checkedItems, int selectMode) {
        this.context = context;
        this.multiSelect = multiSelect;
        this.checkedItems = checkedItems;
        this.selectMode = selectMode;
    }

    /**
     * Copies the given items into the adapter's own list and clears the single-mode selection. It
     * does not notify the list view.
     */
    public void setItems(List<OrgInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        selectedPosition = -1;
    }

    public void setListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(final String selectedId) {
        this.selectedId = selectedId;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setDisabledItems(ArrayList<OrgInfo> list) {
        disabledItems = list;
    }

    public class DepartmentRadioHolder {
        TextView nameView;
        ImageView checkView;
        ImageView rightIconView;
        TextView countView;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * An org counts as disabled when any non-null disabled entry matches it by id or by codePath;
     * either match is enough. A null org or an empty disabled list gives false.
     */
    private boolean isDisabled(OrgInfo orgInfo) {
        if (orgInfo == null || disabledItems == null || disabledItems.isEmpty()) {
            return false;
        }
        for (OrgInfo disable : disabledItems) {
            if (disable == null) {
                continue;
            }
            if (disable.id != null
                    && disable.id.equals(orgInfo.id)) {
                return true;
            }

            if (disable.codePath != null
                    && disable.codePath.equals(orgInfo.codePath)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrgInfo item = items.get(position);
        DepartmentRadioHolder radioHolder = null;
        if (convertView == null) {
            convertView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.department_select_item, parent, false).getRoot();
            radioHolder = new DepartmentRadioHolder();
            radioHolder.nameView = convertView.findViewById(R.id.common_member_item_tv_name);
            radioHolder.checkView = convertView.findViewById(R.id.common_member_item_iv_check);
            radioHolder.rightIconView = convertView.findViewById(R.id.common_member_item_iv_righticon);
            radioHolder.countView = convertView.findViewById(R.id.common_org_item_tv_count);
            // The position goes under a keyed tag and the holder under the default tag, so both
            // live on the same view.
            convertView.setTag(R.id.common_member_it, position);
            convertView.setTag(radioHolder);
        } else {
            radioHolder = (DepartmentRadioHolder) convertView.getTag();
        }

        final String orgId = item.id;
        final String orgName = item.name;
        final boolean isLeaf = item.isLeaf;
        final String orgCount = item.personCount;

        if (!StringUtils.isEmpty(orgName)) {
            radioHolder.nameView.setText(orgName.trim());
        } else {
            radioHolder.nameView.setText("");
        }

        if (StringUtils.isEmpty(orgCount)) {
            radioHolder.countView.setVisibility(View.GONE);
        } else {
            radioHolder.countView.setVisibility(View.VISIBLE);
            radioHolder.countView.setText(orgCount);
        }
        radioHolder.rightIconView.setVisibility(isLeaf ? View.INVISIBLE : View.VISIBLE);

        // The position is stored again on every bind, so p always equals the current position,
        // even for a recycled view.
        convertView.setTag(R.id.common_member_it, position);
        int p = Integer.parseInt(String.valueOf(convertView.getTag(R.id.common_member_it)));
        // A checked item shows the disabled icon when it is in disabledItems. With checkedItems
        // null, multi mode leaves the icon as it was.
        if (multiSelect) {
            if (checkedItems != null) {
                if (checkedItems.contains(item)) {
                    if (isDisabled(item)) {
                        radioHolder.checkView.setImageResource(R.drawable.common_btn_check_disable);
                    } else {
                        radioHolder.checkView.setImageResource(R.drawable.common_select_check);
                    }
                } else {
                    radioHolder.checkView.setImageResource(R.drawable.common_select_uncheck);
                }
            }

        } else {
            if (selectedPosition != -1) {
                if (selectedPosition == p) {
                    radioHolder.checkView.setImageResource(R.drawable.common_select_check);
                } else {
                    radioHolder.checkView.setImageResource(R.drawable.common_select_uncheck);
                }
            } else {
                radioHolder.checkView.setImageResource(R.drawable.common_select_uncheck);
            }
        }

        // When selectedId is set, only the row with that exact id shows checked. When it is empty,
        // single mode sets every row unchecked here, so in single mode the shown check depends on
        // selectedId alone.
        if (!StringUtils.isEmpty(selectedId)) {
            if (item.id.equals(selectedId)) {
                radioHolder.checkView.setImageResource(R.drawable.common_select_check);
            } else {
                radioHolder.checkView.setImageResource(R.drawable.common_select_uncheck);
            }
        } else {
            if (!multiSelect) {
                radioHolder.checkView.setImageResource(R.drawable.common_select_uncheck);
            }
        }

        // INVISIBLE keeps the check's space, so rows stay aligned whether or not their check is
        // shown.
        if (selectMode == 1) {
            if (!TextUtils.isEmpty(item.businessUnit) && "1".equals(item.businessUnit)) {
                radioHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                radioHolder.checkView.setVisibility(View.INVISIBLE);
            }
        } else {
            radioHolder.checkView.setVisibility(View.VISIBLE);
        }

        // The check icon and the row both record this position before calling the listener. The
        // check reports a toggle, and the row reports a click with isLeaf.
        radioHolder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onCheckToggled(item);
                }

            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onOrgClicked(item, isLeaf);
                }
            }
        });

        return convertView;
    }

    /**
     * Callbacks for row clicks (with whether the org is a leaf) and for taps on the check icon.
     */
    public interface OnItemClickedListener {

        void onOrgClicked(OrgInfo org, boolean isLeaf);

        void onCheckToggled(OrgInfo org);
    }
}
