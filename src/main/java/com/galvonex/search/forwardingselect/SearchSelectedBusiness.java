/*
 * Runs the bottom selection bar of the search screen while it is in choose mode: a horizontal
 * strip of chosen people and a confirm button whose label and enabled state follow how many are
 * chosen. The caller's list of chosen people is kept by reference and shared with the strip's
 * adapter, so every add or remove is one edit to that list followed by a refresh.
 * toggleSelectPerson is the single path for changes from both result taps and strip taps. It skips
 * anyone in the originating group chat and caps additions at 50, then updates the strip, the
 * button and the host activity. The host activity must be a SearchCommonActivity, since it is cast
 * to one for finishing, refreshing and passing group ids.
 */
package com.galvonex.search.forwardingselect;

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
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.search.SearchParam;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectedBusiness  {

    private HorizontalListView selectedPersonList;
    private TextView confirmButton;
    private List<PersonDetail> selectedPersons;
    private SearchParam searchParam;
    private SelectedPersonAdapter selectedAdapter;
    private Activity activity;
    /**
     * Ids of the originating chat's participants, filled once from the cache; any person whose id
     * is listed here is ignored by toggleSelectPerson.
     */
    private List<String> groupPersonIds = new ArrayList<>();
    private ListView listView;

    /**
     * In choose mode this wires the strip, the button and the group lookup; otherwise it only
     * hides the bottom bar and sets up no adapter or button.
     */
    public SearchSelectedBusiness(Activity context, SearchParam searchParam, List<PersonDetail> selectedPersons) {
        if (context == null) {
            return;
        }
        this.searchParam = searchParam;
        this.activity = context;
        if (searchParam.isChooseMode()) {

            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
            listView = (ListView) context.findViewById(R.id.search_listview);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();

            // Leaves 50dp below the result list for the bottom selection bar made visible above.
            layoutParams.setMargins(0, 0, 0, Utils.dp2px(context, 50.0F));

            listView.setLayoutParams(layoutParams);
            // Kept by reference, so the caller sees every add and remove made by
            // toggleSelectPerson.
            this.selectedPersons = selectedPersons;
            confirmButton = (TextView) context.findViewById(R.id.confirm_btn);
            selectedPersonList = (HorizontalListView) context.findViewById(R.id.hlv_selected_person);
            selectedAdapter = new SelectedPersonAdapter(context, this.selectedPersons);
            selectedPersonList.setAdapter(selectedAdapter);

            // Tapping a chip passes shouldUse false, which removes that person; the size check
            // skips positions beyond the current list.
            selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<PersonDetail> selectedPersons = SearchSelectedBusiness.this.selectedPersons;
                    if (selectedPersons != null && position < selectedPersons.size()) {
                        PersonDetail person = selectedPersons.get(position);
                        if (person != null) {
                            toggleSelectPerson(person, false);
                        }
                    }

                }
            });
            // Sets the initial label: with 3 chosen, the count text is formatted with 3 and the
            // button is enabled; a null or empty list disables it.
            if (this.selectedPersons != null && this.selectedPersons.size() > 0) {
                confirmButton.setText(String.format(FlutterMultiLangModel.getFormattedText("ext_text_start", null), this.selectedPersons.size()));
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setText(FlutterMultiLangModel.getFormattedText("ext_text_start_2", null));
                confirmButton.setEnabled(false);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        ((SearchCommonActivity) activity).finish(true);
                    }
                }
            });

            // Group members are loaded only when the search was opened from a chat carrying a
            // group id.
            if (!TextUtils.isEmpty(searchParam.getGroupIdFromChat())) {
                loadGroupPersonIds(searchParam.getGroupIdFromChat());
            }
        } else {
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        }


    }

    /**
     * Passes the id list to the activity even when the group is empty or unknown, and the same
     * list object is shared with it.
     */
    private void loadGroupPersonIds(String groupId) {
        if (!StringUtils.isEmpty(groupId)) {
            List<PersonDetail> groupPersons = Cache.getGroupParticipants(groupId);
            if (groupPersons != null && groupPersons.size() > 0) {
                for (PersonDetail person : groupPersons) {
                    groupPersonIds.add(person.id);
                }
            }
        }
        ((SearchCommonActivity) activity).setGroupPersonsIds(groupPersonIds);
    }

    /**
     * Tries an equals-based lookup first, then falls back to matching ids as substrings in either
     * direction, so ids "abc" and "abc_ext" match. Returns -1 for a null person, a null or empty
     * list, or no match.
     */
    private int indexOfPerson(PersonDetail person, List<PersonDetail> list) {
        if (person != null && list != null && !list.isEmpty()) {
            if (list.contains(person)) {
                return list.indexOf(person);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).id) && !TextUtils.isEmpty(person.id) && (list.get(i).id.contains(person.id) || person.id.contains(list.get(i).id))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    public List<PersonDetail> getSelectedPersons() {
        return selectedPersons;
    }

    /**
     * Group members return early, before any refresh. An existing person is removed only when
     * shouldUse is false; otherwise the person is added, subject to the cap.
     */
    public void toggleSelectPerson(PersonDetail person, boolean shouldUse) {/*使用true只添加 不考虑删除*/
        if (groupPersonIds != null && groupPersonIds.size() > 0 && groupPersonIds.contains(person.id)) {
            return;
        }
        int existIndex = indexOfPerson(person, selectedPersons);
        if (selectedPersons != null && existIndex >= 0) {//如果已存在，则从列表中移除

            if (!shouldUse) {
                selectedPersons.remove(existIndex);
            }
        } else if (person != null && selectedPersons != null) {
            if (searchParam != null && searchParam.isChooseMode()) {//如果选择器处于选人模式
                // Once 50 people are chosen, a further addition shows a toast and returns without
                // refreshing, except when selecting concern persons or searching groups.
                if (selectedPersons != null && selectedPersons.size() >= 50 && !searchParam.isFromSelectConcernPersons() && !searchParam.isSearchGroup()) {
                    Toast.makeText(activity, FlutterMultiLangModel.getFormattedText("forward_max_count", null), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // New choices go to index 0, so the newest appears first in the strip.
            selectedPersons.add(0, person);
        }
        selectedAdapter.notifyDataSetChanged();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setText(String.format(FlutterMultiLangModel.getFormattedText("ext_text_start", null), selectedPersons.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(FlutterMultiLangModel.getFormattedText("ext_text_start_2", null));
            confirmButton.setEnabled(false);
        }
        ((SearchCommonActivity) activity).notifyDataSetChanged();
    }

    /**
     * Builds a new adapter because the old one is bound to the previous list object.
     */
    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
        selectedAdapter = new SelectedPersonAdapter(activity, this.selectedPersons);
        selectedPersonList.setAdapter(selectedAdapter);
        if (this.selectedPersons != null && this.selectedPersons.size() > 0) {
            confirmButton.setText(String.format(FlutterMultiLangModel.getFormattedText("ext_text_start", null), this.selectedPersons.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(FlutterMultiLangModel.getFormattedText("ext_text_start_2", null));
            confirmButton.setEnabled(false);
        }
        ((SearchCommonActivity) activity).notifyDataSetChanged();
    }

}
