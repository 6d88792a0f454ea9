/*
 * Renders one organisation-related row of a user profile, such as the department or role entry.
 * The row shows a title and a value, plus an optional arrow, manager label, dividers and full
 * department path. onBindViewHolder sets each optional view from the item's flags and builds the
 * path with getDepartmentPath. It also installs a click handler that switches on the item's
 * OrgItemType: department rows open the organisation structure screen through startOrgStructure,
 * role rows open the job setting screen, and the remaining type does nothing. Both screens are
 * started by casting the context to Activity, so the provider needs an Activity context.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.ocrm.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoOrgInfoViewItem;

import java.io.Serializable;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoOrgInfoViewProvider extends
        ItemViewProvider<XTUserInfoOrgInfoViewItem, XTUserInfoOrgInfoViewProvider.OrgInfoViewHolder> {

    private Context context;
    /**
     * Stored by setListener. The listener interface declares no methods, and nothing here calls
     * it.
     */
    private OnUserInfOrgViewClickListener listener;


    public XTUserInfoOrgInfoViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected OrgInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        ViewDataBinding dBinding = DataBindingUtil.inflate(inflater, R.layout.xtuserinfo_department_item_view, parent, false);
        View v = dBinding.getRoot();
        return new OrgInfoViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrgInfoViewHolder holder,
                                       @NonNull XTUserInfoOrgInfoViewItem item) {
        holder.contactText.setText(item.getTitle());
        holder.contactValue.setText(item.getValue());
        // Each optional view is set to visible or gone on every bind, so a recycled holder keeps
        // no flags from an earlier row.
        holder.rowImage.setVisibility(item.isShowArrow() ? View.VISIBLE : View.GONE);
        holder.managerText.setVisibility(item.isShowManager() ? View.VISIBLE : View.GONE);
        holder.deptDivideLine.setVisibility(item.isShowDivideLine() ? View.VISIBLE : View.GONE);
        holder.deptDivider.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);

        // The path line shows only when the flag is set and the path is non-empty.
        // getDepartmentPath returns an empty string or null when there is nothing to show, and
        // isEmpty covers both cases.
        if (item.isShowLongName()) {
            String detailDept = getDepartmentPath(item.getPersonInfo());
            if (!TextUtils.isEmpty(detailDept)) {
                holder.longNameText.setVisibility(View.VISIBLE);
                // Turns the slash-separated path into a breadcrumb; for example, A/B becomes A >
                // B.
                holder.longNameText.setText(detailDept.replace("/", " > "));
            } else {
                holder.longNameText.setVisibility(View.GONE);
            }
        } else {
            holder.longNameText.setVisibility(View.GONE);
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (item.getItemType()) {
                    case Department:
                        // Department taps are ignored unless the arrow is shown.
                        if (!item.isShowArrow()) {
                            return;
                        }
                        // The structure screen opens only when the org id is non-empty and the
                        // value is not the unset placeholder text. The tap is logged in either
                        // case.
                        if (!("".equals(item.getOrgId()) || context.getString(R.string.navorg_unsetting).equals(item.getValue()))) {
                            startOrgStructure(item.getOrgId());
                        }
                        TrackUtil.logReport("contact_info_department");
                        break;
                    case RoleInfo:
                        Intent intent = new Intent();
                        intent.setClass(context, SetMyJobActivity.class);
                        // Role info is attached only when person info exists, while the
                        // from-roleinfo flag is always set.
                        if (item.getPersonInfo() != null) {
                            intent.putExtra("intent_roleinfo_data", (Serializable)item.getPersonInfo().roleInfo);
                        }
                        intent.putExtra("intent_is_from_roleinfo", true);
                        ((Activity) context).startActivity(intent);
                        break;
                }
            }
        });
    }


    /**
     * Looks up all row views once per inflated layout; parttimeTip is found, but bind never
     * changes it.
     */
    static class OrgInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView contactText;
        private TextView contactValue;
        private TextView managerText;
        private TextView parttimeTip;
        private ImageView rowImage;
        private View deptDivider;
        private View deptDivideLine;
        private RelativeLayout rootLayout;
        private TextView longNameText;

        public OrgInfoViewHolder(View itemView) {
            super(itemView);

            contactText = itemView.findViewById(R.id.contact_text);
            contactValue = itemView.findViewById(R.id.contact_value);
            managerText = itemView.findViewById(R.id.contact_manager_people);
            parttimeTip = itemView.findViewById(R.id.contact_parttime_tip);
            rowImage = itemView.findViewById(R.id.ho_row_img);
            deptDivider = itemView.findViewById(R.id.dept_divider);
            deptDivideLine = itemView.findViewById(R.id.dept_divide_line);
            rootLayout = itemView.findViewById(R.id.rl_orginfo_item_root);
            longNameText = itemView.findViewById(R.id.tv_dept_longname);
        }
    }

    public void setListener(OnUserInfOrgViewClickListener clickListener) {
        listener = clickListener;
    }

    public interface OnUserInfOrgViewClickListener {

    }

    /**
     * Chooses the click action: Department and RoleInfo have handlers, and JobTitle matches no
     * case, so a tap does nothing.
     */
    public enum OrgItemType {
        Department,
        JobTitle,
        RoleInfo;
    }

    // 打开组织架构信息
    private void startOrgStructure(String orgId) {
        // The org id and a not-from-normal-org flag travel in a Bundle, while the close-button and
        // hidden-mode flags are set directly on the intent. The new screen slides in from the
        // right while this one holds in place.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("orgId", orgId);
        data.putBoolean("isFromNormalOrg", false);
        intent.putExtras(data);
        intent.putExtra("intent_is_hide_close_btn", false);
        intent.putExtra("intent_is_org_hidden_mode", true);

        intent.setClass(context, OrganStructureActivity.class);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Builds the department path without its last segment, treating '!' as a separator just like
     * '/'; for example, A!B/C splits into A, B and C and returns A/B. Null person info or an empty
     * full department gives an empty string, and a single segment gives null. Because split drops
     * trailing empty strings, A/B/ yields A.
     */
    private String getDepartmentPath(PersonInfo personInfo) {
        if (personInfo == null || TextUtils.isEmpty(personInfo.fulldepartment)) {
            return "";
        }
        String fulldepartment = personInfo.fulldepartment;
        fulldepartment = fulldepartment.replace("!", "/");
        String[] deptList = fulldepartment.split("/");
        if (deptList == null || deptList.length <= 1) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int endIndex = deptList.length - 1;
        for (int index = 0; index < endIndex; index++) {
            if (index != 0) {
                builder.append("/");
            }
            builder.append(deptList[index]);
        }
        return builder.toString();
    }


}
