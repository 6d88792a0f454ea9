package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.Constants;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.databinding.ListAuthTypeItemBinding;
import com.ocrm.im.R;

/**
 * 选择认证类型: a company, an institution or another organisation. A tap opens the input screen
 * for that type; once it has submitted, the picked type goes back to the caller as choose_type.
 */
public class EnterpriseAuthTypeActivity extends SwipeBackActivity {

    /**
     * The request code EnterpriseAuthInputActivity.actionAuth starts the input screen with.
     */
    private static final int REQUEST_AUTH_INPUT = 5;

    private static final String[] TYPES = {Constants.CHOOSE_TYPE_ENTERPRISE, Constants.CHOOSE_TYPE_NAVORG,
            Constants.CHOOSE_TYPE_ORGANIZATION};

    private String chooseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_auth_type);
        initActionBar(this);
        // Same order as TYPES.
        String[] labels = {Constants.enterpriseImLabel, Constants.institutionsLabel, Constants.otherOrgLabel};
        LinearLayout typeList = findViewById(R.id.ll_auth_types);
        for (int i = 0; i < TYPES.length; i++) {
            final String type = TYPES[i];
            ListAuthTypeItemBinding item = ListAuthTypeItemBinding.inflate(getLayoutInflater(), typeList, true);
            TextView name = item.getRoot().findViewById(R.id.tv_auth_type);
            name.setText(labels[i]);
            item.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseType = type;
                    EnterpriseAuthInputActivity.actionAuth(EnterpriseAuthTypeActivity.this, type);
                }
            });
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_company_auth);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen leaves this list open for another pick.
        if (requestCode == REQUEST_AUTH_INPUT && resultCode == Activity.RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("choose_type", chooseType);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }
}
