package com.galvonex.contact.xtuserinfo;

import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A remark given to a colleague: the remark editor opened from the colleague's card as the card's
 * remarks row opens it (the card's person loading is empty in the tree, so the row never shows and the
 * test starts the editor with the card's intent), the typed remark sent to the backend (a socket on this
 * machine), stored on the colleague and handed back; and a remark the backend refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class XTUserInfoRemarkEditActivityTest {

    private static final String SAVE_REMARK_PATH = "/contact-service/user/saveRemark";

    private LocalBackend backend;
    /** Whether the backend takes a remark. */
    private volatile boolean remarkTaken = true;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            if (!path.endsWith(SAVE_REMARK_PATH)) {
                return null;
            }
            return remarkTaken ? "{\"success\":true,\"data\":true}"
                    : "{\"success\":false,\"error\":\"Remarks are switched off\"}";
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The stored colleague's card open, and the remark editor as its remarks row opens it (no remark yet). */
    private static XTUserInfoRemarkEditActivity openEditorFromCard() {
        XTUserInfoFragmentNewActivity card = XTUserInfoFragmentNewActivityTest.openStoredColleague();
        Intent intent = new Intent(card, XTUserInfoRemarkEditActivity.class);
        intent.putExtra("remarks", "");
        intent.putExtra("id", "p11");
        return Robolectric.buildActivity(XTUserInfoRemarkEditActivity.class, intent).setup().get();
    }

    private static void typeAndSave(XTUserInfoRemarkEditActivity editor, String remark) {
        EditText text = editor.findViewById(R.id.remarks_text);
        assertEquals("", text.getText().toString());
        text.setText(remark);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.remarks_clear).getVisibility());
        ((TitleBar) editor.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
    }

    @Test
    public void aTypedRemarkIsSentStoredAndHandedBackToTheCard() throws Exception {
        XTUserInfoRemarkEditActivity editor = openEditorFromCard();
        typeAndSave(editor, "Lan from QA");
        await(editor::isFinishing);

        JSONObject sent = new JSONObject(backend.request(SAVE_REMARK_PATH));
        assertEquals("p11", sent.getString("id"));
        assertEquals("Lan from QA", sent.getString("remark"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        assertEquals("Lan from QA", Shadows.shadowOf(editor).getResultIntent().getStringExtra("remarks"));
        assertEquals("Lan from QA", XTPersonDataHelper.getInstance().findByIdOrExt("p11").remark);
    }

    @Test
    public void aRemarkTheBackendRefusesKeepsTheEditorOpenWithItsMessage() throws Exception {
        remarkTaken = false;
        XTUserInfoRemarkEditActivity editor = openEditorFromCard();
        typeAndSave(editor, "Lan from QA");
        await(() -> ShadowToast.getLatestToast() != null);

        // The request looks its message up by error code in the contact texts; the tree holds none, so
        // the toast gives the app's general error text rather than the backend's own words.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.modules_errorcode_ort), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(Shadows.shadowOf(editor).getResultIntent());
        assertNull(XTPersonDataHelper.getInstance().findByIdOrExt("p11").remark);
        assertTrue(backend.request(SAVE_REMARK_PATH).contains("Lan from QA"));
    }
}
