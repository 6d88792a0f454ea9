/*
 * Lists company members, each with an avatar, a name, and an admin or manager tag. setMembers
 * swaps in the caller's list and refreshes. onBindViewHolder reads the member at each position,
 * and getItemCount treats a null list as empty.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;
import com.galvonex.response.CompanyMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class CompanyIntroduceRecycleAdapter extends RecyclerView.Adapter<CompanyIntroduceRecycleAdapter.ViewHolder> {

    private List<CompanyMemberInfo> members = new ArrayList<>();
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView tipsText;

        public ViewHolder(View view) {
            super(view);
            avatar =  view.findViewById(R.ViewId.iv_user_avatar);
            nameText = view.findViewById(R.ViewId.tv_user_name);
            tipsText = view.findViewById(R.ViewId.common_mask_tips_text);
        }
    }

    public CompanyIntroduceRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setMembers(List<CompanyMemberInfo> members) {
        // The caller's list is held as given, not copied. When it is null the count becomes 0, but
        // no refresh is requested.
        this.members = members;
        if (members == null) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The avatar is loaded from the member's photo URL into the row's image view.
        CompanyMemberInfo member = members.get(position);
        ImageLoaderUtils.loadPeopleAvatar(context, member.getPhotoUrl(), holder.avatar);
        holder.nameText.setText("" + member.getName());
        // Admin takes precedence over manager, so a member that is both gets only the admin tag.
        if (member.isAdmin()) {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(R.string.common_mask_tips_admin);
        } else if (member.isManager()) {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(R.string.common_mask_tips_manager);
        } else {
            // The tag is cleared and hidden because views are recycled; otherwise a row could keep
            // the previous member's tag.
            holder.tipsText.setVisibility(View.GONE);
            holder.tipsText.setText("");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent without attaching, so the layout's own size
        // settings apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.company_introduce_person_item,
                parent, false));
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }
}
