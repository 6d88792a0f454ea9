/*
 * Parses scheduled jobs from server JSON and checks how loose fields are read. A padded,
 * mixed-case type maps to its kind, a blank group id and a null count become null, and a zero
 * count stays zero. Missing or unknown values fall back to fixed kinds.
 */
package com.galvonex.voiceassistant.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * AI assistant delegate: a scheduled job as the server lists it, and the kinds and states the
 * delegate pages show for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduledJobItemTest {

    @Test
    public void serverJobIsRead() throws Exception {
        // " Smart_Job " maps to SMART_JOB, so the type is trimmed and read without regard to case,
        // and lastRunStatus FAILED marks the last run as failed.
        ScheduledJobItem job = ScheduledJobItem.Companion.parse(new JSONObject(
                "{\"jobId\":\"j1\",\"status\":\"active\",\"bizType\":\" Smart_Job \",\"subBizType\":\"smart_reply\","
                        + "\"lastRunStatus\":\"FAILED\",\"weeklyRunCount\":0,\"weeklyFailCount\":null,\"groupId\":\"  \"}"));
        assertEquals(ScheduledJobItem.BizTypeKind.SMART_JOB, job.getBizTypeKind());
        assertEquals(ScheduledJobItem.SubBizTypeKind.SMART_REPLY, job.getSubBizTypeKind());
        assertTrue(job.isActive());
        assertTrue(job.isLastRunFailed());
        assertEquals(Integer.valueOf(0), job.getWeeklyRunCount());
        assertNull(job.getWeeklyFailCount());
        assertNull(job.getGroupId());

        // An unknown bizType gives UNKNOWN, while a missing subBizType or lastRunStatus gives
        // NONE.
        ScheduledJobItem bare = ScheduledJobItem.Companion.parse(new JSONObject("{\"bizType\":\"other\",\"status\":\"Active\"}"));
        assertEquals(ScheduledJobItem.BizTypeKind.UNKNOWN, bare.getBizTypeKind());
        assertEquals(ScheduledJobItem.SubBizTypeKind.NONE, bare.getSubBizTypeKind());
        // "Active" with a capital is not active while "active" is, so status, unlike bizType, is
        // matched with its case.
        assertFalse(bare.isActive());
        assertEquals(ScheduledJobItem.LastRunStatusKind.NONE, bare.getLastRunStatusKind());
    }
}
