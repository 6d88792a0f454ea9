package com.galvonex.ui.adapter.data;

import com.galvonex.ui.adapter.viewholder.ViewHolderClickListener;

/**
 * A role row (RoleViewHolder): the role's id, name and number of people, whether it is ticked,
 * and who is told when it is tapped.
 */
public class RoleData {
    public String id;
    public String name;
    public String count;
    public boolean checked;
    public ViewHolderClickListener<RoleData> listener;
}
