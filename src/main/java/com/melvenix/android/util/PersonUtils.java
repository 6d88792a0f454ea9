package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists of persons: finding one, sorting them for the contact lists and the index letters of
 * those lists.
 */
public final class PersonUtils {

    /**
     * The index letter of persons whose name does not start with a letter.
     */
    private static final String OTHER_LETTER = "#";

    private PersonUtils() {
    }

    /**
     * Whether a person with the same id is in the list.
     */
    public static boolean contains(PersonDetail person, List<PersonDetail> persons) {
        return indexOf(person, persons) >= 0;
    }

    /**
     * Where a person with the same id is in the list; -1 when none is.
     */
    public static int indexOf(PersonDetail person, List<PersonDetail> persons) {
        if (person == null || persons == null || TextUtils.isEmpty(person.id)) {
            return -1;
        }
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail other = persons.get(i);
            if (other != null && person.id.equals(other.id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index letters of the (sorted) list in their order, each once, e.g. "ABZ#"; "" for an
     * empty list.
     */
    public static String getSortLetters(List<PersonDetail> persons) {
        if (persons == null) {
            return "";
        }
        Set<String> letters = new LinkedHashSet<>();
        for (PersonDetail person : persons) {
            if (person != null && !TextUtils.isEmpty(person.sortLetter)) {
                letters.add(person.sortLetter);
            }
        }
        return TextUtils.join("", letters);
    }

    /**
     * A sorted copy of the list: for "B" (recent contacts) the most recently contacted first;
     * otherwise by index letter, then by pinyin, with "#" last.
     *
     * @return null for a null list
     */
    public static List<PersonDetail> sortPersons(List<PersonDetail> persons, String sortKey) {
        if (persons == null) {
            return null;
        }
        List<PersonDetail> sorted = new ArrayList<>(persons);
        if ("B".equals(sortKey)) {
            Collections.sort(sorted, (a, b) -> compareText(b.lastUseTime, a.lastUseTime));
        } else {
            Collections.sort(sorted, (a, b) -> {
                boolean aOther = OTHER_LETTER.equals(a.sortLetter);
                boolean bOther = OTHER_LETTER.equals(b.sortLetter);
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                int byLetter = compareText(a.sortLetter, b.sortLetter);
                return byLetter != 0 ? byLetter : compareText(a.pinyin, b.pinyin);
            });
        }
        return sorted;
    }

    private static int compareText(String a, String b) {
        return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
    }
}
