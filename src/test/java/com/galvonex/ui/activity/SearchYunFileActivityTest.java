package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.client.IMClient;
import com.galvonex.search.yunfile.SearchYunFileActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The file picker's search bar opening the cloud-drive file search: a typed keyword shows the
 * clear button and finds nothing (this build's search gives the cloud drive no request), the
 * cleared text shows none, and cancel hands the picker back its search's cancel code.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchYunFileActivityTest {

    private LocalBackend backend;

    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theSearchBarOpensTheFileSearchAndCancelGoesBack() throws Exception {
        backend = new LocalBackend((path, body) -> null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        KdFileMainActivity picker = KdFileMainActivityTest.openPicker(from, "u1707");
        picker.findViewById(R.id.search_click_tab).performClick();
        ShadowActivity.IntentForResult search = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SearchYunFileActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(KdFileMainActivity.REQ_KDFILE_LIST_INFO, search.requestCode);
        SearchYunFileActivity screen = Robolectric.buildActivity(SearchYunFileActivity.class, search.intent).setup().get();

        View clear = screen.findViewById(R.id.common_search_clear_iv);
        ((EditText) screen.findViewById(R.id.common_search_et)).setText("Budget");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, clear.getVisibility());
        RecyclerView list = screen.findViewById(R.id.fileListRv);
        // Only the list's loading row: no file is found.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(screen.getTitleBar().getTopRightBtn() != null && !screen.getTitleBar().getTopRightBtn().isEnabled());

        // Cleared, the text hides the clear button.
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());

        screen.findViewById(R.id.common_search_cancel_tv).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(10086, Shadows.shadowOf(screen).getResultCode());
    }
}
