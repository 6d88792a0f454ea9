package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.inter.IRouterCallBack;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Person details by id: the cached copy, and the server's when the cache has none; plus the list
 * helpers the contact screens share (one entry per person id, active people only).
 */
public class PersonDetailUtil {
    private static final String TAG = "PersonDetailUtil";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IPersonDetailCallback {
        /**
         * Runs on the main thread; person is null when neither the cache nor the server has it.
         */
        void onPersonDetail(String id, PersonDetail person);
    }

    /**
     * The cached person, or null for an empty id or a cache miss.
     */
    public static PersonDetail findCachedPersonDetail(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        return Cache.getPersonDetailByPersonId(personId);
    }

    /**
     * Looks the person up in the cache on the database executor; on a miss and with needFetch the
     * server is asked. The callback gets the id and the person (null when not found).
     */
    public static void queryPersonDetailLocal(final String personId, final boolean needFetch, final IPersonDetailCallback callback) {
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> {
            PersonDetail detail = null;
            try {
                detail = findCachedPersonDetail(personId);
                if (detail == null && needFetch && !TextUtils.isEmpty(personId)) {
                    List<PersonDetail> fetched = ActivityIntentTools.getPersonsByIdsFromRemote(Collections.singletonList(personId));
                    if (fetched != null && !fetched.isEmpty()) {
                        detail = fetched.get(0);
                    }
                }
            } catch (Exception e) {
                YZJLog.error(TAG, "queryPersonDetailLocal " + personId + " e:" + e.getMessage());
            }
            final PersonDetail result = detail;
            if (callback != null) {
                mainHandler.post(() -> callback.onPersonDetail(personId, result));
            }
        });
    }

    /**
     * The person from the cache, else from the server.
     */
    public static void loadPersonDetail(String personId, IPersonDetailCallback callback) {
        queryPersonDetailLocal(personId, true, callback);
    }

    /**
     * Fetches the people from the server on the calling thread (callers run it off the main thread)
     * and answers back.callback(success, persons).
     */
    public static void batchFetchPersonDetails(List<ComUserIds> users, IRouterCallBack back) {
        List<PersonDetail> persons = new ArrayList<>();
        boolean success = false;
        try {
            ArrayList<String> ids = users == null ? null : EcoUtils.toSendIds(new ArrayList<>(users));
            if (ids != null) {
                ids.removeAll(Collections.singleton(null));
                success = ActivityIntentTools.fetchPersonsBatch(ids, persons);
            }
        } catch (Exception e) {
            YZJLog.error(TAG, "batchFetchPersonDetails e:" + e.getMessage());
        }
        if (back != null) {
            back.callback(success, persons);
        }
    }

    /**
     * The list with one entry per person id, first occurrence kept and order unchanged; null
     * entries are dropped. A null list gives null.
     */
    public static List<PersonDetail> distinctPersonDetails(List<PersonDetail> persons) {
        if (persons == null) {
            return null;
        }
        List<PersonDetail> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (PersonDetail person : persons) {
            if (person != null && seen.add(person.id)) {
                result.add(person);
            }
        }
        return result;
    }

    /**
     * first, then the people of second not already in it (by person id), without duplicates.
     */
    public static List<PersonDetail> mergePersonDetails(List<PersonDetail> first, List<PersonDetail> second) {
        List<PersonDetail> all = new ArrayList<>();
        if (first != null) {
            all.addAll(first);
        }
        if (second != null) {
            all.addAll(second);
        }
        return distinctPersonDetails(all);
    }

    /**
     * Removes, in place, null entries and people whose account is not active.
     */
    public static void removeInactivePersons(List<PersonDetail> persons) {
        if (persons == null) {
            return;
        }
        Iterator<PersonDetail> iterator = persons.iterator();
        while (iterator.hasNext()) {
            PersonDetail person = iterator.next();
            if (person == null || !person.isAcitived()) {
                iterator.remove();
            }
        }
    }
}
