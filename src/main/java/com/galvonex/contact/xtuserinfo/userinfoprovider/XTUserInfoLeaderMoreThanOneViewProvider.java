/*
 * Renders a profile row that lists several leaders in a grid under a title, with up and down arrow
 * icons for collapsing or expanding the list. onCreateViewHolder inflates the layout and the
 * holder caches its views. onBindViewHolder fills the grid from the item's leaders and wires each
 * icon to an OnLeaderBtnClicked callback, passing the item's LeaderType so one listener can serve
 * both leader kinds. Tapping a grid cell opens that leader's profile. setLeaderBtnListener must be
 * called before an arrow is tapped, because the click handlers call the listener directly.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.ui.adapter.PersonLeaderGridViewAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.ocrm.im.R;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoLeaderMoreThanOneViewItem;
import com.galvonex.cooperation.present.ComUserIds;

import java.util.List;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoLeaderMoreThanOneViewProvider extends
        ItemViewProvider<XTUserInfoLeaderMoreThanOneViewItem, XTUserInfoLeaderMoreThanOneViewProvider.XTUserInfoLeaderMoreThanOneViewHolder> {

    /**
     * Receives expand and collapse taps. It is set through setLeaderBtnListener and shared by
     * every row this provider binds.
     */
    private OnLeaderBtnClicked leaderBtnListener;
    private final int viewType = 1;
    /**
     * Used to build the grid adapter and, cast to Activity, to open a leader's profile, so it must
     * be an Activity.
     */
    private Context context;

    /**
     * Holds the adapter created by the most recent bind that had a non-null leader list; each such
     * bind replaces it.
     */
    PersonLeaderGridViewAdapter leaderAdapter;

    public XTUserInfoLeaderMoreThanOneViewProvider(Context context) {
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull XTUserInfoLeaderMoreThanOneViewHolder holder,
                                    @NonNull XTUserInfoLeaderMoreThanOneViewItem item) {
        // The grid gets a new adapter only when the item has a leader list. With a null list the
        // grid keeps whatever adapter the recycled holder already had.
        if (item.getLeaders() != null) {
            leaderAdapter = new PersonLeaderGridViewAdapter(item.getLeaders(), context);
            holder.leaderGrid.setAdapter(leaderAdapter);
        }
        holder.contactText.setText(item.getTitle());
        // Each icon's visibility is set on both branches, so a recycled holder never keeps the
        // state of the row it showed before.
        if (item.isShowMoreUp()) {
            holder.moreUpIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moreUpIcon.setVisibility(View.GONE);
        }
        if (item.isShowMoreDown()) {
            holder.moreDownIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moreDownIcon.setVisibility(View.GONE);
        }

        // These listeners capture this item, so a tap reports the leader type of the row as last
        // bound; rebinding replaces them.
        holder.moreDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaderBtnListener.onExpandLeaders(item.getLeaderType());
            }
        });
        holder.moreUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaderBtnListener.onCollapseLeaders(item.getLeaderType());
            }
        });
        holder.leaderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is read again at click time, and a null or empty list ends the tap with
                // no action.
                List<LeaderBean> listLeaderBean = item.getLeaders();
                if (listLeaderBean == null || listLeaderBean.size() <= 0) {
                    return;
                }

                LeaderBean leader = listLeaderBean.get(position);
                String personId = leader.personId;
                // Blank ids are skipped. Otherwise the leader's profile is opened for a result
                // with request code 1; for example, a tap on position 2 opens the third leader's
                // profile.
                if (!StringUtils.isBlank(personId)) {
                    ActivityIntentTools.openUserInfoForResultIds((Activity) context, new ComUserIds(personId), 1);
                }
            }
        });
    }

    @NonNull
    @Override
    protected XTUserInfoLeaderMoreThanOneViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                       @NonNull ViewGroup parent) {
        ViewDataBinding lvBinding = DataBindingUtil.inflate(inflater, R.layout.layout_leader_item_tow_new, parent, false);
        View v = lvBinding.getRoot();
        return new XTUserInfoLeaderMoreThanOneViewHolder(v);
    }

    /**
     * Looks up the grid, both arrow icons and the title once per inflated view, so binding only
     * updates them.
     */
    static class XTUserInfoLeaderMoreThanOneViewHolder extends RecyclerView.ViewHolder {

        private GridView leaderGrid;
        private ImageView moreDownIcon;
        private ImageView moreUpIcon;
        private TextView contactText;

        public XTUserInfoLeaderMoreThanOneViewHolder(View itemView) {
            super(itemView);
            leaderGrid = itemView.findViewById(R.id.gv_person_leaders);
            moreDownIcon = itemView.findViewById(R.id.iv_show_moreleader_down);
            moreUpIcon = itemView.findViewById(R.id.iv_show_moreleader_up);
            contactText = itemView.findViewById(R.id.contact_text);
        }
    }


    public void setLeaderBtnListener(OnLeaderBtnClicked btnListener) {
        this.leaderBtnListener = btnListener;
    }

    /**
     * Callback for the arrow icons: the down icon calls onExpandLeaders and the up icon calls
     * onCollapseLeaders, each with the row's LeaderType.
     */
    public interface OnLeaderBtnClicked {

        void onExpandLeaders(LeaderType type);

        void onCollapseLeaders(LeaderType type);
    }

    /**
     * Tells the listener which leader list an arrow belongs to, so one callback can handle rows of
     * both kinds.
     */
    public enum LeaderType {
        DEFAULT_LEADER,
        ASSIGN_LEADER;
    }


}
