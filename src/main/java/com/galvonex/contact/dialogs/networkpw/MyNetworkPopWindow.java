/*
 * A full-width drop-down that lists the networks the user has joined, with an empty view and a
 * set-network button, and reports taps to an OnPopWindowClick listener. One shared instance is
 * reused. init builds the views once per context, updateData copies rows into the list the adapter
 * reads, and showAsDropDown opens the window below an anchor, stretching it to the bottom of the
 * screen.
 */
package com.galvonex.contact.dialogs.networkpw;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.galvonex.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MyNetworkPopWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static MyNetworkPopWindow instance = null;

    private ListView listView;
    private LinearLayout emptyView;
    private Context context;
    private OnPopWindowClick clickListener;
    private MyNetworkPopWindowAdapter adapter;
    /**
     * The list height set in the layout, used again whenever there are six rows or fewer.
     */
    private int defaultListHeight;

    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    private List<CompanyContact> contacts = new ArrayList<>();

    private MyNetworkPopWindow() {
    }

    public static MyNetworkPopWindow getInstance() {
        if (instance == null) {
            synchronized (MyNetworkPopWindow.class) {
                instance = new MyNetworkPopWindow();
            }
        }
        return instance;
    }

    /**
     * Builds the window's views for the context (once per context): the network list, its empty
     * view and the set-network button. A tap on the root outside the list closes the window.
     */
    public void init(Context context, OnPopWindowClick clickListener) {
        this.clickListener = clickListener;
        // With the same context and views already built, the views are kept and only the listener
        // above changes.
        if (this.context == context && listView != null) {
            return;
        }
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.popwindow_mynetwork, null);
        listView = root.findViewById(R.id.lv_mynetwork);
        defaultListHeight = listView.getLayoutParams().height;
        emptyView = root.findViewById(R.id.ll_mynetwork_empty);
        adapter = new MyNetworkPopWindowAdapter(context, contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.findViewById(R.id.btn_set_network).setOnClickListener(this);
        root.setOnClickListener(this);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Up to six rows keep the layout height; more rows fix the list at six 60 dp rows. Example: 9
     * networks get 360 dp, and six rows are visible at once.
     */
    private void updateListHeight(int dataSize) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (dataSize <= 6)
            params.height = defaultListHeight;
        else
            params.height = Utils.dp2px(context, 60.0f) * 6;
        listView.setLayoutParams(params);
    }

    public void updateData(List<CompanyContact> companyContactList) {
        // A null list leaves the current rows as they are. An empty list clears them and shows
        // the empty view.
        if (companyContactList == null)
            return;

        // 有数据时隐藏空视图
        if (emptyView != null)
            emptyView.setVisibility(companyContactList.isEmpty() ? View.VISIBLE : View.GONE);

        // Needs init to have run first, because listView and adapter are created there.
        updateListHeight(companyContactList.size());
        contacts.clear();
        contacts.addAll(companyContactList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_set_network) {
            //忽略可能的空指针
            if (clickListener != null)
                clickListener.onSetNetworkClick();
        } else if (id == R.id.rl_popup_root) {
            //消失popwindow
            if (instance != null && instance.isShowing())
                instance.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no rows or no listener there is nothing to report.
        boolean isEmptyData = contacts == null || contacts.isEmpty();
        if (isEmptyData || clickListener == null)
            return;

        // position 包含 HeaderView，需减去其个数
        position -= listView.getHeaderViewsCount();

        //如果点击的是ListView的HeaderView，directly return
        if (position < 0) return;

        // After the header offset, position indexes contacts directly.
        CompanyContact contact = contacts.get(position);
        if (contact == null) return;
        if (clickListener != null)
            clickListener.onItemSelected(contact);

    }

    /**
     * Example: an anchor whose top is at 200 px and which is 150 px tall gives y 350. On a 2000 px
     * screen the window is then 1650 px high, placed at x 0.
     */
    @Override
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = location[1] + anchor.getHeight();
        this.setHeight(ScreenUtils.getScreenHeight() - y);
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
    }

    /**
     * 响应用户的点击事件接口 SetNetworkClick 和 ItemSelected 为两个不同的点击事件响应函数点
     */
    public interface OnPopWindowClick {
        void onSetNetworkClick();

        void onItemSelected(CompanyContact data);
    }

}
