/*
 * Shows the people passed in by the caller and lets the user remove them, with the count in the
 * title. start() puts the list in the IntentExtraData singleton and launches for a result.
 * initList takes the list out and clears the singleton. On back, the remaining list goes back
 * through the same singleton with RESULT_OK and "intent_is_confirm_to_end" false.
 */
package com.galvonex.contact.personselected.selected;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.SelectHorizontalItemDecoration;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class PersonSelectedActivity extends SwipeBackActivity {

    private PersonSelectedAdapter adapter;

    private void initList() {
        // Read and then cleared at once, so the shared holder does not carry this list to its next
        // user. A null list shows as empty.
        List<PersonDetail> lists = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        IntentExtraData.getInstance().clear();
        if (lists == null) {
            lists = new ArrayList<>();
        }
        adapter = new PersonSelectedAdapter(this, lists);
        RecyclerView rv = findViewById(R.id.act_person_selected_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(SelectHorizontalItemDecoration
                .createDividerDecoration(this, 0, 0));
        rv.setAdapter(adapter);
        // Keeps the title count in step with removals made in the adapter.
        adapter.setOnSizeChangedListener(new PersonSelectedAdapter.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int size) {
                updateTitle(size);
            }
        });
        // Sets the initial count before any removal.
        updateTitle(adapter.getItemCount());
    }

    private void updateTitle(int size) {
        mTitleBar.setTopTitle(AndroidUtils
                .getFormattedString(
                        R.string.personcontact_select_common_view_title, String
                                .valueOf(size)));
    }

    @Override
    public void onBackPressed() {

        Intent backIntent = new Intent();
        // The list returns through the singleton, not the intent, so the caller reads it from
        // IntentExtraData on the result.
        IntentExtraData.getInstance().setData(adapter.getDatas());
        backIntent.putExtra("intent_is_confirm_to_end", false);
        setResult(Activity.RESULT_OK, backIntent);
        // finish() is called directly, with the result already set above.
        finish();
    }

    public static void start(Activity context, List<PersonDetail> personlist,
                             int requestCode) {
        Intent intent = new Intent(context, PersonSelectedActivity.class);
        // Must be stored before the launch, because initList reads it in onCreate.
        IntentExtraData.getInstance().setData(personlist);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_person_selected);
        initActionBar(this);
        // Sends the top-left button through onBackPressed so both exits return the edited list.
        mTitleBar.getTopLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initList();
    }
}
