package com.oppo.speech.recognize;

import static org.junit.Assert.assertEquals;

import com.galvonex.im.client.IMClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsrCommandDataFrameTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theStartCommandGivesTheRecordersSampleRate() throws Exception {
        JSONObject start = new JSONObject(AsrCommandDataFrame.createStart().toJsonString());
        // The recorder captures at 16 kHz.
        assertEquals(16000, start.getJSONObject("params").getJSONObject("asr").getInt("sampleRate"));
    }
}
