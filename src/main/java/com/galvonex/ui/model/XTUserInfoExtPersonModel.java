/*
 * Turns a PersonInfo into the rows shown for an external person and hands them to the registered
 * callback. A contact-phone row is always built, and an organisation row is added only when the
 * company name is non-empty. The callback must be set through setOperateResultBack before
 * buildPersonItems runs, because the list is delivered through it with no null check.
 */
package com.galvonex.ui.model;

import android.content.Context;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;

import java.util.ArrayList;
import java.util.List;

public class XTUserInfoExtPersonModel {

    public final int typePhone = 1;
    private final int typeOther = typePhone + 1;
    private Context context;
    private DialogBottom dialog = null;
    private List<XTUserInfoCommonViewItem> baseItems = new ArrayList<>();
    private List<XTUserInfoCommonViewItem> contactItems = new ArrayList<>();
    private List<XTUserInfoCommonViewItem> auxItems = new ArrayList<>();
    /**
     * Receives the finished row list; it is public, so it can also be assigned directly instead of
     * through the setter.
     */
    public OnExtPersonOperateResultBack operateResultBack;

    public XTUserInfoExtPersonModel(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds contactItems from scratch on each call because the list is cleared first, so the
     * callback always receives the same list instance holding one or two rows.
     */
    public void buildPersonItems(PersonInfo info) {
        //build contact phone
        contactItems.clear();
        XTUserInfoCommonViewItem xtUserInfoCommonViewItem = new XTUserInfoCommonViewItem();
        LoginContact contact = new LoginContact();
        // The phone row carries a LoginContact of type "O" whose value is the default phone, and
        // the row's link URL field holds the person id rather than a URL.
        contact.type = "O";
        contact.value = info.defaultPhone;
        contact.name = context.getString(R.string.contact_phone);
        xtUserInfoCommonViewItem.setLinkUrl(info.id);
        xtUserInfoCommonViewItem.setContact(contact);
        xtUserInfoCommonViewItem.setTitle(context.getString(R.string.contact_phone));
        xtUserInfoCommonViewItem.setValue(info.defaultPhone);
        xtUserInfoCommonViewItem.setValueColor(R.color.text_common_base_1);
        contactItems.add(xtUserInfoCommonViewItem);
        //build company item
        if (!StringUtils.isEmpty(info.company_name)) {
            XTUserInfoCommonViewItem companyItem = new XTUserInfoCommonViewItem();
            companyItem.setTitle(context.getString(R.string.enter_org));
            companyItem.setValue(info.company_name);
            contactItems.add(companyItem);
        }
        // With no callback set, this call throws a NullPointerException after the rows have been
        // built.
        operateResultBack.onItemsReady(contactItems);
    }

    public void setOperateResultBack(OnExtPersonOperateResultBack operateResultBack) {
        this.operateResultBack = operateResultBack;
    }

    public interface OnExtPersonOperateResultBack {
        void onItemsReady(List<XTUserInfoCommonViewItem> items);
    }
}
