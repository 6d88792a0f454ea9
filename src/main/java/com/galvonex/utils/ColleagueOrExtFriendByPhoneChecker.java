/*
 * Looks up a person by phone number and reports the outcome through one callback interface.
 * checkLocalContacts sorts the local card items with CardItemComparator, converts them with
 * LoginContact.dealwith, keeps the "P" entries in the contacts field and picks one number with
 * findPhone, then passes it to checkPhone. checkPhone can also be called directly. A blank number
 * reports null at once; otherwise a CheckRelationshipByPhoneRequest is queued on NetManager and
 * its listener calls onResult.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.alnedex.im.router.bcr.model.ContactInfoLocal;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckRelationshipByPhoneRequest;
import com.galvonex.ui.model.CardItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColleagueOrExtFriendByPhoneChecker {
    private Context context;
    private PersonInfo person;
    /**
     * Rebuilt on every checkLocalContacts call with only the "P" items. findPhone reads it, so it
     * stays null until that method has run.
     */
    List<LoginContact> contacts;
    private CheckPhoneCallBack callBack;

    public ColleagueOrExtFriendByPhoneChecker(Context context, CheckPhoneCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Returns the value of the first "P" item whose name is the phone name, else the first "P"
     * item holding a phone number, or "" when none matches. contacts must already be filled by
     * checkLocalContacts.
     */
    private String findPhone() {
        String number = "";
        for (LoginContact c : contacts) {
            if (c.type.equals("P") && c.name.equals(LoginContact.PhoneItem.MOBILE)) {
                number = c.value;
                break;
            }
        }
        if (StringUtils.isEmpty(number)) {
            for (LoginContact c : contacts) {
                if (c.type.equals("P") && Utils.isPhoneNumber(c.value)) {
                    number = c.value;
                    break;
                }
            }
        }
        return number;
    }

    private void filterByType(List<LoginContact> src, List<LoginContact> dst, String type) {
        for (LoginContact item : src) {
            if (item.type.equals(type)) {
                dst.add(item);
            }
        }
    }

    /**
     * A null argument reports null through the callback without touching contacts.
     */
    public void checkLocalContacts(ContactInfoLocal localContacts) {
        if (localContacts == null) {
            callBack.onResult(null);
            return;
        }
        String phone = "";
        // Any exception while sorting, converting or filtering leaves phone empty, so checkPhone
        // then reports null.
        try {
            ArrayList items = localContacts.getItems();
            // Items are sorted first, so findPhone's first-match loops follow CardItemComparator's
            // order.
            Collections.sort(items, new CardItemComparator());
            filterByType(LoginContact.dealwith(items), contacts = new ArrayList<>(), "P");
            phone = findPhone();
        } catch (Exception e) {
        }
        checkPhone(phone);
    }

    public void checkPhone(String phone) {
        // A blank number reports null immediately, without sending any request.
        if (StringUtils.isBlank(phone)) {
            callBack.onResult(null);
            return;
        }
        CheckRelationshipByPhoneRequest request = new CheckRelationshipByPhoneRequest(new Response.Listener<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo personInfo) {
                callBack.onResult(personInfo);
            }

            @Override
            protected void onFail(NetworkException e) {
                callBack.onResult(person);
            }
        });
        request.setPhone(phone);
        NetManager.getInstance().enqueue(request);
    }

    public interface CheckPhoneCallBack {
        void onResult(PersonInfo personInfo);
    }

}
