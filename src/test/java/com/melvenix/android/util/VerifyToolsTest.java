/*
 * Each test feeds VerifyTools one sample input per rule and compares the whole result, so a change
 * in order, case or boundaries fails it.
 */
package com.melvenix.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Chat text rules (@mentions, links), the bound phone's format and the search keyword highlight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyToolsTest {

    @Test
    public void mentionsAndUrlsInMessageText() {
        // @All comes back upper-cased as ALL, a mention keeps the parentheses that follow the
        // name, and mentions keep their order in the text.
        assertEquals(Arrays.asList("ALL", "张三(研发)", "li"),
                VerifyTools.extractMentions("@All 请看 @张三(研发) 和 @li"));
        assertEquals(Arrays.asList("https://a.example/x?y=1", "www.b.example"),
                VerifyTools.extractUrls("见 https://a.example/x?y=1 和 www.b.example。"));
    }

    @Test
    public void phoneKeepsChinaNumbersAndPrefixesOthers() {
        assertEquals("13800000000", VerifyTools.formatPhone("+86", "13800000000"));
        assertEquals("+1-5551234", VerifyTools.formatPhone("+1", "5551234"));
        assertEquals("+15551234", VerifyTools.formatPhone("+1", "+15551234"));
    }

    @Test
    public void highlightMarksEveryMatchIgnoringCase() {
        SpannableString text = VerifyTools.highlightText("C++ and c++", "c++", Color.RED);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        // The second match starts at 8, where c++ begins in "C++ and c++", and ends three
        // characters later at 11.
        assertEquals(8, text.getSpanStart(spans[1]));
        assertEquals(11, text.getSpanEnd(spans[1]));
    }
}
