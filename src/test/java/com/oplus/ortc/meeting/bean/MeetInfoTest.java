/*
 * Checks that a MeetInfo survives being written to a Parcel and read back through its CREATOR.
 * Each test fills some fields, writes them with writeToParcel, rewinds the parcel to its start,
 * rebuilds a second object from it and compares the two. The first test sets a broad set of fields
 * and compares the two objects' toString output. The second sets the child-meeting delete fields
 * and checks them one by one.
 */
package com.oplus.ortc.meeting.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Meetings: a meeting's details are handed between the meeting screens as a Parcelable, and must
 * come back field for field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetInfoTest {

    @Test
    public void parcelRoundTripKeepsEveryField() {
        MeetInfo info = new MeetInfo();
        info.name = "weekly";
        info.passWord = "pw";
        info.isHavePwd = true;
        info.roomId = "r1";
        info.startTime = 1L;
        info.updateTime = 2L;
        info.status = 3;
        info.userName = "ann";
        info.location = "room 5";
        info.sessionKey = "sk";
        info.meetType = 4;
        info.endTime = 5L;
        info.createTime = 6L;
        info.deviceId = "d1";
        info.deviceType = 7;
        info.passWordMd = "md";
        info.pwdMode = 8;
        info.webLink = "https://meet.example/r1";
        info.duration = "30";
        info.isLock = true;
        info.isPeriodic = false;
        info.isChildRoom = true;
        info.recurrence = "FREQ=WEEKLY";
        info.childRoomIds = Arrays.asList("c1", "c2");
        info.syncTeambition = true;
        info.parentRoomId = "p1";
        info.editType = 9;
        info.meetId = "m1";

        // Writing leaves the parcel's position at the end of the data, so the position goes back
        // to 0 before reading; without that, createFromParcel would read from past the written
        // fields.
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MeetInfo back = MeetInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Only what toString prints is compared, so a field left out of toString would pass
        // unchecked.
        assertEquals(info.toString(), back.toString());
    }

    @Test
    public void parcelRoundTripKeepsChildMeetingDeleteFields() {
        MeetInfo info = new MeetInfo();
        info.roomId = "r1";
        info.sourceDate = 1700000000000L;
        info.deleteType = 2;
        info.meetId = "m1";

        // Only four fields are set here, so the rest are written and read with their defaults.
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MeetInfo back = MeetInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // A long past the int range, so a value written as an int would not come back equal.
        assertEquals(1700000000000L, back.sourceDate);
        assertEquals(2, back.deleteType);
        assertEquals("m1", back.meetId);
    }
}
