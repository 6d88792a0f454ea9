/*
 * Checks the static helpers that turn phone contacts into invitation data and read the server's
 * invitee list back. A number with a "+86" prefix, spaces and hyphens comes out as bare digits.
 * Null entries in the list are skipped when numbers are joined. The list parser reads the server's
 * "mobile" field into people whose fixed number has no spaces.
 */
package com.melvenix.android.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Invite from the phone's contacts: numbers are normalised before they are sent, landlines are
 * told from mobiles, and the server's list of invited numbers is read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhonePeopleTest {

    @Test
    public void invitedNumbersAreNormalised() {
        PhonePeople a = new PhonePeople();
        a.setNumber("+86 138-0000-0001");
        PhonePeople b = new PhonePeople();
        b.setNumber("13900000002");
        // The null in the middle leaves no empty field: the two numbers are joined by a single
        // comma, in list order.
        assertEquals("13800000001,13900000002", PhonePeople.getAllInvitedMobiles(Arrays.asList(a, null, b)));
        // A person with no name set gets an empty name string in the one-element array.
        assertEquals("[{\"phone\":\"13800000001\",\"name\":\"\"}]", PhonePeople.getInvitedMobilesArray(a).toString());
    }

    @Test
    public void mobileOrLandline() {
        assertTrue(PhonePeople.isMobileNumber("13800000001"));
        // A number with an area code and a hyphen also passes this check.
        assertTrue(PhonePeople.isMobileNumber("010-62345678"));
        assertFalse(PhonePeople.isMobileNumber("12345"));
    }

    @Test
    public void serverListIsRead() throws Exception {
        List<PhonePeople> people = PhonePeople.listPhonePeoples(
                new JSONArray("[{\"mobile\":\"138 0000 0003\",\"status\":\"JOINED\"}]"));
        assertEquals(1, people.size());
        // One entry is read, and getNumberFixed gives the server's spaced number as eleven bare
        // digits.
        assertEquals("13800000003", people.get(0).getNumberFixed());
    }
}
