/*
 * Renders a single-leader row in a user profile: the leader's avatar, the leader's name and a
 * section title. onCreateViewHolder inflates the layout and the holder caches its views.
 * onBindViewHolder loads the avatar through ImageLoaderUtils with the provider's context and fills
 * the text views from the item.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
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

import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoOneLeaderViewItem;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoOneLeaderViewProvider extends ItemViewProvider<XTUserInfoOneLeaderViewItem, XTUserInfoOneLeaderViewProvider.XTUserInfoOneLeaderViewHolder> {

    private final int viewType = 1;
    /**
     * Passed to the image loader on each bind.
     */
    private Context context;


    public XTUserInfoOneLeaderViewProvider(Context context) {
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull XTUserInfoOneLeaderViewHolder holder,
                                   @NonNull XTUserInfoOneLeaderViewItem item) {
        ImageLoaderUtils.loadPeopleAvatar(context, item.getPhotoUrl(), holder.parentIcon);
        // Made visible on every bind, whatever visibility the layout or an earlier row left on the
        // icon.
        holder.parentIcon.setVisibility(View.VISIBLE);
        holder.contactText.setText(item.getTitle());
        holder.parentName.setText(item.getName());
        // The row's click listener has an empty body, so a tap on the row does nothing.
        holder.leaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @NonNull
    @Override
    protected XTUserInfoOneLeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                    @NonNull ViewGroup parent) {
        ViewDataBinding oneBinding = DataBindingUtil.inflate(inflater, R.layout.layout_leader_item_one_new, parent, false);
        View v = oneBinding.getRoot();
        return new XTUserInfoOneLeaderViewHolder(v);
    }

    /**
     * Caches the avatar, name, title and clickable row views, found once per inflated layout.
     */
    static class XTUserInfoOneLeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView parentIcon;
        TextView parentName;
        TextView contactText;
        RelativeLayout leaderLayout;

        public XTUserInfoOneLeaderViewHolder(View itemView) {
            super(itemView);
            parentIcon = itemView.findViewById(R.id.iv_parent_icon);
            parentName = itemView.findViewById(R.id.tv_parent_name);
            contactText = itemView.findViewById(R.id.contact_text);
            leaderLayout = itemView.findViewById(R.id.ll_show_leader);
        }
    }

}
