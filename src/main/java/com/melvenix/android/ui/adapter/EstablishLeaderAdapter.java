/*
 * Shows a list of leaders in a ListView, grouping rows into a default-leader section (fromType 1)
 * and an assigned-leader section (fromType 2) by giving the first row of each run a divider and a
 * title. getView recycles rows through a ViewHolder and passes each one to bindView. bindView
 * picks the titles, the default switch and the delete button from the row's fromType and type and
 * from the showDeleteButton flag. Tapping the switch sends an asynchronous save request with the
 * person, a status and the parentId set earlier, and the callback writes the result back into the
 * shared leaders list. Tapping delete passes the row's LeaderBean to the registered listener.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SaveDefaultParentsRequest;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.List;

public class EstablishLeaderAdapter extends BaseAdapter {


    Context context;
    /**
     * Held by reference and not copied. getCount calls size() on it directly, so it must not be
     * null.
     */
    List<LeaderBean> leaders;
    private LayoutInflater inflater;
    private onBtnClickedListener btnClickedListener;
    /**
     * Recomputed by getView for every row it binds.
     */
    private boolean hasFromTypeTwo = false;
    /**
     * When true, the delete button appears on every row whose fromType is not 1.
     */
    private boolean showDeleteButton = false;
    /**
     * Copied into each save request that toggleDefaultLeader sends. It stays null until
     * setParentId is called.
     */
    private String parentId;

    public EstablishLeaderAdapter(List<LeaderBean> leaders, Context context) {
        this.context = context;
        this.leaders = leaders;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * May be left null, in which case delete taps do nothing.
     */
    public void setBtnClickedListener(onBtnClickedListener onBtnClickedListener) {
        this.btnClickedListener = onBtnClickedListener;
    }

    /**
     * Only rows bound after this call see the new value, so the caller must call
     * notifyDataSetChanged for rows already on screen to change.
     */
    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getCount() {
        return leaders.size();
    }

    @Override
    public Object getItem(int position) {
        return leaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated once and keeps its ViewHolder in the view tag, so recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_establish_leader_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Scans the whole list on every call, so binding one row costs time proportional to the
        // list size.
        hasFromTypeTwo = containsFromTypeTwo(leaders);
        bindView(this.leaders, position, holder);

        return convertView;
    }

    /**
     * 判断当前集合中是否包含fromType==2的元素
     */
    private boolean containsFromTypeTwo(List<LeaderBean> list) {
        // A null list counts as having no fromType 2 entry.
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).fromType == 2) {
                return true;
            }
        }
        return false;
    }

    private void bindView(final List<LeaderBean> list, final int position, final ViewHolder holder) {

        if (list != null && list.size() > 0) {
            //fromType == 1   默认端
            //fromType == 2   指定端
            int fromType = list.get(position).fromType;
            // A one-row list gets the same treatment as position 0: it always shows the divider
            // and a title.
            if (list.size() == 1) {
                if (fromType == 1) {
                    holder.tvDivideLine.setVisibility(View.VISIBLE);
                    holder.llTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(FlutterMultiLangModel.getFormattedText("contact_leader_default_leader", null));
                    holder.tvTitleSuffix.setVisibility(View.VISIBLE);
                    holder.tvTitleSuffix.setText(FlutterMultiLangModel.getFormattedText("contact_leader_report_to_default_leaders", null));
                    holder.tvLeaderName.setText(list.get(position).personName);
                    ImageLoaderUtils.loadPlaceholderImage(context, list.get(position).photoUrl, holder.ivLeaderIcon);
                    holder.switchDefaultLeader.setVisibility(View.VISIBLE);
                    // The switch shows as on only when the leader's type is 1.
                    holder.switchDefaultLeader.setChecked(list.get(position).type == 1);
                } else {
                    holder.tvDivideLine.setVisibility(View.VISIBLE);
                    holder.llTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(FlutterMultiLangModel.getFormattedText("contact_leader_assign_leader", null));
                    holder.tvTitleSuffix.setVisibility(View.GONE);
                    holder.tvLeaderName.setText(list.get(position).personName);
                    ImageLoaderUtils.loadPlaceholderImage(context, list.get(position).photoUrl, holder.ivLeaderIcon);
                    holder.switchDefaultLeader.setVisibility(View.GONE);
                }
            } else {
                // A row gets a header when it is at position 0 or when its fromType differs from
                // the row before it. For fromTypes [1, 1, 2], rows 0 and 2 get headers and row 1
                // hides both. If the list is not grouped, as in [1, 2, 1], all three rows get
                // headers.
                if (position == 0) {
                    if (fromType == 1) {
                        holder.tvDivideLine.setVisibility(View.VISIBLE);
                        holder.llTitle.setVisibility(View.VISIBLE);
                        holder.tvTitle.setText(FlutterMultiLangModel.getFormattedText("contact_leader_default_leader", null));
                        holder.tvTitleSuffix.setVisibility(View.VISIBLE);
                        holder.tvTitleSuffix.setText(FlutterMultiLangModel.getFormattedText("contact_leader_report_to_default_leaders", null));
                        holder.tvLeaderName.setText(list.get(position).personName);
                        ImageLoaderUtils.loadPlaceholderImage(context, list.get(position).photoUrl, holder.ivLeaderIcon);
                        holder.switchDefaultLeader.setVisibility(View.VISIBLE);
                        holder.switchDefaultLeader.setChecked(list.get(position).type == 1);
                    } else {
                        holder.tvDivideLine.setVisibility(View.VISIBLE);
                        holder.llTitle.setVisibility(View.VISIBLE);
                        holder.tvTitle.setText(R.string.contact_leader_assign_leader);
                        holder.tvTitleSuffix.setVisibility(View.GONE);
                        holder.tvLeaderName.setText(list.get(position).personName);
                        ImageLoaderUtils.loadPlaceholderImage(context, list.get(position).photoUrl, holder.ivLeaderIcon);
                        holder.switchDefaultLeader.setVisibility(View.GONE);
                    }
                } else {
                    // Same group as the row above: the divider and title are hidden, so the title
                    // texts are left as they were.
                    if (list.get(position - 1).fromType == fromType) {
                        holder.tvDivideLine.setVisibility(View.GONE);
                        holder.llTitle.setVisibility(View.GONE);
                        holder.tvLeaderName.setText(list.get(position).personName);
                        ImageLoaderUtils.loadPlaceholderImage(context, list.get(position).photoUrl, holder.ivLeaderIcon);
                        if (fromType == 1) {
                            holder.switchDefaultLeader.setVisibility(View.VISIBLE);
                            holder.switchDefaultLeader.setChecked(list.get(position).type == 1);
                        } else {
                            holder.switchDefaultLeader.setVisibility(View.GONE);
                        }
                    } else {
                        if (fromType == 1) {
                            holder.tvDivideLine.setVisibility(View.VISIBLE);
                            holder.llTitle.setVisibility(View.VISIBLE);
                            holder.tvTitle.setText(FlutterMultiLangModel.getFormattedText("contact_leader_default_leader", null));
                            holder.tvTitleSuffix.setVisibility(View.VISIBLE);
                            holder.tvTitleSuffix.setText(FlutterMultiLangModel.getFormattedText("contact_leader_report_to_default_leaders", null));
                            holder.tvLeaderName.setText(list.get(position).personName);
                            ImageLoaderUtils.loadPlaceholderImage(context, list.get(position).photoUrl, holder.ivLeaderIcon);
                            holder.switchDefaultLeader.setVisibility(View.VISIBLE);
                            holder.switchDefaultLeader.setChecked(list.get(position).type == 1);
                        } else {
                            holder.tvDivideLine.setVisibility(View.VISIBLE);
                            holder.llTitle.setVisibility(View.VISIBLE);
                            holder.tvTitle.setText(FlutterMultiLangModel.getFormattedText("contact_leader_assign_leader", null));
                            holder.tvTitleSuffix.setVisibility(View.GONE);
                            holder.tvLeaderName.setText(list.get(position).personName);
                            ImageLoaderUtils.loadPlaceholderImage(context, list.get(position).photoUrl, holder.ivLeaderIcon);
                            holder.switchDefaultLeader.setVisibility(View.GONE);
                        }
                    }
                }

            }

            // For example, with the flag on, a fromType 2 row shows delete and a fromType 1 row
            // hides it. With the flag off, every row hides it.
            if (showDeleteButton) {
                if (fromType != 1) {
                    holder.btnDelete.setVisibility(View.VISIBLE);
                } else {
                    holder.btnDelete.setVisibility(View.GONE);
                }
            } else {
                holder.btnDelete.setVisibility(View.GONE);
            }

            // The listeners are set again on every bind, so a recycled row acts on the position
            // and list it was last bound to.
            holder.switchDefaultLeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDefaultLeader(context, holder.switchDefaultLeader, position);
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked row's LeaderBean is looked up at click time from the list
                    // captured by this bind.
                    if (btnClickedListener != null) {
                        btnClickedListener.onLeaderClicked(list.get(position));
                    }
                }
            });
        }
    }

    /**
     * Saves the row's default state on the server when its switch is tapped, then writes the row's
     * type into leaders on success, or resets the switch and shows an error toast on failure.
     */
    private void toggleDefaultLeader(final Context context, final SwitchCompat switchCompat, final int position) {
        if (leaders != null) {
            // With a blank personId no request is sent and the switch stays in its tapped state.
            if (!StringUtils.isBlank(leaders.get(position).personId)) {
                // SwitchCompat has already flipped when onClick runs, so isChecked gives the new
                // state. Checked sends status 0 and unchecked sends status 1.
                final int defaultStatus = switchCompat.isChecked() ? 0 : 1;
                SaveDefaultParentsRequest request = new SaveDefaultParentsRequest();
                request.personId = leaders.get(position).personId;
                request.status = defaultStatus;
                request.parentId = parentId;
                // The callback runs later and reads leaders at the captured position, so it uses
                // whatever entry sits there at that time.
                NetInterface.executeAsync(request, new OpenResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response data) {
                        if (data.isSuccess()) {
                            // For example, if the switch is checked when the reply arrives, the
                            // leader's type becomes 1, which is what bindView reads the next time
                            // this row is bound.
                            leaders.get(position).type = switchCompat.isChecked() ? 1 : 0;
                        } else {
                            // 请求失败时恢复开关状态
                            if (defaultStatus == 1) {
                                // If status 1 was sent the switch ends unchecked, and if status 0
                                // was sent it ends checked. A localized server-error toast
                                // follows.
                                switchCompat.setChecked(false);
                            } else {
                                switchCompat.setChecked(true);
                            }
                            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("contact_error_server", null));
                        }
                    }
                });
            }
        }
    }

    /**
     * Caches the row's child views, looked up once by id from act_establish_leader_item.
     */
    private class ViewHolder {
        public TextView tvDivideLine;
        public LinearLayout llTitle;
        public TextView tvTitle;
        public TextView tvTitleSuffix;
        public ImageView ivLeaderIcon;
        public TextView tvLeaderName;
        public SwitchCompat switchDefaultLeader;
        public TextView btnDelete;

        public ViewHolder(View view) {
            tvDivideLine = (TextView) view.findViewById(R.id.tv_leader_divide_line);
            llTitle = (LinearLayout) view.findViewById(R.id.ll_leader_title);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitleSuffix = (TextView) view.findViewById(R.id.tv_title_suffix);
            ivLeaderIcon = (ImageView) view.findViewById(R.id.iv_leader_icon);
            tvLeaderName = (TextView) view.findViewById(R.id.tv_leader_name);
            switchDefaultLeader = (SwitchCompat) view.findViewById(R.id.switch_choose_defaultleader);
            btnDelete = (TextView) view.findViewById(R.id.right_btn_delete);
        }
    }

    /**
     * Implemented by the screen that owns the list. It receives the LeaderBean of the row whose
     * delete button was tapped.
     */
    public interface onBtnClickedListener {
        void onLeaderClicked(LeaderBean leaderBean);
    }

}
