/*
 * Backs the group list of the forward screen by turning a group Cursor into a list of Group rows
 * off the main thread, storing that list and binding each row into a ContactInfoHolder.
 * loadGroupsFromCursor reads on the database scheduler, passes the finished list to setGroups on
 * the main thread, and closes the cursor when the stream ends. setGroups then notifies either the
 * adapter given to setDataSetAdapter or this adapter itself. Clicks on a bound row go to the
 * OnItemClickListener with that row's Group.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.service.AddCollaboratorsBatchHelper;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.GroupTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 新消息转发模块的群列表 adapter
 */
public class ForwardOfGroupRecyclerAdapter extends RecyclerView.Adapter<ForwardOfGroupRecyclerAdapter.ForwardViewHolder> {
    private List<Group> groups;
    private OnItemClickListener onItemClickListener;
    private Activity activity;
    /**
     * When set, this adapter gets the change notification instead of this one, so it must be
     * registered before data arrives for its view to refresh.
     */
    private RecyclerView.Adapter dataSetAdapter;
    /**
     * Read on the database thread while rows are converted, so it must be set before
     * loadGroupsFromCursor is called to affect that load.
     */
    private boolean filterFileTransferAssistant;

    public ForwardOfGroupRecyclerAdapter(Activity activity) {
        this.activity = activity;
        groups = new ArrayList<>();
    }

    private void refreshData() {
        if (dataSetAdapter != null) {
            dataSetAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    private void loadHeaderImage(String imageUrl, ForwardViewHolder viewHolder, String workStatus) {
        viewHolder.contactInfoHolder.loadAvatarOrDefault(imageUrl, workStatus);

    }

    /**
     * A null cursor is ignored. Otherwise this call owns the cursor and closes it on completion or
     * error, so callers must not close or reuse it afterwards.
     */
    public void loadGroupsFromCursor(final Cursor cursor) {
        if (cursor == null) {
            return;
        }
        Observable
                .create(new ObservableOnSubscribe<List<Group>>() {
                    @Override
                    public void subscribe(@NotNull ObservableEmitter<List<Group>> e) throws Exception {
                        List<Group> result = new ArrayList<>();
                        if (cursor.moveToFirst()) {
                            do {
                                Group g = GroupTransformer.fromCursor(cursor);
                                // For groupType 1 the person detail is filled in first. The row is
                                // dropped only when that detail exists, is not active and has a
                                // non-blank name, so a missing detail or a blank name keeps the
                                // row.
                                if (g.groupType == 1) {
                                    AddCollaboratorsBatchHelper.fillGroupPersonDetail(g);
                                    if (g.mToPersonDetail != null && !g.mToPersonDetail.isAcitived() && !StringUtils.isBlank(g.mToPersonDetail.name)) {
                                        // In a do-while, continue jumps to the moveToNext
                                        // condition, so a skipped row still advances the cursor.
                                        continue;
                                    }
                                }
                                // With the flag off every remaining row is kept. With it on, only
                                // rows whose groupId marks the file transfer assistant are left
                                // out.
                                if (!filterFileTransferAssistant || !Group.isFileTransferAssistantByGroupId(g.groupId)) {
                                    result.add(g);
                                }
                            } while (cursor.moveToNext());
                        }
                        // The list is emitted once, after every row has been read, so the adapter
                        // is replaced and refreshed in one step.
                        e.onNext(result);
                        e.onComplete();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(OCDSchedulers.getDbScheduler())
                .subscribe(new Observer<List<Group>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull List<Group> value) {
                        setGroups(value);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // On error no list is delivered and the current groups stay on screen, but
                        // the cursor is still closed.
                        cursor.close();
                    }

                    @Override
                    public void onComplete() {
                        cursor.close();
                    }
                });

    }


    @Override
    public void onBindViewHolder(@NonNull ForwardViewHolder holder, int position) {
        // The listener field is read at click time, so a listener set after binding still receives
        // the click.
        final Group group = groups.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(group);
                }
            }
        });

        ContactInfoHolder contactInfoHolder = holder.contactInfoHolder;
        contactInfoHolder.setSecondLineVisibility(View.GONE);
        contactInfoHolder.setFirstLineTextOrEmpty(group.groupName);
        CooperationHelper.bindOppoOrgFlag(contactInfoHolder.getGroupClassIcon());

        TextView flagView = contactInfoHolder.getGroupClassIcon();
        // The flag view is hidden first so a recycled row does not keep the flag of its previous
        // group. The branches below show it again only where needed.
        flagView.setVisibility(View.GONE);
        //显示外部群
        if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith(MelvenixConfiguration.extSuffix)) {
            if (group.groupType == 1) {//显示外部企业群 使用个人登录的Eid
                CooperationHelper.bindOrgFlag(flagView, group.getUserEidMap() != null ? group.firstUserEid : null);
            } else if (group.groupType == 2) {//外部 - 业务群
                flagView.setVisibility(View.VISIBLE);
                flagView.setText(FlutterMultiLangModel.getFormattedText("ext_text_business", null));
                flagView.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_3));
                flagView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_dept_group_icon));
            }
        } else if (!group.isExtOrgGroup() && !TextUtils.equals(group.getOrgFlagName(), FlutterMultiLangModel.getFormattedText("ext_group", null))) {
            // A group without the external suffix gets its normal flag only if it is not an
            // external-org group and its flag name differs from the localized ext_group text.
            // Otherwise the flag text is cleared.
            contactInfoHolder.updateGroupFlag(group);
        } else {
            contactInfoHolder.setOrgFlagText("");
        }
        contactInfoHolder.setTableColumnCount(1);
        if (group.groupType == 1) {
            PersonLoader personLoader = PersonLoader.INSTANCE;
            // The person for a groupType 1 row is looked up in PersonLoader's cache by groupId. On
            // a miss a load is queued, and the group's own header URL with an empty work status is
            // used meanwhile.
            PersonDetail pd = personLoader.getCachedPerson(group.groupId);
            if (null == pd) {
                personLoader.enqueueLoad(group.groupId);
                loadHeaderImage(group.headerUrl, holder, "");
            } else {
                if (pd.isAiEmp()) {
                    contactInfoHolder.showDigitalEmployeeFlag();
                } else {
                    contactInfoHolder.getGroupClassIcon().setVisibility(View.GONE);
                }
                contactInfoHolder.updateBadge(contactInfoHolder.badgeView, pd, (int) (activity.getResources().getDimension(R.dimen.dimen_45_dp)));
                contactInfoHolder.setAvatarName(pd.name);
                loadHeaderImage(pd.photoUrl, holder, pd.workStatus);

                // A non-blank remark replaces the group name on the first line with the person's
                // display name.
                if (!StringUtils.isBlank(pd.remark)) {
                    contactInfoHolder.setFirstLineTextOrEmpty(pd.getDisplayName());
                }
            }
        } else {
            loadHeaderImage(group.headerUrl, holder, "");
        }
    }

    @NonNull
    @Override
    public ForwardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ForwardViewHolder(DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.item_forward_rv, parent, false).getRoot());
    }

    public void setFilterFileTransferAssistant(boolean filterFileTransferAssistant) {
        this.filterFileTransferAssistant = filterFileTransferAssistant;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
        refreshData();
    }

    public void setDataSetAdapter(RecyclerView.Adapter dataSetAdapter) {
        this.dataSetAdapter = dataSetAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // setGroups accepts any list, including null, so a null list counts as zero rows instead
        // of failing.
        return null != groups ? groups.size() : 0;
    }


    static class ForwardViewHolder extends RecyclerView.ViewHolder {

        private ContactInfoHolder contactInfoHolder;

        ForwardViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must contain a CommonListItem with id item_forward_cli. Its
            // ContactInfoHolder is kept so each bind reuses it without a lookup.
            CommonListItem item = itemView.findViewById(R.id.item_forward_cli);
            contactInfoHolder = item.getContactInfoHolder();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Group group);
    }
}
