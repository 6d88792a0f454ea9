/*
 * Builds and maintains editable contact rows in three sections: email "E", phone "P" and other
 * "O". Each row is inflated from one item layout and added to that section's container.
 * setContacts rebuilds every section from a map keyed by those letters, and the add buttons route
 * through onClick to append blank rows. Each row stores its LoginContact as the view tag, which
 * later lookups read. The host activity forwards results to onActivityResult: request 4 renames
 * the row held in pendingView, and request 8 updates rows in the other section by key.
 */
package com.galvonex.userdetail.presenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.DialogGLC;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.GregorianLunarCalendarView;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.utils.PatternUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class SetProfilePresenter implements View.OnClickListener {

    private LinearLayout phoneContainer;
    private LinearLayout emailContainer;
    private LinearLayout otherContainer;
    private CommonListItem addPhoneItem;
    private CommonListItem addEmailItem;
    private CommonListItem addOtherItem;
    public View phoneArea;
    public View emailArea;
    public View otherArea;
    /**
     * Context used for inflating rows, opening dialogs and starting activities for result, so it
     * has to be the screen that forwards results back here.
     */
    private Activity activity;
    /**
     * Row whose tag label was last tapped; it is read when the request 4 result comes back and is
     * never cleared afterwards.
     */
    private View pendingView;

    /**
     * Written only by setExpanded; while false, tapping a row's label does not open the tag
     * picker.
     */
    private boolean expanded;

    public SetProfilePresenter(Activity activity) {
        this.activity = activity;
        phoneContainer = activity.findViewById(R.id.ll_setting_phone);
        emailContainer = this.activity.findViewById(R.id.ll_setting_email);
        otherContainer = this.activity.findViewById(R.id.ll_setting_other);

        addPhoneItem = this.activity.findViewById(R.id.layout_add_phone);
        addEmailItem = this.activity.findViewById(R.id.layout_add_email);
        addOtherItem = this.activity.findViewById(R.id.layout_add_other);

        phoneArea = this.activity.findViewById(R.id.tv_phone_area);
        emailArea = this.activity.findViewById(R.id.tv_email_area);
        otherArea = this.activity.findViewById(R.id.tv_other_area);

        // Section headers start hidden and stay hidden until setExpanded is called.
        emailArea.setVisibility(View.GONE);
        phoneArea.setVisibility(View.GONE);
        otherArea.setVisibility(View.GONE);

        addPhoneItem.setOnClickListener(this);
        addEmailItem.setOnClickListener(this);
        addOtherItem.setOnClickListener(this);
    }

    // Accessors used by the separately compiled SetProfilePresenter$4 listener.
    static Activity getActivity(SetProfilePresenter presenter) {
        return presenter.activity;
    }

    static void pickLunarDate(SetProfilePresenter presenter, LoginContact contact, TextView valueView, TextView inputView) {
        presenter.showLunarDatePicker(contact, valueView, inputView);
    }

    /**
     * Expanded shows all three headers. Collapsed shows a header only when its container holds at
     * least one row, so zero email rows hides emailArea. Visibility is computed only here, so
     * adding or deleting rows later does not update the headers.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            emailArea.setVisibility(View.VISIBLE);
            phoneArea.setVisibility(View.VISIBLE);
            otherArea.setVisibility(View.VISIBLE);
        } else {
            final int emailCount = emailContainer.getChildCount();
            emailArea.setVisibility(emailCount > 0 ? View.VISIBLE : View.GONE);
            final int phoneCount = phoneContainer.getChildCount();
            phoneArea.setVisibility(phoneCount > 0 ? View.VISIBLE : View.GONE);
            final int otherCount = otherContainer.getChildCount();
            otherArea.setVisibility(otherCount > 0 ? View.VISIBLE : View.GONE);
        }
        this.expanded = expanded;
    }

    /**
     * A missing key gives a null list, which refreshContacts treats as empty, so that section is
     * still cleared.
     */
    public void setContacts(final ArrayMap<String, List<LoginContact>> map) {
        final List<LoginContact> emails = map.get("E");
        final List<LoginContact> phones = map.get("P");
        final List<LoginContact> others = map.get("O");
        refreshContacts(emails, "E");
        refreshContacts(phones, "P");
        refreshContacts(others, "O");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_add_phone) {
            addNewContact("P");
        } else if (id == R.id.layout_add_email) {
            addNewContact("E");
        } else if (id == R.id.layout_add_other) {
            addNewContact("O");
        }
    }

    private void addNewContact(String type) {
        addContactView(type, null);
    }

    private static Pattern emailPattern = PatternUtils.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static Pattern letterPattern = PatternUtils.compile(".*[a-zA-Z]+.*");

    /**
     * Reads the "appid" and "urlparam" query parameters and passes them to the light app launcher.
     * An empty uri returns early, and any exception from parsing or launching is swallowed, so the
     * tap simply does nothing.
     */
    private void openLightApp(String uri) {
        if(StringUtils.isEmpty(uri)){
            return;
        }
        try{
            Uri parse = Uri.parse(uri);
            String appId = parse.getQueryParameter("appid");
            String urlParma = parse.getQueryParameter("urlparam");
            LightAppUIHelper.startWebWithUrl(activity,appId,urlParma);
        }catch (Exception e){

        }

    }

    /**
     * The container is cleared before rows are added, so repeated calls replace the rows instead
     * of duplicating them. An unrecognised type clears nothing, and addContactView then attaches
     * its rows to no container.
     */
    private void refreshContacts(List<LoginContact> list, String type) {
        view_tag:
        switch (type) {
            case "E":
                emailContainer.removeAllViews();
                break view_tag;
            case "P":
                phoneContainer.removeAllViews();
                break view_tag;
            case "O":
                otherContainer.removeAllViews();
                break view_tag;
            default:
                break view_tag;
        }

        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            LoginContact contact = list.get(i);

            // Contacts with an empty value get no row.
            if (TextUtils.isEmpty(contact.value)) {
                continue;
            }

            addContactView(type, contact);

        }
    }

    /**
     * A null or date-typed contact shows the read-only text with the arrow icon, and tapping it
     * opens the Gregorian date picker. Any other contact shows the editable field and loses that
     * click handler. It is called only after a tag change; with autoFocus true, a date row is
     * filled with today's date and the picker opens at once.
     */
    private void bindContactView(final View root, final LoginContact contact, boolean autoFocus) {
        final TextView value = (TextView) root.findViewById(R.id.tv_value);
        final EditText input = (EditText) root.findViewById(R.id.et_value);
        if (contact == null || contact.isDateType()) {
            value.setVisibility(View.VISIBLE);
            input.setVisibility(View.GONE);
            root.findViewById(R.id.ho_row_img).setVisibility(View.VISIBLE);
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(value, input, false);
                }
            });
            if (autoFocus) {
                showDatePicker(value, input, true);
            }
        } else {
            value.setVisibility(View.GONE);
            input.setVisibility(View.VISIBLE);
            root.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
            value.setOnClickListener(null);
        }
    }

    /**
     * Builds one row, attaches it to its type's container and tags it with the contact. A null
     * contact becomes a new empty one of the given type, with a localized default label and with
     * the input, delete icon and divider shown. An existing contact keeps the layout's default
     * visibility for those views.
     */
    private void addContactView(String type, LoginContact contact) {
        final View root = LayoutInflater.from(activity).inflate(R.layout.setting_mycontact_item, null, false);
        final TextView key = (TextView) root.findViewById(R.id.tv_key);
        final TextView value = (TextView) root.findViewById(R.id.tv_value);
        final EditText input = (EditText) root.findViewById(R.id.et_value);
        final ImageView delete = (ImageView) root.findViewById(R.id.iv_delete);
        final View mDivider = root.findViewById(R.id.tv_divider);
        final ImageView rowImg = root.findViewById(R.id.ho_row_img);

        if (contact == null) {
            contact = new LoginContact();
            contact.type = type;
            if ("O".equals(type)) {
                key.setText(FlutterMultiLangModel.getFormattedText("contact_tag_address", null));
            } else if ("E".equals(type)) {
                key.setText(FlutterMultiLangModel.getFormattedText("contact_tag_gzyj", null));
            } else {
                key.setText(FlutterMultiLangModel.getFormattedText("contact_tag_cysj", null));
            }
            input.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);

        } else {
            key.setText(contact.name);
            value.setText(contact.value);
            input.setText(contact.value);
        }


        // Only the other section allows free text. Email gets the email keyboard, and any other
        // type, phone included, gets the phone keyboard.
        if ("O".equals(type)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if ("E".equals(type)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            input.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // Removes only the view. The row's contact goes away with its tag, because nothing else
        // holds it.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case "E":
                        emailContainer.removeView(root);
                        break;
                    case "P":
                        phoneContainer.removeView(root);
                        break;
                    case "O":
                        otherContainer.removeView(root);
                        break;
                }
            }
        });

        // Only contacts without a publicid get a label that can be tapped, and the tap is ignored
        // unless the screen is expanded. It records the row in pendingView and sends the current
        // label and section type to the tag picker under request code 4.
        if (TextUtils.isEmpty(contact.publicid)) {
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expanded) {
                        return;
                    }
                    pendingView = root;
                    final Intent intent = new Intent(SetProfilePresenter.this.activity, SettingContactTagsActivity.class);
                    intent.putExtra("extra_contact_tag", key.getText().toString());
                    intent.putExtra("extra_contact_mode", type);
                    activity.startActivityForResult(intent, 4);
                }
            });
        }

        // The row's value tapped: a field with options opens them, a time field the lunar picker, a
        // read-only contact says it cannot be changed.
        SetProfilePresenter$4 valueClick = new SetProfilePresenter$4();
        valueClick.contact = contact;
        valueClick.valueView = value;
        valueClick.inputView = input;
        valueClick.presenter = this;
        input.setOnClickListener(valueClick);

        // The tag is how onActivityResult and updateContactValue find the contact behind a row.
        root.setTag(contact);

        switch (type) {
            case "E":
                emailContainer.addView(root);
                break;
            case "P":
                phoneContainer.addView(root);
                break;
            case "O":
                otherContainer.addView(root);
                break;
        }

        // This checks the contact's own type rather than the section type. Only "schema" rows in
        // the other section become tappable links that open the light app.
        if (contact.type.equals("O")&&TextUtils.equals(contact.inputType,"schema")){
            rowImg.setVisibility(View.VISIBLE);
            final String uri = contact.uri;
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLightApp(uri);
                }
            });
        }
    }

    /**
     * The dialog always starts on today's date, whatever the field currently shows. Calendar
     * months are 0-based, so 1 is added and nothing is zero-padded: month index 2 and day 5 give
     * "year-3-5". With initValue, today's date is written into both views before the dialog opens.
     */
    private void showDatePicker(final TextView mDateView, final EditText mInput, boolean initValue) {

        final Calendar calendar = Calendar.getInstance();
        if (initValue) {
            mDateView.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            mInput.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        }
        DatePickerDialog mDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (mInput != null) {
                    mInput.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
                if (mDateView != null) {
                    mDateView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }

    /**
     * Builds the chosen date as an unpadded "y-M-d" string and parses it with the padded pattern.
     * Today is normalised the same way by formatting and then parsing, so both dates are compared
     * at the start of the day. limitType 2 rejects future dates; a rejection resets the picker
     * within 1901–2100 and returns false without touching the row. An accepted date is written to
     * both views.
     */
    private void showLunarDatePicker(LoginContact contact, TextView valueView, TextView inputView) {
        final DialogGLC dialog = new DialogGLC(activity);
        final int[] DATE_RANGE = {1901, 2100};
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dialog.setOnChoicedListener(new DialogGLC.OnChoicedListener() {
            @Override
            public boolean onChoiced(boolean isLunar, GregorianLunarCalendarView gLCalendar) {
                Calendar a = gLCalendar.getCalendarData().getCalendar();
                String value = a.get(Calendar.YEAR) + "-" + (a.get(Calendar.MONTH) + 1) + "-" + a.get(Calendar.DATE);
                Date picked = TimeUtil.parseDate(value, sdf);
                Date today = TimeUtil.parseDate(TimeUtil.formatNow(sdf), sdf);
                boolean compareTime = picked.after(today);
                if (contact.limitType == 2 && compareTime) {
                    Toast.makeText(activity, "不可选择将来日期", Toast.LENGTH_SHORT).show();
                    gLCalendar.resetDate(null, DATE_RANGE);
                    return false;
                }
                // With limitType 3 this rejects only dates strictly before today; today is allowed.
                if (contact.limitType == 3 && picked.before(today)) {
                    Toast.makeText(activity, "不可选择过去日期", Toast.LENGTH_SHORT).show();
                    gLCalendar.resetDate(null, DATE_RANGE);
                    return false;
                }
                valueView.setText(value);
                inputView.setText(value);
                return true;
            }
        });

        // An empty value or the placeholder string opens the picker at its default. Otherwise the
        // value is split on "-" and needs at least three parts, for example "1990-7-15" opens at
        // 1990, 7, 15.
        if (TextUtils.isEmpty(contact.value) || "未设置".equals(contact.value)) {
            dialog.showDefault(false);
        } else {
            String[] split = contact.value.split("-");
            if (split.length >= 3) {
                dialog.showWithDate(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]), DATE_RANGE);
            } else {
                dialog.showDefault(false);
            }
        }
    }

    private boolean editing = false;

    /**
     * Results without data are ignored.
     */
    public void onActivityResult(int requestCode, Intent data) {

        if (data == null) {
            return;
        }

        switch (requestCode) {

            // Only a non-empty tag with a pending row is applied. The new label is written into
            // both the view and the contact. Rebinding with autoFocus makes a date-typed contact
            // immediately fill in today's date and open the picker.
            case 4:
                String tag = data.getStringExtra("extra_contact_tag");
                if (!TextUtils.isEmpty(tag) && pendingView != null) {
                    ((TextView) pendingView.findViewById(R.id.tv_key)).setText(tag);
                    LoginContact contact = (LoginContact) pendingView.getTag();
                    if (contact != null) {
                        contact.name = tag;
                        bindContactView(pendingView, contact, true);
                    }
                }
                break;
            // The returned contact is read under the key SetProfileActivity defines, not the
            // "current_contact" key used to send it.
            case 8:
                LoginContact info = (LoginContact) data.getSerializableExtra(SetProfileActivity.INTENT_FEEDBACK_CONTACT);
                updateContactValue(info);
                break;
        }
    }

    /**
     * Scans only the other section. Rows match by key through TextUtils.equals, so two null keys
     * also match, and every matching row gets the value in both its text and input views.
     */
    public void updateContactValue(LoginContact contact) {
        final int childCount = otherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = otherContainer.getChildAt(i);

            if (child == null) {
                continue;
            }
            LoginContact tag = (LoginContact) child.getTag();
            if (tag != null && TextUtils.equals(tag.key, contact.key)) {
                TextView valueTV = (TextView) child.findViewById(R.id.tv_value);
                TextView inputTV = (EditText) child.findViewById(R.id.et_value);
                valueTV.setText(contact.value);
                inputTV.setText(contact.value);
            }
        }
    }

}
