/*
 * Renders a single switch row that adds a person to the blacklist or removes them from it. Each
 * toggle sends an AddPersonToBlackListRequest through NetManager. The switch stays disabled until
 * the response arrives. On success the item's stored state flips; on failure the switch is set
 * back to its old position. A tap anywhere on the row is forwarded to the switch, so both paths
 * run the same request logic.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.contact.request.AddPersonToBlackListRequest;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoBlacklistViewItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoBlacklistViewProvider extends ItemViewProvider<XTUserInfoBlacklistViewItem, XTUserInfoBlacklistViewProvider.ViewHolder> {

    private Context context;
    private OnCheckedChangedListener checkedChangedListener;

    public XTUserInfoBlacklistViewProvider(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        ViewDataBinding viewDataBinding =
                DataBindingUtil.inflate(inflater, R.layout.xt_user_info_black_list, viewGroup, false);
        View view = viewDataBinding.getRoot();
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final XTUserInfoBlacklistViewItem viewItem) {

        // Detach the old listener before setting the checked state. A recycled holder would
        // otherwise react to the bind itself and send a request.
        holder.joinBlacklistSwitch.setOnCheckedChangeListener(null);
        holder.joinBlacklistSwitch.setEnabled(true);
        holder.joinBlacklistSwitch.setChecked(viewItem.isInBlacklist());
        holder.joinBlacklistSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
                        // This guard absorbs programmatic changes. Example: the item is not
                        // blacklisted and the user turns the switch on, so checked is true and a
                        // request is sent. If it fails, onFail calls setChecked(false). The
                        // listener then fires with false, which equals isInBlacklist(), so the
                        // method returns without sending a second request.
                        if(checked==viewItem.isInBlacklist()){
                            return;
                        }
                        // The request asks for the opposite of the stored state, not for the
                        // switch value. Both agree here because the guard above has already
                        // returned whenever they match.
                        AddPersonToBlackListRequest request =
                                new AddPersonToBlackListRequest(!viewItem.isInBlacklist(), viewItem.getPersonId(),
                                        new Response.Listener<Void>() {
                                            @Override protected void onSuccess(Void result) {
                                                // Only the model is updated. The switch already
                                                // shows the new state because the user moved it.
                                                viewItem.setInBlacklist(!viewItem.isInBlacklist());
                                                holder.joinBlacklistSwitch.setEnabled(true);
                                            }
                                            @Override protected void onFail(NetworkException e) {
                                               // Put the switch back to where it was before the
                                               // tap. This re-enters the listener, and the guard
                                               // stops it there.
                                               holder.joinBlacklistSwitch.setChecked(!checked);
                                               holder.joinBlacklistSwitch.setEnabled(true);
                                            }
                                        });
                        // Disable the switch before enqueuing, so that no second toggle can start
                        // another request while this one is pending.
                        holder.joinBlacklistSwitch.setEnabled(false);
                        NetManager.getInstance().enqueue(request);
                    }
                });

        holder.joinBlacklistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a request is pending the switch is disabled. Taps on the row are dropped
                // then too, so the row cannot work around the lock.
                if (!holder.joinBlacklistSwitch.isEnabled()) {
                    return;
                }
                holder.joinBlacklistSwitch.setChecked(!holder.joinBlacklistSwitch.isChecked());
            }
        });

    }

    public void setCheckedChangedListener(OnCheckedChangedListener checkedChangedListener) {
        this.checkedChangedListener = checkedChangedListener;
    }

    public interface OnCheckedChangedListener{
    }

    /**
     * Holds the row layout and its switch, both looked up once by id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout joinBlacklistLayout;
        SwitchCompat joinBlacklistSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            joinBlacklistLayout = itemView.findViewById(R.id.ll_join_blacklist);
            joinBlacklistSwitch = itemView.findViewById(R.id.switch_join_blacklist);
        }
    }
}
