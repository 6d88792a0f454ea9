/*
 * Checks SchemeOutUtil.buildQueryString on a Bundle: values are form-encoded, and a key whose
 * value is null is written with nothing after its equals sign.
 */
package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.galvonex.im.client.IMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeOutUtilTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aKeyWithoutValueGetsAnEmptyValue() {
        Bundle params = new Bundle();
        params.putString("a", "x y");
        params.putString("b", null);
        // Null is passed as the first argument, so the query is built from the Bundle alone.
        assertEquals("a=x+y&b=", SchemeOutUtil.buildQueryString(null, params));
    }
}
