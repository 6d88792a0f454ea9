/*
 * Provides static helpers that reshape lists of SearchInfo for the search screens. They drop
 * people already shown, pick out file entries, and cut a list to a window while setting the
 * showMore and ifNextUpToLimit flags on its first and last items. removeDuplicatePersons and
 * sliceList change the passed-in list and its items in place rather than working on copies.
 */
package com.galvonex.search.tools;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用于新的搜索，收集操作相关
 */
public final class DataListHelper {

    /**
     * Removes from oldWrapper each item whose person id matches a person id in newWrapper, then
     * returns that same oldWrapper object. Items with no person on either side are kept. If either
     * wrapper has no items, oldWrapper is returned untouched and the flag step below is skipped.
     */
    public static SearchResultWrapper removeDuplicatePersons(SearchResultWrapper oldWrapper,
                                                             SearchResultWrapper newWrapper) {
        if (oldWrapper == null || oldWrapper.infoList == null || oldWrapper.infoList.size() == 0) {
            return oldWrapper;
        }

        if (newWrapper == null || newWrapper.infoList == null || newWrapper.infoList.size() == 0) {
            return oldWrapper;
        }

        for (SearchInfo ninfo : newWrapper.infoList) {
            for (Iterator<SearchInfo> oit = oldWrapper.infoList.iterator();oit.hasNext();) {
                SearchInfo oinfo = oit.next();
                if (ninfo.person == null || oinfo.person == null) {
                    continue;
                }
                if (TextUtils.equals(ninfo.person.id, oinfo.person.id)) {
                    oit.remove();
                }
            }
        }

        // The last remaining item carries oldWrapper.hasMore as its ifNextUpToLimit flag.
        if (oldWrapper.infoList.size() != 0) {
            oldWrapper.infoList.get(oldWrapper.infoList.size() - 1).ifNextUpToLimit = oldWrapper.hasMore;
        }

        return oldWrapper;
    }

    /**
     * Collects the non-null kdFile of each item, keeping list order.
     */
    public static List<KdFileInfo> extractKdFiles(List<SearchInfo> list) {
        List<KdFileInfo> kdFileInfos = new ArrayList<>();
        for (SearchInfo info : list) {
            if (info.kdFile != null) {
                kdFileInfos.add(info.kdFile);
            }
        }
        return kdFileInfos;
    }

    public static List<SearchInfo> limitList(List<SearchInfo> list, int limit) {
        return sliceList(list, 0, limit, true);
    }

    /**
     * Returns a window of limit items starting at fromIndex. A list shorter than limit comes back
     * whole, with its last item's ifNextUpToLimit set to true unless that item's searchType is
     * 110.
     */
    public static List<SearchInfo> sliceList(List<SearchInfo> list, int fromIndex, int limit, boolean ifNextUpToLimit) {
        if (list == null || list.size() <= 0) {
            return list;
        }

        if (list.size() < limit) {
            SearchInfo searchInfo = list.get(list.size() - 1);
            if( searchInfo.searchType != 110 ){
                searchInfo.ifNextUpToLimit =  true;
            }
            return list;
        }

        if (limit <= 0 || fromIndex < 0) {
            return list;
        }

        // When VerifyTools.hasMinSize reports false, the first limit items are returned with no
        // flags set.
        if (!VerifyTools.hasMinSize(list, limit)) {
            return list.subList(0, limit);
        }
        else {
            List<SearchInfo> subList = null;
            int toIndex = fromIndex + limit;
            // A window that would run past the end is shifted back to the last limit items; for
            // example, size 10, fromIndex 8 and limit 5 give items 5 to 9, with item 5 marked
            // showMore.
            if (toIndex > list.size()) {
                // greater than size index, cut and up to end
                // from: size - limit, to: size - 1
                subList = list.subList(list.size() - limit, list.size());
                list.get(list.size() - limit).showMore = true;
                toIndex = list.size();
            }
            else {
                // from: fromIndex, to: fromIndex + limit - 1
                subList = list.subList(fromIndex, fromIndex + limit);
                // For example, size 10, fromIndex 2 and limit 3 give items 2 to 4, with item 2
                // marked showMore.
                list.get(fromIndex).showMore = true;
            }
            // In both branches toIndex - 1 is the window's last item, which receives the caller's
            // ifNextUpToLimit. subList returns a view backed by list, so flags set through either
            // one show in both.
            SearchInfo searchInfo = list.get(toIndex - 1);
            searchInfo.ifNextUpToLimit = ifNextUpToLimit;
            subList.set(subList.size() - 1, searchInfo);
            return subList;
        }
    }

    public static SearchInfo createPersonInfo(PersonDetail personDetail, int searchType) {
        SearchInfo info = new SearchInfo();
        info.searchType = searchType;
        info.person = personDetail;
        return info;
    }
}
