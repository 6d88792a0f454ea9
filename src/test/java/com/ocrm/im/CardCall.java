package com.ocrm.im;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivityTest;
import com.galvonex.userdetail.ui.UserCallDialog;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A voice call as a colleague's card makes one: signed in as user "u" + number on Wi-Fi with the backend's
 * answers, the colleague stored and its card opened, the card's call button tapped and the sheet's OPPO call
 * chosen; the backend has been asked for the room.
 */
public final class CardCall {

    public final SignedInHome signedIn;
    public final XTUserInfoFragmentNewActivity card;

    public CardCall(String number, PersonDetail colleague, String roomPath, Map<String, String> answers) throws Exception {
        signedIn = new SignedInHome(number, answers);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        card = XTUserInfoFragmentNewActivityTest.openStoredColleague(colleague);

        card.findViewById(R.id.voip_btn).performClick();
        String tag = UserCallDialog.class.getCanonicalName();
        ShownTexts.await(() -> card.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment sheet = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(sheet);
        RecyclerView actions = sheet.requireView().findViewById(R.id.gf_dialog_action_rv);
        ShownTexts.laidOutTexts(actions);
        ShownTexts.rowShowing(actions, card.getString(R.string.contact_xtuserinfo_bottom_oppo_call)).performClick();
        ShownTexts.await(() -> signedIn.backend.request(roomPath) != null);
    }
}
