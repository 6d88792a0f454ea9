/*
 * Binds a list of organisations into a RecyclerView, one name per row. getDisplayName reduces each
 * organisation to the last segment of its slash-separated name, or of its codeNamePath when the
 * name is empty. onBindViewHolder writes that segment into the row. The list passed to the
 * constructor is read directly for both binding and counting.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.ocrm.im.R;

import java.util.List;

public class DepartmentBottomAdapter extends RecyclerView.Adapter<DepartmentBottomAdapter.ViewHolder> {

    private Context context;
    private List<OrgInfo> orgs;

    public DepartmentBottomAdapter(Context context, List<OrgInfo> orgs) {
        this.context = context;
        this.orgs = orgs;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_depname);
        }
    }

    /**
     * 获取组织名称
     */
    private String getDisplayName(OrgInfo orgInfo) {
        // A non-empty name wins: "Sales/East" gives "East". If splitting leaves no parts, as with
        // "/", the raw name is returned. Otherwise codeNamePath after its last '/' is used, so
        // "a/b/c" gives "c" and "abc" gives itself. A null item, or empty name and path, gives "".
        if (orgInfo == null) {
            return "";
        }
        if (orgInfo.name != null && !orgInfo.name.isEmpty()) {
            String[] tmp = orgInfo.name.split("/");
            if (tmp.length > 0) {
                return tmp[tmp.length - 1];
            }
            return orgInfo.name;
        }
        if (orgInfo.codeNamePath == null || orgInfo.codeNamePath.isEmpty()) {
            return "";
        }
        int index = orgInfo.codeNamePath.lastIndexOf('/');
        String displayname = orgInfo.codeNamePath;
        if (index >= 0) {
            displayname = orgInfo.codeNamePath.substring(index + 1);
        }
        return displayname;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.department_select_bottom_item, parent, false).getRoot();

        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry leaves the row's text untouched.
        OrgInfo item = orgs.get(position);
        if (item != null) {
            String name = getDisplayName(item);
            if (StringUtils.isEmpty(name)) {
                holder.nameView.setText("");
            } else {
                // Splits again on "/" and shows only the final segment, so the row never displays
                // a slash-separated path.
                String[] tmp = name.split("/");
                if (tmp.length > 0) {
                    holder.nameView.setText(tmp[tmp.length - 1]);
                } else {
                    holder.nameView.setText(name);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return orgs.size();
    }
}
