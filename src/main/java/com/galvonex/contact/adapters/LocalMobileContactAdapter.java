/*
 * Binds PhonePeople rows to item_local_mobile_contact through a ViewHolder kept in each view's
 * tag. Each row shows the name, fixed number, an optional note, a section letter, an optional
 * check box and an invite button whose label and enabled state follow the contact's state.
 * Selection is matched by fixed number against selectedContacts. The fast-scroll index maps each
 * letter of sections to the first row whose sort key starts with it. Section headers need rows
 * with the same sort key to be next to each other. The setters change only fields, so the caller
 * must refresh the list to show their effect.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone contacts sorted by sort key, with a section letter above each group, an optional check box
 * (selection mode) and an optional invite button per row.
 */
public class LocalMobileContactAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Reports the position of the row whose invite button was tapped; the adapter itself does
     * nothing else on that tap.
     */
    public interface SetOnContactAdapterBtnClicked {
        void onBtnClicked(int position);
    }

    private final Context context;
    /**
     * The caller's list is used in place, so changes to it show after the data set is refreshed.
     */
    private final List<PhonePeople> contacts;
    /**
     * Never null, because setSelectedContacts turns null into an empty list; isSelected can loop
     * over it without a check.
     */
    private List<PhonePeople> selectedContacts = new ArrayList<>();
    private String sections = "";
    /**
     * By default invite buttons and notes are shown and check boxes are hidden until selection
     * mode is turned on.
     */
    private boolean showInviteBtn = true;
    private boolean showCheckBox = false;
    private boolean showNote = true;
    private SetOnContactAdapterBtnClicked btnClickedListener;

    public LocalMobileContactAdapter(Context context, List<PhonePeople> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setOnContactAdapterBtnClicked(SetOnContactAdapterBtnClicked listener) {
        this.btnClickedListener = listener;
    }

    public void setSelectedContacts(List<PhonePeople> selectedContacts) {
        this.selectedContacts = selectedContacts == null ? new ArrayList<PhonePeople>() : selectedContacts;
    }

    public void setShowInviteBtn(boolean showInviteBtn) {
        this.showInviteBtn = showInviteBtn;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setShowNote(boolean showNote) {
        this.showNote = showNote;
    }

    /**
     * The section letters of the fast-scroll index, one character each.
     */
    public void setSections(String sections) {
        this.sections = sections == null ? "" : sections;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public PhonePeople getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans the whole selection for each row drawn; two contacts count as the same when their
     * fixed numbers are equal, including when both are null.
     */
    private boolean isSelected(PhonePeople people) {
        for (PhonePeople selected : selectedContacts) {
            if (selected != null && TextUtils.equals(selected.getNumberFixed(), people.getNumberFixed())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_mobile_contact, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhonePeople people = contacts.get(position);
        holder.nameView.setText(people.getName());
        holder.numberView.setText(people.getNumberFixed());

        // The note shows the contact's rreason only when notes are on and it has text. The text is
        // cleared when the note is hidden, so a recycled row keeps none.
        boolean showNoteLine = showNote && !TextUtils.isEmpty(people.rreason);
        holder.noteView.setVisibility(showNoteLine ? View.VISIBLE : View.GONE);
        holder.noteView.setText(showNoteLine ? people.rreason : "");

        // The section letter shows above the first row of each sort key.
        boolean firstOfSection = position == 0
                || !TextUtils.equals(people.getSort_key(), contacts.get(position - 1).getSort_key());
        // For example, sort keys A, A, B show a letter on rows 0 and 2 only.
        holder.sectionView.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        holder.sectionView.setText(people.getSort_key());

        holder.checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // The check is forced off while check boxes are hidden, so a recycled row never keeps a
        // stale tick.
        holder.checkBox.setChecked(showCheckBox && isSelected(people));

        holder.inviteView.setVisibility(showInviteBtn ? View.VISIBLE : View.GONE);
        // An unconfirmed contact gets a disabled unconfirm label. Otherwise a contact that needs
        // no invite gets a disabled have-add label, and all the others an enabled add button.
        if (people.isNotConfirm()) {
            holder.inviteView.setText(R.string.extfriend_recommend_unconfirm);
            holder.inviteView.setEnabled(false);
        } else {
            holder.inviteView.setText(people.isNotNeedInvite() ? R.string.extfriend_recommend_have_add : R.string.extfriend_recommend_add);
            holder.inviteView.setEnabled(!people.isNotNeedInvite());
        }
        // A new listener is set on every bind, so the position it holds is the row now shown, not
        // the one the recycled view was first built for.
        holder.inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickedListener != null) {
                    btnClickedListener.onBtnClicked(position);
                }
            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Each character of sections becomes one section; for example, "ABZ" gives A, B and Z.
        String[] sect = new String[sections.length()];
        for (int i = 0; i < sections.length(); i++) {
            sect[i] = String.valueOf(sections.charAt(i));
        }
        return sect;
    }

    @Override
    public int getPositionForSection(int section) {
        // An index outside the letters gives -1. Otherwise the result is the first row whose sort
        // key starts with that letter; for example, section 1 of "ABZ" finds the first B row. A
        // letter that no row has also gives -1.
        if (section < 0 || section >= sections.length()) {
            return -1;
        }
        String letter = String.valueOf(sections.charAt(section));
        for (int i = 0; i < getCount(); i++) {
            String sortKey = contacts.get(i).getSort_key();
            if (sortKey != null && sortKey.startsWith(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String sortKey = contacts.get(position).getSort_key();
        // The first character of the row's sort key is looked up in sections; an empty sort key,
        // or a letter not in sections, falls back to section 0.
        int index = TextUtils.isEmpty(sortKey) ? -1 : sections.indexOf(sortKey.charAt(0));
        return Math.max(index, 0);
    }

    private static class ViewHolder {
        final TextView sectionView;
        final CheckBox checkBox;
        final TextView nameView;
        final TextView numberView;
        final TextView noteView;
        final TextView inviteView;

        ViewHolder(View root) {
            sectionView = root.findViewById(R.id.tv_local_contact_section);
            checkBox = root.findViewById(R.id.cb_local_contact_select);
            nameView = root.findViewById(R.id.tv_local_contact_name);
            numberView = root.findViewById(R.id.tv_local_contact_number);
            noteView = root.findViewById(R.id.tv_local_contact_note);
            inviteView = root.findViewById(R.id.tv_local_contact_invite);
        }
    }
}
