/*
 * Shows the mixed org-structure list and lets organisation rows be reordered by drag. Touches on
 * an organisation row are timed: a release within 500 ms counts as a tap and opens the org, while
 * movement after 500 ms starts a drag through DropSortListener. During the drag, moveItem edits
 * the shared item list and notifies the adapter. A drop, or a move onto a row that is not an
 * organisation, reports the start and end positions to onDrop.
 */
package com.galvonex.contact.navorg.providers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.ocrm.im.R;
import com.galvonex.contact.navorg.items.OrganStructOrgsViewItem;
import com.galvonex.contact.navorg.sortorg.OrganStructItemTouchHelperAdapter;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

import yzj.multitype.MultiTypeAdapter;

public class OrganStructMainAdapter extends MultiTypeAdapter implements OrganStructItemTouchHelperAdapter {
    /**
     * Set on ACTION_DOWN. It stays the original start index for the whole drag even while moveItem
     * shifts rows.
     */
    private int dragFromPosition;
    /**
     * Required before any drag: moveItem and dropItem call it without a null check. Touch handling
     * is only installed while it is set.
     */
    private DropSortListener dropListener;
    /**
     * This is the same list instance handed to MultiTypeAdapter, so reordering it here changes
     * what the superclass binds.
     */
    private List<Object> items;

    public OrganStructMainAdapter(@NonNull List<Object> items) {
        super(items);
        this.items = items;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    public boolean isOrgItem(int position) {
        // The check only covers the upper bound; callers pass indices from the RecyclerView.
        return items!= null && position < items.size() && items.get(position) instanceof OrganStructOrgsViewItem;
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // Moving onto a divider, manager or load-more row ends the drag instead. onDrop gets the
        // original start and this target, and false tells the touch helper that nothing moved.
        if(!isOrgItem(toPosition)){
            dropListener.onDrop(dragFromPosition,toPosition);
            return false;
        }
        // The item is removed and inserted at the target index, so the list matches
        // notifyItemMoved. Example: from 2 to 3 swaps the two rows.
        Object prev = items.remove(fromPosition);
        items.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    @Override
    public void dropItem(int position){
        YZJLog.debugDefault("OrganStructMainAdapter:ondropListener");
        dropListener.onDrop(dragFromPosition,position);
    }

    public void setDropListener(DropSortListener listener) {
        this.dropListener = listener;
    }

    public interface DropSortListener{
        void onDrop(int from, int to);

        void onDragStart(RecyclerView.ViewHolder holder);

        void onOrgClick(OrgInfo orgInfo);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        // The ID is just the position, so an ID follows the slot, not the item, after a move.
        return i;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Only organisation rows get the touch handling, and only once a listener exists.
        if(isOrgItem(position) && null != dropListener){
            View itemView = holder.itemView;

            final RelativeLayout containRoot = itemView.findViewById(R.ViewId.rl_contain_root);
            // A short tap opens the org, holding longer than the timeout and moving starts a drag
            itemView.setOnTouchListener(new View.OnTouchListener() {
                // Each bound row has its own listener, so each row keeps its own press time.
                long downTime = 0;
                long longPressTimeout = 500;
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    final int action = MotionEventCompat.getActionMasked(e);
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            if(null != containRoot) containRoot.setPressed(false);
                            // Example: pressed at 1000 ms and released at 1300 ms gives 300 < 500,
                            // which counts as a tap; a release at 1600 ms does nothing.
                            if(System.currentTimeMillis() - downTime < longPressTimeout){
                                // Counts as a tap when released within the timeout. The current
                                // adapter position is read here, and the bounds and type are
                                // checked because the holder may no longer be bound to a row.
                                int tapPosition = holder.getAdapterPosition();
                                if(items != null && !items.isEmpty() && tapPosition < items.size() && tapPosition >=0){
                                    Object objc = items.get(tapPosition);
                                    if(objc instanceof OrganStructOrgsViewItem){
                                        OrganStructOrgsViewItem organstructOrgsViewItem = (OrganStructOrgsViewItem) objc;
                                        dropListener.onOrgClick(organstructOrgsViewItem.getOrgInfo());
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // onDragStart can fire on every move event after 500 ms, not just the
                            // first one. Earlier movement only clears the pressed look.
                            if(System.currentTimeMillis() - downTime > longPressTimeout){
                                dropListener.onDragStart(holder);
                            }else{
                                if(null != containRoot) containRoot.setPressed(false);
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            if(null != containRoot) containRoot.setPressed(true);
                            // The position is read at press time, so later moves do not change the
                            // start index that onDrop reports.
                            dragFromPosition = holder.getAdapterPosition();
                            downTime = System.currentTimeMillis();
                            break;
                        default:
                            if(null != containRoot) containRoot.setPressed(false);
                            break;
                    }
                    // Every event is consumed, so no other click or long-click handling on the row
                    // sees these touches.
                    return true;
                }
            });
        }
    }
}
