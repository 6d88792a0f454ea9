/*
 * Drives a bottom bar that shows how many people are selected and holds a confirm button, and it
 * can open the person selection screen with the current selection. createView must run first
 * because it builds the bar and the view holder, and until then updateSelection does nothing.
 * updateSelection replaces the shared selection list and sets the state of the bar, and
 * clearSelection empties that list. Both select methods copy the list on a background task, fill
 * gaps in each person from the cache, and then start PersonSelectedActivity with one of two
 * request codes.
 */
package com.galvonex.contact.personselected.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.personselected.selected.PersonSelectedActivity;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectedView {

    /**
     * Null until createView runs, and updateSelection checks it before touching any view.
     */
    private SelectViewHolder viewHolder;
    /**
     * Text for the confirm button. updateSelection resets it to the localized "ok" whenever it is
     * given an empty text.
     */
    private String confirmText = FlutterMultiLangModel.getFormattedText("ok", null);
    /**
     * Guarded by synchronizing on the list itself, because the select methods read it inside a
     * task while updateSelection and clearSelection write it.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();

    /**
     * Callbacks for the two tappable parts of the bar. If createView gets a null listener, both
     * taps do nothing.
     */
    public interface onBtnClicked {
        void onConfirmClicked();

        void onCountClicked();
    }

    public View createView(final onBtnClicked listener) {
        // Inflated with the application context and no parent, so the caller must attach the
        // returned view itself.
        View mView = DataBindingUtil.inflate(LayoutInflater.from(AndroidUtils.getAppContext()), R.layout.contact_select_bottom_view, null, false).getRoot();
        viewHolder = new SelectViewHolder(mView);
        viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirmClicked();
                }
            }
        });
        viewHolder.countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCountClicked();
                }
            }
        });
        return mView;
    }

    /**
     * 得到选择的人员信息并打开人员选择列表
     *
     * @param context 上下文环境
     */
    public void selectPersons(final Activity context) {
        // The emit step runs inside the task, and the selector opens from the onNext callback with
        // the completed list.
        RxTask.<List<PersonDetail>>ofDb().fromObservable(emitter -> emitSelectedPersons(emitter))
                .setOnNext(personDetails -> openPersonSelector(context, personDetails))
                .subscribe();
    }

    /**
     * Emits exactly one list and then completes. The snapshot is a shallow copy, so fields filled
     * here also change the same PersonDetail objects held in the selection.
     */
    private void emitSelectedPersons(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
        List<PersonDetail> personDetails = selectedSnapshot();
        for (PersonDetail person : personDetails) {
            completePersonDetail(person);
        }
        emitter.onNext(personDetails);
        emitter.onComplete();
    }

    /** A copy of the selection, taken under its lock, so the database thread reads it safely. */
    private List<PersonDetail> selectedSnapshot() {
        synchronized (selectedPersons) {
            return new ArrayList<>(selectedPersons);
        }
    }

    /**
     * Fills only empty fields, using the cached detail for the same id. A null person, an empty id
     * or a missing cache entry leaves the person unchanged.
     */
    private void completePersonDetail(PersonDetail person) {
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }
        //信息不完整时从缓存中补全
        boolean isMobileContactPerson = TextUtils.isEmpty(person.name)
                || TextUtils.isEmpty(person.photoUrl)
                || TextUtils.isEmpty(person.empType);
        // Skips the cache lookup when name, photo URL and employee type are all present.
        if (!isMobileContactPerson) {
            return;
        }
        PersonDetail ssPerson = Cache.getPersonDetailByPersonId(person.id);
        if (ssPerson == null) {
            return;
        }
        if (TextUtils.isEmpty(person.name)) {
            person.name = ssPerson.name;
        }
        if (TextUtils.isEmpty(person.photoUrl)) {
            person.photoUrl = ssPerson.photoUrl;
        }
        if (TextUtils.isEmpty(person.empType)) {
            person.empType = ssPerson.empType;
        }
        // The person type is copied only when it is still 0 and the cached person is a digital
        // user.
        if (person.getPersonType() == 0
                && ssPerson.isDigitalUser()) {
            person.setPersonType(ssPerson.getPersonType());
        }
    }

    /**
     * Both openers pass the list on unchanged and differ only in the request code given to
     * PersonSelectedActivity.start.
     */
    private static void openPersonSelector(Activity context, List<PersonDetail> personDetails) throws Exception {
        PersonSelectedActivity.start(context, personDetails, 291);
    }

    /**
     * 得到选择的人员信息并打开人员选择列表
     *
     * @param context 上下文环境
     */
    public void selectPersonsWithCode(final Activity context) {
        RxTask.<List<PersonDetail>>ofDb().fromObservable(emitter -> emitSelectedPersons(emitter))
                .setOnNext(personDetails -> openPersonSelectorWithCode(context, personDetails))
                .subscribe();
    }

    private static void openPersonSelectorWithCode(Activity context, List<PersonDetail> personDetails) throws Exception {
        PersonSelectedActivity.start(context, personDetails, 4660);
    }

    /**
     * 清除底部的人员选择列表
     *
     */
    public void clearSelection() {
        // When the feature is switched off in TeamPrefs, the selection is left untouched.
        if (!TeamPrefs.isFeatureOn()) {
            return;
        }
        synchronized (selectedPersons) {
            selectedPersons.clear();
        }
    }

    /**
     * Does nothing when the feature is off or createView has not run, so a list passed at that
     * point is not stored. A null list clears the selection.
     */
    public void updateSelection(List<PersonDetail> list, boolean isInvisibleConfirm, String mConfirmText) {
        if (!TeamPrefs.isFeatureOn()) {
            return;
        }
        if (viewHolder == null)
            return;
        if (TextUtils.isEmpty(mConfirmText)) {
            confirmText = FlutterMultiLangModel.getFormattedText("ok", null);
        } else {
            confirmText = mConfirmText;
        }
        synchronized (selectedPersons) {
            selectedPersons.clear();
            if (list != null) {
                selectedPersons.addAll(list);
            }
        }
        // For example, a list of 3 enables the button and the count area and shows "3" in the blue
        // colour. A null or empty list disables them and shows "0" in the base text colour.
        if (list != null && list.size() > 0) {
            //已选人数不为空，改变按钮状态
            viewHolder.confirmButton.setEnabled(true);
            viewHolder.confirmButton.setClickable(true);
            viewHolder.confirmButton.setText(confirmText);
            viewHolder.countView.setText(list.size() + "");
            viewHolder.countView.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_3));
            viewHolder.countLayout.setEnabled(true);
        } else {
            viewHolder.confirmButton.setEnabled(false);
            viewHolder.confirmButton.setClickable(false);
            viewHolder.confirmButton.setText(confirmText);
            viewHolder.countView.setText("0");
            viewHolder.countView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
            viewHolder.countLayout.setEnabled(false);
        }
        // Turns the confirm button on even when nothing is selected, while the count area keeps
        // its state.
        if (isInvisibleConfirm) {
            viewHolder.confirmButton.setEnabled(true);
            viewHolder.confirmButton.setClickable(true);
        }
    }

    /**
     * Non-static inner holder for the three views of the inflated layout, created anew on each
     * createView call.
     */
    class SelectViewHolder {
        public TextView confirmButton;
        public TextView countView;
        public RelativeLayout countLayout;

        public SelectViewHolder(View view) {
            confirmButton = view.findViewById(R.ViewId.confirm_btn);
            countView = view.findViewById(R.ViewId.contact_bottom_selected_tv_count);
            countLayout = view.findViewById(R.ViewId.contact_bottom_selected_count_root);
        }
    }
}
