/*
 * Runs URLSafeChecker.checkUrl with a callback that records each outcome as a string in one list,
 * so a test compares the kind and order of all outcomes at once; it also checks containsYzjDomain
 * on one text with such a domain and one without.
 */
package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.galvonex.core.YzjFoundationEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A link tapped in a chat message: TextMsgListener opens it as checked ("passed") or as a
 * malformed url, and only a passed one is offered to the meeting handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class URLSafeCheckerTest {

    /**
     * Filled by the callback of every check, in call order; JUnit builds a new instance for each
     * test, so each test starts with an empty list.
     */
    private final List<String> outcomes = new ArrayList<>();

    @After
    public void tearDown() {
        // The application set on YzjFoundationEnv during a test is cleared so the next test does
        // not see it.
        YzjFoundationEnv.setApplication(null);
    }

    private void check(String url) {
        new URLSafeChecker(RuntimeEnvironment.getApplication(), new URLSafeChecker.CheckUrlCallBack() {
            @Override
            public void onUrlPassed(String u) {
                outcomes.add("passed " + u);
            }

            @Override
            public void onMalformedUrl(String u) {
                outcomes.add("malformed " + u);
            }
        }).checkUrl(url);
    }

    @Test
    public void tappedLinkIsChecked() {
        Application app = RuntimeEnvironment.getApplication();
        YzjFoundationEnv.setApplication(app);
        check("https://workhub.example/ab12");
        check("workhub.example/ab12");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same schemeless link that came out malformed before is
        // passed, so the network state changes the outcome.
        shadowOf(cm).setActiveNetworkInfo(null);
        check("workhub.example/ab12");
        assertEquals(List.of("passed https://workhub.example/ab12", "malformed workhub.example/ab12",
                "passed workhub.example/ab12"), outcomes);
    }

    @Test
    public void ownDomainsAreRecognised() {
        assertTrue(URLSafeChecker.containsYzjDomain("see https://www.teamfeed.example/x"));
        assertFalse(URLSafeChecker.containsYzjDomain("https://other.example/x"));
    }
}
