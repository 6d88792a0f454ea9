package com.galvonex.contact;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;

import java.util.ArrayList;

/**
 * The outside friends list as a picker: a tapped person goes back to the caller as a one-person
 * list under GardaVexContactActivity.GOTO_EXTRAFRIEND_CONTACT_RESULT.
 */
public class ExtraFrendContactActivity extends OutSideFriendsActivity {

    @Override
    protected void onPersonClicked(PersonDetail detail) {
        ArrayList<PersonDetail> picked = new ArrayList<>();
        picked.add(detail);
        Intent data = new Intent();
        data.putExtra(GardaVexContactActivity.GOTO_EXTRAFRIEND_CONTACT_RESULT, picked);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
