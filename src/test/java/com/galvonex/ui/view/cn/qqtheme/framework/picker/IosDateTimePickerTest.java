package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;
import com.galvonex.web.ui.WebActivity;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

/**
 * A light-app page's date and time picker (dateTimePicker), which offers this year and the next:
 * the day wheel dragged to its top row and the pick confirmed answers 1 January of this year.
 */
@RunWith(RobolectricTestRunner.class)
public class IosDateTimePickerTest {

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("733", "https://page.example/app/meeting.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    @Test
    public void theFirstDayDraggedToIsAnsweredInThisYear() throws Exception {
        int year = LocalDate.now().getYear();
        WebActivity screen = page.web.get();
        WebPages.call(screen, "dateTimePicker", 9, "{\"type\":0,\"select\":\"" + year + "-06-15 09:30\"}");
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView days = picker.findViewById(R.id.wv_day);
        // The user drags the day wheel to its top row and lets go; the wheel settles there.
        days.scrollTo(0, 0);
        long now = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        header.getChildAt(header.getChildCount() - 1).performClick();
        assertEquals(year + "-1-1 09:30", WebPages.answerJson(screen, 9).getJSONObject("data").getString("dateTime"));
    }
}
