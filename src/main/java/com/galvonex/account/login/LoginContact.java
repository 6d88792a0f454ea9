/*
 * Contact entry model with two conversion paths and a set of field checks. dealwith and getJson
 * turn recognized card items from ContactInfoLocal into a LoginContact list or into a
 * JsonCardRecognizeBean serialized as JSON. Both send company items (type 4) down a separate
 * branch and every other item through transformFromSDK. getMyContactsFromJson and parse rebuild
 * entries from a JSON array stored in UserPrefs and group them into email, phone and other lists.
 * The instance checks classify an entry by fieldType, inputType and permission, and the nested
 * classes hold the localized labels used as entry names.
 */
package com.galvonex.account.login;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melvenix.android.data.BaseType;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.bcr.model.ContactInfoLocal;
import com.galvonex.domain.JsonCardRecognizeBean;
import com.galvonex.domain.JsonCardRecognizeBean.BaseBean;
import com.galvonex.domain.JsonCardRecognizeBean.CompanysBean;
import com.galvonex.json.GsonUtils;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录设置联系人实体
 *
 */
public class LoginContact extends BaseType implements Serializable, IProguardKeeper {
    private static final long serialVersionUID = 1;
    /**
     * Codes held in type: the card paths produce C, E, P, N and CA, while getMyContactsFromJson
     * groups only E, P and O.
     */
    public static final String TYPE_COMPANY = "C";
    public static final String TYPE_EMAIL = "E";

    public static final String TYPE_OTHER = "O";
    public static final String TYPE_PHONE = "P";
    public static final String TYPE_NAME = "N";
    public static final String TYPE_COMPANY_ADDRESS = "CA";

    public static final String PERMISSION_READONLY = "R";
    public static final String PERMISSION_WRITABLE = "W";
    public String type;
    public String name;
    public String value;
    public String publicid;
    /**
     * isWritable compares with W; a new object defaults to W, but parse overwrites it with the
     * JSON value, or with an empty string when the key is absent, which counts as not writable.
     */
    public String permission = "W";
    public String inputType;
    public String uri;
    public String fieldType;
    public String key;
    /**
     * parse falls back to these same defaults, 0 and 1, when the keys are absent.
     */
    public int decimalDigit = 0;
    public int limitType = 1;
    public boolean isShowPop;

    /**
     * Compared with fieldType by the is...Filed checks below; matching is exact and
     * case-sensitive.
     */
    public static final String FILED_TYPE_TEXT = "_TEXT";
    public static final String FILED_TYPE_CHECKBOX = "_CHECKBOX";
    public static final String FILED_TYPE_NUMBER = "_NUMBER";
    public static final String FILED_TYPE_RADIO = "_RADIO";
    public static final String FILED_TYPE_TIME = "_TIME";


    public LoginContact() {
    }

    /**
     * Never returns null: when transformFromSDK rejects the item, an entry with empty type, name
     * and value comes back, and getJson's type checks then match it to no list.
     */
    private static LoginContact getLoginContactWithoutCompany(ContactInfoLocal.ContactItem contactItem) {
        LoginContact loginContact = transformFromSDK(contactItem);
        if (null == loginContact) {
            loginContact = new LoginContact("", "", "");
        }
        return loginContact;
    }

    /**
     * Unlike the single-item overload, this one drops rejected items instead of adding an empty
     * placeholder.
     */
    private static void getLoginContactWithoutCompany(ContactInfoLocal.ContactItem contactItem,
                                                      List<LoginContact> list) {
        LoginContact loginContact = transformFromSDK(contactItem);
        if (null != loginContact) {
            list.add(loginContact);
        }
    }

    public LoginContact(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * Keeps input order; a company item adds up to three entries and any other item adds one or
     * none, e.g. [name item, company item with only a title] gives [N entry, C entry labelled with
     * the job label]. info must not be null.
     */
    public static List<LoginContact> dealwith(List<ContactInfoLocal.ContactItem> info) {
        List<LoginContact> loginContacts = new ArrayList<>();
        for (ContactInfoLocal.ContactItem contactItem : info) {
            if (contactItem.getType() == 4) {
                //单独理此项
                getLoginContactWithCompany(contactItem, loginContacts);
            } else {
                getLoginContactWithoutCompany(contactItem, loginContacts);
            }
        }
        return loginContacts;
    }

    private static CompanysBean getCompanyBean(ContactInfoLocal.ContactItem contactItem) {
        CompanysBean entity = new CompanysBean();
        // Assumes every type-4 item is a CompanyItem; the cast throws otherwise.
        ContactInfoLocal.CompanyItem companyItem = (ContactInfoLocal.CompanyItem) contactItem;

        if (!StringUtils.isEmpty(companyItem.getCompany())) {
            // CompanyItem here resolves to the nested label class below, not
            // ContactInfoLocal.CompanyItem, so each bean is named with a localized label.
            entity.setCompany(new BaseBean(CompanyItem.COMPANY, companyItem.getCompany()));
        }
        if (!StringUtils.isEmpty(companyItem.getDepartment())) {
            entity.setDepartment(new BaseBean(CompanyItem.DEPARTMENT, companyItem.getDepartment()));
        }
        if (!StringUtils.isEmpty(companyItem.getTitle())) {
            entity.setJobtitle(new BaseBean(CompanyItem.JOB, companyItem.getTitle()));
        }
        return entity;

    }

    /**
     * Uses the same item split as dealwith, but groups the results into per-kind bean lists and
     * serializes them; a company item becomes one CompanysBean instead of up to three entries.
     */
    public static String getJson(List<ContactInfoLocal.ContactItem> list) {
        List<CompanysBean> companysBeanList = new ArrayList<>();
        List<BaseBean> names = new ArrayList<>();
        List<BaseBean> phonesBeanList = new ArrayList<>();
        List<BaseBean> emailsBeanList = new ArrayList<>();
        List<BaseBean> addressBeanList = new ArrayList<>();
        for (ContactInfoLocal.ContactItem contactItem : list) {
            if (contactItem.getType() == 4) {
                //单独理此项
                CompanysBean bean = getCompanyBean(contactItem);

                // The bean is added even when company, department and title were all empty and
                // none of its setters ran.
                companysBeanList.add(bean);

            } else {
                // Each non-company item lands in at most one list, chosen by its type; other
                // types, such as the empty type of a rejected item, are dropped.
                LoginContact loginContact = getLoginContactWithoutCompany(contactItem);

                if (loginContact.type.equals(TYPE_PHONE)) {

                    phonesBeanList.add(new BaseBean(loginContact.name, loginContact.value));

                }
                if (loginContact.type.equals(TYPE_NAME)) {
                    names.add(new BaseBean(loginContact.name, loginContact.value));

                }

                if (loginContact.type.equals(TYPE_EMAIL)) {

                    emailsBeanList.add(new BaseBean(loginContact.name, loginContact.value));
                }


                if (loginContact.type.equals(TYPE_COMPANY_ADDRESS)) {

                    addressBeanList.add(new BaseBean(loginContact.name, loginContact.value));
                }
            }
        }
        JsonCardRecognizeBean responseBean = new JsonCardRecognizeBean();
        // Empty lists are never set, so those fields keep the bean's defaults and GsonUtils
        // decides how they appear; an empty input yields the JSON of a bean with nothing set.
        if (!companysBeanList.isEmpty()) {
            responseBean.setCompanys(companysBeanList);
        }
        if (!names.isEmpty()) {
            responseBean.setNames(names);
        }

        if (!phonesBeanList.isEmpty()) {
            responseBean.setPhones(phonesBeanList);
        }
        if (!emailsBeanList.isEmpty()) {
            responseBean.setEmails(emailsBeanList);
        }
        if (!addressBeanList.isEmpty()) {
            responseBean.setAddresses(addressBeanList);
        }

        return GsonUtils.toJson(responseBean);
    }

    private static void getLoginContactWithCompany(ContactInfoLocal.ContactItem contactItem,
                                                   List<LoginContact> list) {
        // All three entries share type C and differ only by the label in name; empty parts are
        // skipped, so an item with nothing set adds no entries.
        ContactInfoLocal.CompanyItem companyItem = (ContactInfoLocal.CompanyItem) contactItem;

        if (!StringUtils.isEmpty(companyItem.getCompany())) {
            list.add(new LoginContact(TYPE_COMPANY, CompanyItem.COMPANY,
                    companyItem.getCompany()));
        }
        if (!StringUtils.isEmpty(companyItem.getDepartment())) {
            list.add(new LoginContact(TYPE_COMPANY, CompanyItem.DEPARTMENT,
                    companyItem.getDepartment()));
        }
        if (!StringUtils.isEmpty(companyItem.getTitle())) {
            list.add(new LoginContact(TYPE_COMPANY, CompanyItem.JOB,
                    companyItem.getTitle()));
        }
    }

    /**
     * 通过分流逻辑过滤判断获取对应的三大联系人类型
     */
    public static ArrayMap<String, List<LoginContact>> getMyContactsFromJson() {
        // Stays null when the stored string does not parse as a JSON array, because the exception
        // is caught before the map is created; if a later element is not a JSON object, the map is
        // returned with no keys at all.
        ArrayMap<String, List<LoginContact>> listArrayMap = null;
        String jsonString = UserPrefs.getContactLoginJson();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            listArrayMap = new ArrayMap<>();
            List<LoginContact> emailList = new ArrayList<LoginContact>();
            List<LoginContact> phoneList = new ArrayList<LoginContact>();
            List<LoginContact> otherList = new ArrayList<LoginContact>();
            for (int i = 0; i < jsonArray.length(); i++) {
                LoginContact contact = LoginContact.parse(jsonArray.getJSONObject(i));
                if (contact == null) {
                    continue;
                }
                String type = contact.type;
                // Entries whose type is not E, P or O, such as N or C, are parsed but placed in no
                // list.
                switch (type) {
                    case LoginContact.TYPE_EMAIL:
                        emailList.add(contact);
                        break;
                    case LoginContact.TYPE_PHONE:
                        phoneList.add(contact);
                        break;
                    case LoginContact.TYPE_OTHER:
                        otherList.add(contact);
                        break;
                }
            }
            // Once every element has parsed, all three keys are present, and any of their lists
            // may be empty.
            listArrayMap.put(LoginContact.TYPE_EMAIL, emailList);
            listArrayMap.put(LoginContact.TYPE_PHONE, phoneList);
            listArrayMap.put(LoginContact.TYPE_OTHER, otherList);

        } catch (Exception e) {
        }
        return listArrayMap;
    }

    /**
     * Fills a new entry from the JSON keys of the same names, with isShowPop never read; a null
     * jsonObject throws inside the try and is caught, so an entry with default values is returned
     * rather than null.
     */
    public static LoginContact parse(JSONObject jsonObject) {
        LoginContact contact = null;
        try {
            contact = new LoginContact();
            contact.name = jsonObject.optString("name");
            contact.type = jsonObject.optString("type");
            contact.value = jsonObject.optString("value");
            contact.publicid = jsonObject.optString("publicid");
            // optString gives an empty string for a missing key, so here the W default is replaced
            // by an empty permission.
            contact.permission = jsonObject.optString("permission");
            contact.inputType = jsonObject.optString("inputType");
            contact.uri = jsonObject.optString("uri");
            contact.fieldType = jsonObject.optString("fieldType");
            contact.key = jsonObject.optString("key");
            contact.decimalDigit = jsonObject.optInt("decimalDigit", 0);
            contact.limitType = jsonObject.optInt("limitType", 1);

        } catch (Exception e) {

        }
        return contact;
    }

    /**
     * 名片识别，默认中文名在前，英文名在后。
     */
    public static void sortChineseNamefirst(List<LoginContact> list) {
        // Uses the last entry carrying each label. Every entry's name must be non-null. The two
        // positions are exchanged only when both labels exist and English comes first. For example, Chinese at index 3 and
        // English at index 1 end up with Chinese at 1 and English at 3.
        int chineseIndex = -1, englishIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(LoginContact.NameItem.CHINESE_NAME)) {
                chineseIndex = i;
            }
            if (list.get(i).name.equals(LoginContact.NameItem.ENGLISH_NAME)) {
                englishIndex = i;
            }
        }
        if (chineseIndex != -1 && englishIndex != -1 && chineseIndex > englishIndex) {
            Collections.swap(list, chineseIndex, englishIndex);
        }
    }

    /**
     * 将SDK识别出的联系人条目转换为LoginContact，值为空时返回null
     */
    private static LoginContact transformFromSDK(ContactInfoLocal.ContactItem contactItem) {
        // type starts as TYPE_NAME, so name items (1) and English names (11) keep it; the other
        // known types replace it, and unknown types set it to an empty string.
        String type = TYPE_NAME;
        String name = "";
        String value = "";
        switch (contactItem.getType()) {
            case 1: {
                name = NameItem.CHINESE_NAME;
                ContactInfoLocal.NameItem nameItem = (ContactInfoLocal.NameItem) contactItem;
                // Joins last, middle and first name in that order with no separator, skipping
                // parts that are null or the text null in any case; e.g. last "Ab", middle null
                // and first "Cd" give "AbCd".
                if (nameItem.getLastName() != null && !"null".equalsIgnoreCase(nameItem.getLastName())) {
                    value = "" + nameItem.getLastName();
                }
                if (nameItem.getMiddleName() != null && !"null".equalsIgnoreCase(nameItem.getMiddleName())) {
                    value = value + nameItem.getMiddleName();
                }
                if (nameItem.getFirstName() != null && !"null".equalsIgnoreCase(nameItem.getFirstName())) {
                    value = value + nameItem.getFirstName();
                }
                break;
            }
            case 2:
                type = TYPE_EMAIL;
                name = EmailItem.EMAIL;
                value = contactItem.getValue();
                break;
            case 3:
                type = TYPE_PHONE;
                // Phone subtypes outside the listed codes leave name empty, but the item still
                // becomes an entry if its value is not blank.
                switch (contactItem.getSubType()) {
                    case 2:
                    case 17:
                        name = PhoneItem.MOBILE;
                        break;
                    case 3:
                    case 10:
                    case 12:
                        name = PhoneItem.TELEPHONE;
                        break;
                    case 4:
                    case 5:
                        name = PhoneItem.FAX;
                        break;
                }
                value = contactItem.getValue();
                break;
            case 5:
                type = TYPE_COMPANY_ADDRESS;
                // Address subtypes outside the listed codes likewise keep an empty name but a
                // non-blank value.
                switch (contactItem.getSubType()) {
                    case 1:
                        name = AddressItem.HOME;
                        break;
                    case 2:
                        name = AddressItem.COMPANY;
                        break;
                    case 3:
                        name = AddressItem.OTHER;
                        break;
                }
                value = contactItem.getValue();
                break;
            case 11:
                name = NameItem.ENGLISH_NAME;
                value = contactItem.getValue();
                // English names are dropped unless StringUtils.isEnglishText accepts the value;
                // this return runs before the blank check below.
                if (!StringUtils.isEnglishText(value)) {
                    return null;
                }
                break;
            // Unknown item types leave value empty, so the blank check below always rejects them.
            default:
                type = "";
                break;
        }
        // Rejects items whose assembled value is blank, so a name item whose three parts are all
        // skipped also yields null.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return new LoginContact(type, name, value);
    }

    /**
     * 联系人字段类型
     */
    public static class NameItem {
        /**
         * Labels are resolved once, when each class is first loaded, so they keep the language in
         * effect at that moment; sortChineseNamefirst compares entry names against these exact
         * strings.
         */
        public static final String CHINESE_NAME = FlutterMultiLangModel.getFormattedText("outside_friends_invite_list_item_colleague_join_text_text", null);
        public static final String ENGLISH_NAME = FlutterMultiLangModel.getFormattedText("english_name", null);
    }

    public static class CompanyItem {
        public static final String COMPANY = FlutterMultiLangModel.getFormattedText("setting_layout_set_company_left_text", null);
        public static final String TITLE = FlutterMultiLangModel.getFormattedText("title", null);
        public static final String DEPARTMENT = FlutterMultiLangModel.getFormattedText("trusted_device_list_header_tv_account_safe_devicename_text", null);
        public static final String JOB = FlutterMultiLangModel.getFormattedText("setting_layout_set_job_left_text", null);

    }

    public static class PhoneItem {
        public static final String MOBILE = FlutterMultiLangModel.getFormattedText("act_userinfo_department_item_contact_text_text", null);
        public static final String TELEPHONE = FlutterMultiLangModel.getFormattedText("telphone", null);
        public static final String FAX = FlutterMultiLangModel.getFormattedText("fax", null);
    }

    public static class EmailItem {
        public static final String EMAIL = FlutterMultiLangModel.getFormattedText("contact_email", null);

    }

    public static class AddressItem {
        public static final String HOME = FlutterMultiLangModel.getFormattedText("home_add", null);
        public static final String COMPANY = FlutterMultiLangModel.getFormattedText("company_add", null);
        public static final String OTHER = FlutterMultiLangModel.getFormattedText("other_address", null);
    }

    public static final String MIMETYPE_DATE = "date";
    public static final String MIMETYPE_SCHEMA = "schema";

    /**
     * TextUtils.equals accepts null, so an entry with no fieldType gets false from every
     * is...Filed check.
     */
    public boolean isNumberFiled() {
        return TextUtils.equals(FILED_TYPE_NUMBER, fieldType);
    }

    public boolean isTextFiled() {
        return TextUtils.equals(FILED_TYPE_TEXT, fieldType);
    }

    public boolean isTimeFiled() {
        return TextUtils.equals(FILED_TYPE_TIME, fieldType);
    }

    public boolean isCheckboxFiled() {
        return TextUtils.equals(FILED_TYPE_CHECKBOX, fieldType);
    }

    public boolean isRadioFiled() {
        return TextUtils.equals(FILED_TYPE_RADIO, fieldType);
    }

    /**
     * True only for number, radio or checkbox fields that also carry a non-empty key; text and
     * time fields never qualify.
     */
    public boolean isJumpToUserOptions() {
        return !TextUtils.isEmpty(fieldType)
                && !TextUtils.isEmpty(key)
                && (isNumberFiled() || isRadioFiled() || isCheckboxFiled());
    }

    public boolean isDateType() {
        // Also treats any entry whose name contains the localized birthday label as a date,
        // looking that label up on each call.
        return TextUtils.equals(MIMETYPE_DATE, inputType) || (name != null && name.contains(FlutterMultiLangModel.getFormattedText("userinfo_operate_birthday", null)));
    }

    public boolean isWritable() {
        return TextUtils.equals(PERMISSION_WRITABLE, permission);
    }
}
