/*
 * Renders the medal row of a user profile: a horizontal list of medals, a medal count, and a
 * tappable area that opens a web page about the user's medals. The holder fixes a horizontal
 * layout manager on the list once. Each bind then creates a fresh adapter, fills it from the item
 * and sets the count. Tapping the check area builds a URL from the item's medal URL and job number
 * and opens it through the web view helper. In one package build the check area is hidden.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoMedalViewItem;
import com.galvonex.ui.adapter.MedalRecycleAdapter;
import com.galvonex.web.ui.LightAppUIHelper;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoMedalViewProvider extends ItemViewProvider<XTUserInfoMedalViewItem, XTUserInfoMedalViewProvider.XTUserInfoMedalViewHolder> {

    private Context context;
    /**
     * Replaced on every bind, so it refers to the adapter of the last row bound.
     */
    private MedalRecycleAdapter medalAdapter;

    public XTUserInfoMedalViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected XTUserInfoMedalViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent) {
        ViewDataBinding vBinding = DataBindingUtil.inflate(inflater, R.layout.xtuserinfo_medal_item_view, parent, false);
        View v = vBinding.getRoot();
        return new XTUserInfoMedalViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull XTUserInfoMedalViewHolder holder,
                                       @NonNull XTUserInfoMedalViewItem item) {

        // A new adapter per bind keeps a recycled row's medals out of this one, and a null medal
        // list leaves the adapter empty.
        medalAdapter = new MedalRecycleAdapter(context);
        if (item.getMedals() != null) {
            medalAdapter.setMedals(item.getMedals());
        }
        holder.medalRecycler.setAdapter(medalAdapter);
        // A blank count leaves the text view as it was.
        if (!StringUtils.isBlank(item.getMedalCount())) {
            holder.medalNumber.setText(item.getMedalCount());
        }
        holder.medalCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The job number is appended as a TgUser query parameter before the whole string
                // is encoded; for a medal URL u and job number 7, the string encoded is
                // u?TgUser=7.
                String url = EncodeUtils.encodeUrl(item.getMedalUrl() + "?TgUser=" + item.getJobNo());
                // Passes the fixed id string together with the encoded URL to the web view helper.
                LightAppUIHelper.startWebWithUrl(context, "100000", url);
            }
        });

        // When the running app's package name matches this one, the check area is hidden. The null
        // check keeps a missing context from throwing here.
        if (context != null && context.getPackageName().equals("com.ocrm.im")) {
            holder.medalCheckLayout.setVisibility(View.GONE);
        }
    }

    static class XTUserInfoMedalViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView medalRecycler;
        private RelativeLayout medalCheckLayout;
        private TextView medalNumber;

        public XTUserInfoMedalViewHolder(View itemView) {
            super(itemView);
            medalCheckLayout = itemView.findViewById(R.id.ll_check_medal);
            medalRecycler = itemView.findViewById(R.id.recycle_medal);
            // Set once when the view is created, so binding only swaps adapters.
            LinearLayoutManager hManager = new LinearLayoutManager(itemView.getContext());
            hManager.setOrientation(RecyclerView.HORIZONTAL);
            medalRecycler.setLayoutManager(hManager);
            medalNumber = itemView.findViewById(R.id.tv_medal_number);
        }
    }
}
