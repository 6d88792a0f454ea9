/*
 * Saves each phone contact's inviteStauts as an int in the "phone_people" prefs store, keyed by
 * the contact's getMapKey().
 */
package com.melvenix.android.dao;

import android.content.Context;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.SharedPrefsHelper;

/**
 * 本地通讯录联系人的邀请状态持久化：以 PhonePeople.getMapKey() 为键保存 inviteStauts
 */
public class PhonePeopleDataHelper {

    private static final String PREFS_NAME = "phone_people";

    private final SharedPrefsHelper prefs;

    public PhonePeopleDataHelper(Context context) {
        prefs = new SharedPrefsHelper(PREFS_NAME);
    }

    public void updatePhonePeople(PhonePeople phonePeople) {
        // The key is the same for the same contact, so a later call overwrites the earlier status
        // and only the latest one is kept.
        prefs.putInt(phonePeople.getMapKey(), phonePeople.inviteStauts);
    }
}
