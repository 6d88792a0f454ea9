/*
 * Binds each PersonDetail of the caller's member list to a row with avatar, name and delete
 * button. Delete taps are reported through a listener the caller sets; removing the member and
 * refreshing the list are left to that listener.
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
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;

import java.util.List;

/**
 * 创建企业时添加的成员：头像、名称和删除按钮。第一位是当前用户，不能删除。
 */
public class CreateCompanyAddMembersAdapter extends RecyclerView.Adapter<CreateCompanyAddMembersAdapter.ViewHolder> {

    /**
     * Receives the tapped row's adapter position as read at tap time.
     */
    public interface setOnBtnClicked {
        void onDeleteClicked(int position);
    }

    private final Context context;
    private final List<PersonDetail> members;
    /**
     * May stay null, and then delete taps do nothing.
     */
    private setOnBtnClicked onBtnClicked;

    public CreateCompanyAddMembersAdapter(Context context, List<PersonDetail> members) {
        this.context = context;
        // Kept by reference: the activity changes this same list and calls notifyDataSetChanged.
        this.members = members;
    }

    public void setOnBtnClickedListener(setOnBtnClicked onBtnClicked) {
        this.onBtnClicked = onBtnClicked;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.create_company_member_avatar);
            name = view.findViewById(R.id.create_company_member_name);
            delete = view.findViewById(R.id.create_company_member_delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_create_company_member, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PersonDetail member = members.get(position);
        ImageLoaderUtils.loadPeopleAvatar(context, member.getPhotoUrl(), holder.avatar);
        holder.name.setText(member.name);
        // Only the row at position 0 hides its delete button. Visibility is set on every bind, so
        // a holder reused at another position shows the button again.
        holder.delete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClicked != null) {
                    // The position is read when the tap happens, not captured at bind. After
                    // earlier rows are removed, the callback still gets the row's current index;
                    // this can be RecyclerView.NO_POSITION (-1) while the row itself is being
                    // removed.
                    onBtnClicked.onDeleteClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null member list gives zero rows.
        return members == null ? 0 : members.size();
    }
}
