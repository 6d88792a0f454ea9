package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivityTest;
import com.galvonex.chatfile.ui.TabCommonFileWithSearchPage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The chat file page's filter sheet: the group's files opened as GroupFileMainActivityTest opens
 * them (the backend keeping a spreadsheet and a PDF of the group), the file type filter tapped
 * opening the bottom sheet of types, one type picked and handed back to the page, which asks the
 * backend for the group's files of that type and lists them; a type of which the group has no
 * file showing the page's no-result hint.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomDialogActivityTest {

    private final GroupFileMainActivityTest files = new GroupFileMainActivityTest();

    @Before
    public void startBackend() throws Exception {
        files.startBackend();
    }

    @After
    public void endProcess() throws Exception {
        files.endProcess();
    }

    /**
     * Taps the page's file type filter, opens the sheet it starts (checking its title and its five
     * types), taps the type and hands the sheet's result back to the page.
     */
    private void pickFileType(String type) {
        TabCommonFileWithSearchPage page = files.page;
        GroupFileMainActivity screen = files.screen.get();
        page.filterViewController.getFilterTag2().performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BottomDialogActivity.class.getName(), open.intent.getComponent().getClassName());

        BottomDialogActivity sheet = Robolectric.buildActivity(BottomDialogActivity.class, open.intent).setup().get();
        assertEquals(sheet.getString(R.string.search_filter_file_type_title_text),
                ((TextView) sheet.findViewById(R.id.gf_dialog_title)).getText().toString());
        RecyclerView types = sheet.findViewById(R.id.gf_dialog_action_rv);
        List<String> shown = ShownTexts.laidOutTexts(types);
        assertEquals(shown.toString(), 5, types.getChildCount());
        ShownTexts.rowShowing(types, type).performClick();
        assertTrue(sheet.isFinishing());
        Shadows.shadowOf(screen).receiveResult(open.intent, Shadows.shadowOf(sheet).getResultCode(),
                Shadows.shadowOf(sheet).getResultIntent());
    }

    @Test
    public void aFileTypePickedInTheSheetListsTheGroupsFilesOfThatType() throws Exception {
        RecyclerView list = files.openGroupFiles("u1071");

        pickFileType(files.screen.get().getString(R.string.search_filter_file_type_text3));
        List<List<String>> rows = GroupFileMainActivityTest.waitForRows(list, 1);

        JSONObject asked = new JSONObject(files.backend.request(GroupFileMainActivityTest.SEARCH_PATH));
        assertEquals("xls,xlsx", asked.getString("fileExt"));
        assertEquals("ALL#FILE#BY#SENDER", asked.getString("word"));
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Budget 2027.xlsx"));
        TextView typeTag = files.page.filterViewController.getFilterTag2();
        assertEquals(files.screen.get().getString(R.string.search_filter_file_type_text3), typeTag.getText().toString());
        assertTrue(files.page.filterViewController.getFilterReset().isEnabled());
    }

    @Test
    public void aFileTypeTheGroupHasNoneOfShowsTheNoResultHint() throws Exception {
        RecyclerView list = files.openGroupFiles("u1072");

        pickFileType(files.screen.get().getString(R.string.search_filter_file_type_text1));
        View empty = files.page.getView().findViewById(R.id.ll_empty);
        ShownTexts.await(empty::isShown);

        assertEquals("ppt,pptx", new JSONObject(files.backend.request(GroupFileMainActivityTest.SEARCH_PATH))
                .getString("fileExt"));
        assertTrue(empty.isShown());
        assertFalse(list.isShown());
        assertEquals(files.screen.get().getString(R.string.search_main_no_related_results),
                ((TextView) files.page.getView().findViewById(R.id.tvEmptyMsg)).getText().toString());
    }
}
