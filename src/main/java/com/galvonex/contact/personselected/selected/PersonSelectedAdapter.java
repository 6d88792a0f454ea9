/*
 * Binds each PersonDetail into a CommonListItem row whose right-side button removes that person
 * from the adapter's list. onViewHolderCreated sets the fixed visibility of the row parts once per
 * holder, and convert fills the per-person data. After each removal the new size goes to the
 * OnSizeChangedListener, which PersonSelectedActivity uses to update its title.
 */
package com.galvonex.contact.personselected.selected;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class PersonSelectedAdapter extends CommonAdapter<PersonDetail> {

    /**
     * The holder comes from the button's tag set in convert. The position is read at click time
     * because earlier removals shift rows. The range check skips -1, which RecyclerView returns
     * when a holder has no position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();

            int pos = holder.getAdapterPosition();
            if (pos >= 0 && pos < getDatas().size()) {
                getDatas().remove(pos);
                // notifyItemRemoved animates just this row, and later rows take new positions.
                notifyItemRemoved(pos);
                if (sizeListener != null) {
                    sizeListener.onSizeChanged(getDatas().size());
                }
            }
        }
    };
    private OnSizeChangedListener sizeListener;

    public PersonSelectedAdapter(Context context, List<PersonDetail> list) {
        super(context, R.layout.item_cli_contact, list);
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
        CommonListItem item = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        item.getContactInfoHolder().getRightBtn()
                .setVisibility(View.VISIBLE);
        item.getContactInfoHolder().setLeftCheckIconVisibility(View.GONE);
        item.getContactInfoHolder().setSecondLineVisibility(View.GONE);
        item.getContactInfoHolder().setDividingLineVisibility(View.GONE);
    }

    @Override
    protected void convert(ViewHolder holder, PersonDetail person, int pos) {
        CommonListItem item = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        ContactInfoHolder viewHolder = item.getContactInfoHolder();
        String name = person.getDisplayName();
        // A literal "null" string is shown as an empty name.
        if (TextUtils.isEmpty(name) || TextUtils.equals("null", name)) {
            name = "";
        }
        viewHolder.setFirstLineText(name);
        viewHolder.loadAvatar(ImageLoaderUtils.addSpecToUrl(person.photoUrl, 180));
        if (person.isAiEmp()) {
            viewHolder.showDigitalEmployeeFlag();
        } else {
            // People who are not AI employees have the group-class icon hidden.
            viewHolder.getGroupClassIcon().setVisibility(View.GONE);
            viewHolder.getGroupClassIcon().setVisibility(View.GONE);
        }
        viewHolder.setActionIconType(1);
        // The holder is stored on the button so the shared click listener can find the row.
        viewHolder.getRightBtn().setTag(holder);
        viewHolder.getRightBtn().setOnClickListener(itemClickListener);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Protected, so it is reachable from this package, where PersonSelectedActivity implements it.
     */
    protected interface OnSizeChangedListener {
        void onSizeChanged(int size);
    }
}
