/*
 * Manages the bottom strip of chosen people on the search screen when searchParam is in choose
 * mode, and hides that strip otherwise. It keeps the list object passed in by the activity and
 * edits it in place, so the activity's finish methods read the current selection through
 * getPersons. When the param carries a chat group id, that group's members are recorded as ids
 * that togglePerson ignores, and the ids are sent to the activity's adapter. Each change refreshes
 * the strip, the confirm button and the activity's list, and it assumes the activity is an
 * OrganSearchActivity.
 */
package com.galvonex.contact.navorg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.search.SearchParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索页底部已选人员选择封装。
 */
public class OrganSearchSelectedBusiness {

    private Activity activity;
    private SearchParam searchParam;
    private List<PersonDetail> persons;
    private TextView confirmBtn;
    private HorizontalListView horizontalList;
    private SelectedPersonAdapter adapter;
    private ListView listView;
    /**
     * Holds the ids of the chat group's members; togglePerson returns without changes for any of
     * these people.
     */
    private List<String> selectedIds = new ArrayList<>();

    public OrganSearchSelectedBusiness(Activity activity, SearchParam searchParam, List<PersonDetail> persons) {
        // A null activity makes the constructor return early and leave every field unset.
        if (activity == null) {
            return;
        }
        this.searchParam = searchParam;
        this.activity = activity;

        if (searchParam.isChooseMode()) {
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
            listView = (ListView) activity.findViewById(R.id.search_listview);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            // Reserves 50dp at the bottom of the result list for the selection strip that becomes
            // visible above.
            params.setMargins(0, 0, 0, Utils.dp2px(activity, 50.0F));
            listView.setLayoutParams(params);
            this.persons = persons;
            confirmBtn = (TextView) activity.findViewById(R.id.confirm_btn);
            horizontalList = (HorizontalListView) activity.findViewById(R.id.hlv_selected_person);
            adapter = new SelectedPersonAdapter(activity, this.persons);
            horizontalList.setAdapter(adapter);
            horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a chip deselects that person; the bounds check ignores positions
                    // past the end of the list.
                    if (OrganSearchSelectedBusiness.this.persons == null || position >= OrganSearchSelectedBusiness.this.persons.size()) {
                        return;
                    }
                    PersonDetail pd = OrganSearchSelectedBusiness.this.persons.get(position);
                    if (pd != null) {
                        togglePerson(pd, false);
                    }
                }
            });
            // The button shows the count and is enabled only when at least one person is chosen.
            // Example: three preselected people format the confirm text with 3.
            if (this.persons != null && this.persons.size() > 0) {
                confirmBtn.setText(String.format(AndroidUtils.getStringRes(R.string.personcontactselect_btn_text_with_size_confirm), this.persons.size()));
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setText(AndroidUtils.getStringRes(R.string.confirm));
                confirmBtn.setEnabled(false);
            }
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm closes through finish(int), which hands over the selection; in
                    // choose mode without group search, the result code is RESULT_CANCELED.
                    if (OrganSearchSelectedBusiness.this.activity != null) {
                        ((OrganSearchActivity)OrganSearchSelectedBusiness.this.activity).finish(0);
                    }
                }
            });
            if (!TextUtils.isEmpty(searchParam.getGroupIdFromChat())) {
                loadGroupMembers(searchParam.getGroupIdFromChat());
            }
        } else {
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        }
    }

    private void loadGroupMembers(String groupId) {
        // Member ids come from the cache. setGroupPersonsIds is still called when no members are
        // found, and then receives an empty list.
        if (!StringUtils.isBlank(groupId)) {
            List<PersonDetail> members = Cache.getGroupParticipants(groupId);
            if (members != null && members.size() > 0) {
                Iterator<PersonDetail> iterator = members.iterator();
                while (iterator.hasNext()) {
                    PersonDetail member = iterator.next();
                    selectedIds.add(member.id);
                }
            }
        }
        ((OrganSearchActivity) activity).setGroupPersonsIds(selectedIds);
    }

    public List<PersonDetail> getPersons() {
        return persons;
    }

    /**
     * Group members are skipped outright. A person already in the list is removed only when
     * isSelected is false. A new person goes to the front unless 50 are already chosen in choose
     * mode outside concern and group search; in that case a toast is shown and the method returns
     * before any UI refresh. contains and indexOf depend on PersonDetail.equals.
     */
    public void togglePerson(PersonDetail pd, boolean isSelected) {
        if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(pd.id)) {
            return;
        }
        if (persons != null && persons.contains(pd)) {
            if (!isSelected) {
                int index = persons.indexOf(pd);
                persons.remove(index);
            }
        } else if (pd != null && persons != null) {
            if (searchParam != null && searchParam.isChooseMode()) {
                if (persons != null && persons.size() >= 50 && !searchParam.isFromSelectConcernPersons() && !searchParam.isSearchGroup()) {
                    Toast.makeText(activity, R.string.forward_max_count, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            persons.add(0, pd);
        }
        // The strip, the button text and the activity's list are refreshed even when nothing
        // changed, for example when isSelected is true for someone already chosen.
        adapter.notifyDataSetChanged();

        if (persons != null && persons.size() > 0) {
            confirmBtn.setText(String.format(AndroidUtils.getStringRes(R.string.personcontactselect_btn_text_with_size_confirm), persons.size()));
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setText(AndroidUtils.getStringRes(R.string.confirm));
            confirmBtn.setEnabled(false);
        }
        ((OrganSearchActivity) activity).notifyDataSetChanged();
    }
}
