package com.galvonex.router.action;

import com.galvonex.common.util.EncryptUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Group creation helpers: the fingerprint of a group's members (participantsMD5), which finds an
 * existing group with exactly the same people.
 */
public final class CreateGroupAction {

    private CreateGroupAction() {
    }

    /**
     * MD5 of the member ids, sorted and joined with ",", so that the order does not matter; ""
     * without members.
     */
    public static String getParticipantsMd5(List<String> personIds) {
        if (personIds == null || personIds.isEmpty()) {
            return "";
        }
        List<String> sorted = new ArrayList<>();
        for (String id : personIds) {
            if (id != null && !id.isEmpty()) {
                sorted.add(id);
            }
        }
        if (sorted.isEmpty()) {
            return "";
        }
        Collections.sort(sorted);
        return EncryptUtils.md5(String.join(",", sorted));
    }
}
