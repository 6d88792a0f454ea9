/*
 * Turns each cursor row into a Group and binds it to a list item built around a CommonListItem's
 * ContactInfoHolder. Binding hides the second line, shows the group name and group flag, then
 * picks the avatar: for groupType 1 it uses the person cached in PersonLoader under the groupId,
 * otherwise the group's own header image.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.GroupTransformer;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.cursor.SampleRecyclerCursorAdapter;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

public class ForwardRecyclerAdapter extends SampleRecyclerCursorAdapter<ForwardRecyclerAdapter.ForwardViewHolder> {
    private Activity activity;


    @Override
    public void onBindViewHolder(ForwardViewHolder holder, Cursor cursor) {
        // A null Group returns early, so a recycled holder keeps whatever the previous row bound
        // into it.
        Group group = GroupTransformer.fromCursor(cursor);
        if (group == null)
            return;

        holder.getContactInfoHolder().setSecondLineVisibility(View.GONE);
        holder.getContactInfoHolder().setFirstLineTextOrEmpty(group.groupName);
        // updateGroupFlag is always called here, with no source-label or external-group branching.
        holder.getContactInfoHolder().updateGroupFlag(group);
        if (group.groupType == 1) {

            PersonDetail p = PersonLoader.INSTANCE.getCachedPerson(group.groupId);
            // On a cache miss the row shows the group header with an empty work status and only
            // queues the person load, so the person appears only on a later bind.
            if (p == null) {
                PersonLoader.INSTANCE.enqueueLoad(group.groupId);
                loadHeaderImage(group.headerUrl, holder, "");
            } else {
                ContactInfoHolder contactInfoHolder = holder.getContactInfoHolder();
                // The badge size comes from the 45dp dimension, truncated from float pixels to
                // int.
                contactInfoHolder.updateBadge(contactInfoHolder.badgeView, p, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dimen_45_dp));
                contactInfoHolder.setAvatarName(p.name);
                loadHeaderImage(p.photoUrl, holder, p.workStatus);
            }
        } else {
            loadHeaderImage(group.headerUrl, holder, "");
        }
    }

    @Override
    protected ForwardViewHolder onCreateCursorViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ForwardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_forward_rv, parent, false));
    }

    /**
     * Every branch sends its URL and work status through this one call.
     */
    private void loadHeaderImage(String headerUrl, ForwardViewHolder holder, String workStatus) {
        holder.getContactInfoHolder().loadAvatarOrDefault(headerUrl, workStatus);
    }

    @Override
    protected void onContentChanged() {

    }

    class ForwardViewHolder extends RecyclerView.ViewHolder {
        private ContactInfoHolder contactInfoHolder;

        ForwardViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must hold a CommonListItem with this id, or the lookup yields null
            // and this line throws.
            CommonListItem cli = itemView.findViewById(R.id.item_forward_cli);
            contactInfoHolder = cli.getContactInfoHolder();
        }

        public ContactInfoHolder getContactInfoHolder() {
            return contactInfoHolder;
        }
    }
}
