/*
 * Sends new contacts, each a name and mobile number, to the server in one batch request and hands
 * the created people back through a listener. createContact wraps a single name and phone into a
 * one-item list and goes through uploadContacts. The registration source and source type given to
 * the constructor are attached to every request. A failed request shows a toast with the error
 * message and does not call the listener.
 */
package com.galvonex.contact.ctutils;

import android.content.Context;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.domain.BatchContactUserInfo;
import com.galvonex.contact.request.CreatebatchcontactuserRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建联系人
 */

public class BatchContactuserCreator {
    private Context context;
    private String regSource;
    private String regSourceType;
    /**
     * Receives the server's result on success only; failures never reach it.
     */
    private OnCreateListener listener;

    public BatchContactuserCreator(Context context, String regSource, String regSourceType, OnCreateListener listener) {
        this.context = context;
        this.regSource = regSource;
        this.regSourceType = regSourceType;
        this.listener = listener;
    }

    public void createContact(String name, String phone) {
        List<BatchContactUserInfo> createList = new ArrayList<>();
        BatchContactUserInfo userInfo = new BatchContactUserInfo();
        userInfo.setName(name);
        userInfo.setPhone(phone);
        // A single contact still goes through the list path, so one user is sent as a one-item
        // batch.
        createList.add(userInfo);

        uploadContacts(createList);
    }

    public void uploadContacts(List<BatchContactUserInfo> createList) {
        // A null or empty list returns at once, with no request, toast or callback.
        if (createList == null || createList.isEmpty()) {
            return;
        }

        try {
            JSONObject object;
            JSONArray users = new JSONArray();
            for (int i = 0; i < createList.size(); i++) {
                // Each user becomes an object with "name" and "mobile" keys, in list order: two
                // users give an array of two such objects. With org.json, a null name or phone
                // leaves that key out of its object.
                object = new JSONObject();
                object.put("name", createList.get(i).getName());
                object.put("mobile", createList.get(i).getPhone());
                users.put(object);
            }

            CreatebatchcontactuserRequest request = new CreatebatchcontactuserRequest(new Response.Listener<List<PersonInfo>>() {
                @Override
                protected void onSuccess(List<PersonInfo> result) {
                    listener.onContactsCreated(result);
                }

                @Override
                protected void onFail(NetworkException e) {
                    ToastUtils.showShortToastText(context, e.getErrorMessage());
                }
            });
            request.setRegSource(regSource);
            request.setRegSourceType(regSourceType);
            request.setUserStr(users);
            NetManager.getInstance().enqueue(request);
        } catch (Exception e) {
            // 组装参数失败时不创建
        }
    }

    /**
     * Gets the people the server created, in the form the batch request returns them.
     */
    public interface OnCreateListener {
        void onContactsCreated(List<PersonInfo> personList);
    }
}
