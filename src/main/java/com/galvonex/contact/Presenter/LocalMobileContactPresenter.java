/*
 * Loads the stored phone contacts on a TaskManager task, turning each PersonDetail into a
 * PhonePeople row and collecting the sort letters of the rows it keeps. onSuccess then copies
 * those rows into phonePeoples and passes them, the select-all state and the scroller letters to
 * the view. search filters that cached list in memory, so it finds something only after a load has
 * succeeded. setOnlyMobileNumber must be called before loadData because the flag is read while the
 * task runs, and without a view the result is dropped.
 */
package com.galvonex.contact.Presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.contact.IView.ILocalMobileContactView;
import com.melvenix.android.dao.XTContactExtPersonDataHelper;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of LocalMobileContactActivty: loads the stored phone contacts, filters them by the
 * search key and opens the phone-number invite for a key that found nobody.
 */
public class LocalMobileContactPresenter {
    private final Context context;
    private ILocalMobileContactView view;
    /**
     * When true, contacts whose default phone is not a mobile number are left out of the load.
     */
    private boolean onlyMobileNumber;
    /**
     * The rows from the last successful load; search filters this list, and only onSuccess changes
     * it.
     */
    private final List<PhonePeople> phonePeoples = new ArrayList<>();

    public LocalMobileContactPresenter(Context context) {
        this.context = context;
    }

    public void setView(ILocalMobileContactView view) {
        this.view = view;
    }

    public void setOnlyMobileNumber(boolean onlyMobileNumber) {
        this.onlyMobileNumber = onlyMobileNumber;
    }

    public void loadData() {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Results are gathered in the runnable's own fields during run and handed on only in
            // onSuccess, so a failed load leaves phonePeoples as it was.
            final List<PhonePeople> loaded = new ArrayList<>();
            String sections = "";

            @Override
            public void run(Object param) throws AbsException {
                List<PersonDetail> details = XTContactExtPersonDataHelper.getInstance().queryAll();
                if (details == null) return;
                List<PersonDetail> kept = new ArrayList<>();
                for (PersonDetail in : details) {
                    if (in == null || (onlyMobileNumber && !PhonePeople.isMobileNumber(in.defaultPhone))) continue;
                    PhonePeople out = new PhonePeople();
                    // A contact with no name shows its number instead; the + "" makes the name a
                    // string even when the phone is null.
                    out.setName(TextUtils.isEmpty(in.contactName) ? in.defaultPhone + "" : in.contactName);
                    out.setNumber(in.defaultPhone);
                    out.setSort_key(in.sortLetter);
                    loaded.add(out);
                    kept.add(in);
                }
                // Sort letters come only from the PersonDetails that were kept, so a contact
                // dropped by the mobile filter adds no letter to the scroller.
                sections = PersonUtils.getSortLetters(kept);
            }

            // A failed load does nothing, so the view keeps whatever it showed before.
            @Override
            public void onFail(Object param, AbsException e) {
            }

            @Override
            public void onSuccess(Object param) {
                // No update is made when no view is set or the hosting activity is finishing, so a
                // late result does not touch a closed screen.
                if (view == null || ActivityUtils.isActivityFinishing(context)) return;
                phonePeoples.clear();
                phonePeoples.addAll(loaded);
                // Select-all is offered only when at least one contact was loaded.
                view.showSelectAll(!loaded.isEmpty());
                view.refreshListView(loaded, false);
                view.refreshListScroller(sections);
            }
        });
    }

    public void search(String key) {
        if (view == null) return;
        // A blank key restores the full list. Otherwise a row matches when its name or fixed
        // number contains the key, case-sensitive; for example, key "138" keeps every row whose
        // number contains 138.
        if (StringUtils.isBlank(key)) {
            view.refreshListView(phonePeoples, false);
            return;
        }
        List<PhonePeople> result = new ArrayList<>();
        for (PhonePeople p : phonePeoples) {
            String name = p.getName() == null ? "" : p.getName();
            String number = p.getNumberFixed() == null ? "" : p.getNumberFixed();
            if (name.contains(key) || number.contains(key)) result.add(p);
        }
        view.refreshListView(result, true);
    }

    /**
     * Whatever is typed in the search box goes to InvitesPhoneNumberActivity under
     * extra_f_content. With no EditText the invite screen opens with no text.
     */
    public void onInviteClick(EditText editText) {
        Intent intent = new Intent(context, InvitesPhoneNumberActivity.class);
        if (editText != null) {
            intent.putExtra("extra_f_content", editText.getText().toString());
        }
        context.startActivity(intent);
    }
}
