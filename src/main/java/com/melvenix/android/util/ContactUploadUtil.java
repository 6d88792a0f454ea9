/*
 * Reads phone numbers from the contacts provider's Phone table. getContacts groups the rows by
 * contact id into ContactPerson entries. loadContacts flattens those into one PhonePeople per
 * number and stores them in a static list guarded by its own lock; searchContacts filters a copy
 * of that list. saveUploadedContacts writes every number as one JSON array to shared prefs, keyed
 * by the current user's id. The lazily made singleton keeps the application context, which
 * getContactCount uses; the other methods use the context they are given.
 */
package com.melvenix.android.util;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机通讯录，供上传匹配企业
 */
public class ContactUploadUtil {
    private static final String TAG = "ContactUploadUtil";
    private static final String PREFS_NAME = "contact_upload";
    /**
     * The column order fixes the indexes that getContacts reads: 0 is the contact id, 1 the
     * display name, 2 the number.
     */
    private static final String[] PHONE_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    private static ContactUploadUtil instance;
    private static final List<PhonePeople> loadedContacts = new ArrayList<>();
    private final Context context;

    private ContactUploadUtil(Context context) {
        // Keeping the application context means the long-lived singleton does not hold on to the
        // activity that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * The context of the first call is the one kept; contexts passed on later calls are ignored
     * here.
     */
    public static synchronized ContactUploadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ContactUploadUtil(context);
        }
        return instance;
    }

    public boolean hasContactPermission(Context context) {
        return PermissionUtil.hasPermissions(context, Manifest.permission.READ_CONTACTS);
    }

    /**
     * The phone's contacts that have at least one number, one entry per contact with all its
     * numbers (spaces and dashes taken out). Reads the contacts provider: call it off the main
     * thread.
     */
    public List<ContactPerson> getContacts(Context context) {
        // Keying by contact id merges the several rows of one contact into a single entry, and the
        // linked map keeps contacts in the cursor's order.
        Map<String, ContactPerson> persons = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONE_PROJECTION, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // For example, "138 1234-5678" becomes "13812345678", so the same number written
                // two ways is kept only once on a contact.
                number = number.replace(" ", "").replace("-", "");
                String contactId = cursor.getString(0);
                ContactPerson person = persons.get(contactId);
                if (person == null) {
                    person = new ContactPerson();
                    // The name is taken from the first row seen for the contact.
                    person.name = cursor.getString(1);
                    persons.put(contactId, person);
                }
                if (!person.phones.contains(number)) {
                    person.phones.add(number);
                }
            }
        } catch (Exception e) {
            // A failure while querying or reading ends the loop, but the contacts collected up to
            // that point are still returned, and the cursor is closed in finally.
            YZJLog.error(TAG, "getContacts: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(persons.values());
    }

    /**
     * The number of phone numbers in the contacts; 0 when none can be read.
     */
    public int getContactCount() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone._ID}, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            YZJLog.error(TAG, "getContactCount: " + e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Keeps, per user, the numbers of the last successful upload.
     */
    public void saveUploadedContacts(Context context, List<ContactPerson> contacts) {
        // All numbers of all persons go into one flat array; a null list stores an empty array.
        JSONArray numbers = new JSONArray();
        if (contacts != null) {
            for (ContactPerson person : contacts) {
                for (String phone : person.phones) {
                    numbers.put(phone);
                }
            }
        }
        // Each save replaces the previous value under this user's key in the "contact_upload"
        // prefs.
        new SharedPrefsHelper(PREFS_NAME).putString(Me.get().getUserId() + "_uploaded_contacts", numbers.toString());
    }

    /**
     * Reads the phone's contacts, one entry a number, into the list that searchContacts searches
     * when it is handed none. Reads the contacts provider: call it off the main thread.
     */
    public static void loadContacts(Context context) {
        List<PhonePeople> peoples = new ArrayList<>();
        for (ContactPerson person : getInstance(context).getContacts(context)) {
            for (String phone : person.phones) {
                PhonePeople people = new PhonePeople();
                // A contact with no name is listed under its number.
                people.setName(TextUtils.isEmpty(person.name) ? phone : person.name);
                people.setNumber(phone);
                peoples.add(people);
            }
        }
        // The list is replaced as a whole under its lock, so a searchContacts copying under the
        // same lock sees either the old list or the new one, never a mix.
        synchronized (loadedContacts) {
            loadedContacts.clear();
            loadedContacts.addAll(peoples);
        }
    }

    /**
     * The entries of peoples (the loaded phone contacts when null) whose name or number holds
     * keyword.
     */
    public static List<PhonePeople> searchContacts(List<PhonePeople> peoples, String keyword) {
        List<PhonePeople> source;
        if (peoples != null) {
            // The search runs over a copy, so a list that changes during the loop does not affect
            // it.
            source = new ArrayList<>(peoples);
        } else {
            synchronized (loadedContacts) {
                source = new ArrayList<>(loadedContacts);
            }
        }
        List<PhonePeople> result = new ArrayList<>();
        // A null keyword becomes "", which every string contains, so every entry matches.
        String key = keyword == null ? "" : keyword;
        for (PhonePeople people : source) {
            String name = people.getName() == null ? "" : people.getName();
            // The number is compared as getNumberFixed returns it, and a null name or number
            // counts as empty; String.contains makes the match case-sensitive.
            String number = people.getNumberFixed() == null ? "" : people.getNumberFixed();
            if (name.contains(key) || number.contains(key)) {
                result.add(people);
            }
        }
        return result;
    }
}
