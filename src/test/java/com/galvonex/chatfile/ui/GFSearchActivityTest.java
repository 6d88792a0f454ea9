package com.galvonex.chatfile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.FileSamplePreviewActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A group's files searched: the group file page (opened as GroupFileMainActivityTest opens it, with
 * its backend keeping the group's files) has its search bar tapped, which opens the file search
 * screen; a typed word is searched at the backend (once typing rests) and the files it finds are
 * listed, one tapped opening the file preview; a word that finds nothing shows the no-result hint.
 */
@RunWith(RobolectricTestRunner.class)
public class GFSearchActivityTest {

    private final GroupFileMainActivityTest files = new GroupFileMainActivityTest();
    private ActivityController<GFSearchActivity> search;

    @Before
    public void startBackend() throws Exception {
        files.startBackend();
    }

    @After
    public void endProcess() throws Exception {
        if (search != null) {
            search.pause().stop().destroy();
        }
        files.endProcess();
    }

    /** The group's files opened for the user, and the search bar of their file page tapped. */
    private GFSearchActivity openSearch(String userId) throws Exception {
        files.openGroupFiles(userId);
        files.page.getView().findViewById(R.id.ll_search).performClick();
        Intent open = Shadows.shadowOf(files.screen.get()).getNextStartedActivity();
        assertNotNull("a screen opened from the search bar", open);
        assertEquals(GFSearchActivity.class.getName(), open.getComponent().getClassName());
        search = Robolectric.buildActivity(GFSearchActivity.class, open).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return search.get();
    }

    @Test
    public void aTypedWordListsTheGroupsFilesThatHoldItAndOneOpensInThePreview() throws Exception {
        GFSearchActivity screen = openSearch("u951");
        RecyclerView list = screen.findViewById(R.id.gfSearchFileListRv);

        ((EditText) screen.findViewById(R.id.search_in_group_et)).setText("budget");
        List<List<String>> rows = GroupFileMainActivityTest.waitForRows(list, 1);

        JSONObject asked = new JSONObject(files.backend.request(GroupFileMainActivityTest.SEARCH_PATH));
        assertEquals("budget", asked.getString("word"));
        assertEquals("gf-41", asked.getString("groupId"));
        assertEquals("1", asked.getString("page"));
        assertTrue(screen.findViewById(R.id.ll_list).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.gf_search_no_result).getVisibility());
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Budget 2027.xlsx"));
        assertTrue(rows.toString(), rows.get(0).contains("2.5M"));
        assertTrue(rows.toString(), rows.get(0).contains("Jon Ferris"));

        // The found file tapped: the backend gives no web preview, so the preview screen opens.
        list.getChildAt(0).findViewById(R.id.item_gf_root).performClick();
        Intent[] preview = new Intent[1];
        BackgroundWork.awaitAnswer(() -> (preview[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull("a screen opened for the tapped file", preview[0]);
        assertEquals(FileSamplePreviewActivity.class.getName(), preview[0].getComponent().getClassName());
        FileSamplePreviewActivity shown = Robolectric.buildActivity(FileSamplePreviewActivity.class, preview[0]).setup().get();
        assertEquals("Budget 2027.xlsx", ((TextView) shown.findViewById(R.id.fileName)).getText().toString());
        assertEquals("2.5MB", ((TextView) shown.findViewById(R.id.fileSize)).getText().toString());
    }

    @Test
    public void aWordThatFindsNothingShowsTheNoResultHint() throws Exception {
        GFSearchActivity screen = openSearch("u952");

        ((EditText) screen.findViewById(R.id.search_in_group_et)).setText("minutes");
        View noResult = screen.findViewById(R.id.gf_search_no_result);
        BackgroundWork.awaitAnswer(noResult::isShown);

        assertEquals("minutes", new JSONObject(files.backend.request(GroupFileMainActivityTest.SEARCH_PATH)).getString("word"));
        assertTrue(ShownTexts.screenTexts(screen).contains("No results"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.gf_search_progress).getVisibility());
    }
}
