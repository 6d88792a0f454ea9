/*
 * Binds the managers row of the org list as a nested horizontal RecyclerView. One
 * OrganStructManagerAdapter is created on the first bind and is then reused for every holder this
 * provider binds. Each bind attaches that adapter, turns off item animation, and resets the person
 * list to the current item's managers.
 */
package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ocrm.im.R;
import com.galvonex.contact.navorg.items.OrganStructManagersViewItem;

import yzj.multitype.ItemViewProvider;

public class OrganStructManagersProvider extends ItemViewProvider<OrganStructManagersViewItem,OrganStructManagersProvider.OrganStructManagerViewHolder> {
    /**
     * Created lazily with the managers of the first bound item. It is shared by every holder, so
     * only one managers row shows correct data at a time.
     */
    OrganStructManagerAdapter adapter;
    private Context context;

    public OrganStructManagersProvider(Context context) {
        this.context = context;
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructManagerViewHolder holder, @NonNull OrganStructManagersViewItem item) {
        if(null == adapter){
            adapter = new OrganStructManagerAdapter(item.getManagers(),context);
            // Stable IDs are enabled once, before the adapter is first attached, as RecyclerView
            // requires.
            adapter.setHasStableIds(true);
        }
        holder.recyclerView.setAdapter(adapter);
        // Turn off item animations for the managers list
        if(null != holder.recyclerView.getItemAnimator() &&
                holder.recyclerView.getItemAnimator() instanceof SimpleItemAnimator
        ) {
            ((SimpleItemAnimator) holder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Change animations were turned off above, and then the animator is removed altogether.
        holder.recyclerView.setItemAnimator(null);
        // The list is set again on every bind because the shared adapter may still hold a previous
        // item's managers; setPersons then refreshes all rows.
        adapter.setPersons(item.getManagers());
    }

    @NonNull
    @Override
    protected OrganStructManagerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        View view = DataBindingUtil.inflate(layoutInflater, R.layout.act_organstruct_managers, container, false).getRoot();
        return new OrganStructManagerViewHolder(view);
    }

    class OrganStructManagerViewHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        public OrganStructManagerViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.ViewId.mManagersRecyclerView);
            // The layout manager is built from the provider's context when the holder is created,
            // so managers scroll sideways.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
        }
    }
}
