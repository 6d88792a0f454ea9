/*
 * Tests that a search result list row for a found email shows the sender as its first line, the
 * subject as its second and the body preview as its third, visible line. One SearchInfo wrapping
 * an EmailItemInfo is set into a SearchAdapter, a row is built through getView, and its texts are
 * read from the CommonListItem's ContactInfoHolder.
 */
package com.galvonex.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.galvonex.search.email.bean.EmailItemInfo;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.biz.search.R;
import com.galvonex.im.client.IMClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search result list's rows: a found email shows its sender, its subject and its body preview.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAdapterTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        // The default EventBus is static and outlives each test's Application, so the IM client is
        // unregistered before the next Application registers it again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void anEmailRowShowsItsSubjectAndItsBodyPreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmailItemInfo email = new EmailItemInfo();
        email.getSender().setName("Anna Berg");
        email.setSubject("Quarterly report");
        email.setBodyPreView("The figures are attached.");
        email.setLocalTransTimeFormatData("10:15");
        SearchInfo info = new SearchInfo();
        // The email search type is the row case under test; the email itself is attached through
        // setEmailItemInfo.
        info.searchType = SearchInfo.SEARCHTYPE_EMAIL;
        info.setEmailItemInfo(email);
        SearchParam param = new SearchParam();
        param.setKeyWord("report");
        SearchAdapter adapter = new SearchAdapter(activity, param);
        adapter.setItems(List.of(info));

        // A null convertView makes the adapter build a new row; the FrameLayout only serves as the
        // parent for its layout params.
        View row = adapter.getView(0, null, new FrameLayout(activity));

        ContactInfoHolder holder = ((CommonListItem) row.findViewById(R.id.common_list_item)).getContactInfoHolder();
        assertEquals("Anna Berg", holder.firstLineText.getText().toString());
        assertEquals("Quarterly report", holder.secondLineText.getText().toString());
        // The third line must be both visible and filled with the preview, not just hold the text.
        assertEquals(View.VISIBLE, holder.thirdText.getVisibility());
        assertEquals("The figures are attached.", holder.thirdText.getText().toString());
    }
}
