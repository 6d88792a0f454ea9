/*
 * Shows and hides an empty-state panel in the message fragment's layout, inflating it from a
 * ViewStub the first time it is shown. The tip text and button are chosen from the filter stored
 * in TeamPrefs. The button's tag holds the localized text it displays, and the click handler
 * compares that tag to either switch the fragment's groupFilterHolder back to all classifies or
 * open GroupSelectListActivity for a result. Callers set the top margin first, then toggle with
 * setNoDataVisible or updateNoDataView. A separate static path sends a move-to-classify request
 * through GroupClassifyManager and, on success, saves the assignment with ClassifyTypeDataHelper.
 */
package com.galvonex.im.group.filter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.client.databinding.FagXtmessageBinding;
import com.melvenix.client.databinding.FilterNoDataLayoutBinding;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.request.SetGroupClassifyV2Request;

import java.util.List;

public class FilterNoDataViewHolder {

    /**
     * Null until the first show; every later use of the panel views relies on it having been set
     * there.
     */
    private View container;
    private TextView tipText;
    private TextView returnButton;
    private ImageView icon;
    private final FagXtmessageBinding binding;
    private FilterNoDataLayoutBinding layoutBinding;
    private NewMsgFragment fragment;
    /**
     * Set to true by showNoDataView and to false by hideView.
     */
    private boolean visible;
    /**
     * Fallback top margin, applied only while the container's own layout params still have a top
     * margin of 0.
     */
    private int topMargin = 0;

    public FilterNoDataViewHolder(@NonNull NewMsgFragment fragment,
                                  @NonNull FagXtmessageBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
    }

    /**
     * Opens the group picker in filter-choose mode, with external groups allowed, and passes the
     * currently stored classify id. The result is delivered to the hosting activity, not to this
     * holder.
     */
    private void startGroupSelect() {
        Intent intent = new Intent(fragment.getActivity(), GroupSelectListActivity.class);
        intent.putExtra("filter_group_choose", true);
        // 是否选择外部群
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("filter_group_choose_classify_id", TeamPrefs.getShellConfigOne());
        fragment.getActivity().startActivityForResult(intent, 998);
    }

    /**
     * 隐藏无数据视图
     */
    private void hideView() {
        // Before the first show the container is null, so hiding then only clears the flag.
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        visible = false;
    }

    /**
     * Logs the outcome and forwards it. The local save runs only when a callback was given and the
     * request succeeded, so a null callBack also skips updating the local store.
     */
    private static void notifyCallBack(final CallBack callBack, final List<SetGroupClassifyV2Request.RequestBean> requestBeans,
                                       final ClassifyTypeDataHelper.InsertCallBack insertCallBack,
                                       boolean success, String error) {
        YZJLog.info("GroupClassifySetActivity#setGroupClassify:" + success);
        if (callBack != null) {
            callBack.onResult(success, error);
            if (success) {
                fetchClassifyForCallBack(requestBeans, insertCallBack);
            }
        }
    }

    /**
     * 将群移到某个分类
     */
    public static void setGroupClassify(final List<SetGroupClassifyV2Request.RequestBean> requestBeans, String toClassifyType, final CallBack callBack, final ClassifyTypeDataHelper.InsertCallBack fetchCallBack) {
        if (requestBeans == null || requestBeans.size() == 0) {
            if (callBack != null) {
                callBack.onResult(true, null);
            }
            return;
        }
        GroupClassifyManager.setGroupClassify(requestBeans, (result, errmsg) -> notifyCallBack(callBack, requestBeans, fetchCallBack, result, errmsg));
    }

    /**
     * 构造默认无数据视图
     */
    private void showDefaultNoData() {
        // -1 is the value showNoDataView treats as not customized.
        showNoDataView(-1);
    }

    /**
     * 构造无数据视图
     */
    private void showNoDataView(int customize) {
        // A ViewStub can be inflated only once, so the binding is cached and reused on every later
        // show.
        ViewStub stub = binding.filterNoDataStub;
        if (layoutBinding == null) {
            layoutBinding = FilterNoDataLayoutBinding.bind(stub.inflate());
        }
        // Looks up the views and attaches the click listener only once, the first time through.
        if (container == null) {
            container = layoutBinding.filterContainer;
            returnButton = layoutBinding.addGroupBtn;
            tipText = layoutBinding.filterTips;
            icon = layoutBinding.filterImg;
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is empty unless a branch below set it, and it must be set with the
                    // same text lookup this comparison uses, or neither action fires.
                    String text = "";
                    if (v.getTag() != null) {
                        text = (String) v.getTag();
                    }
                    //点击返回全部按钮
                    if (TextUtils.equals(text, FlutterMultiLangModel.getFormattedText("retrun_all_group_filter", null))) {
                        if (getFragment(FilterNoDataViewHolder.this) == null) {
                            return;
                        }
                        if (getFragment(FilterNoDataViewHolder.this).groupFilterHolder != null) {
                            getFragment(FilterNoDataViewHolder.this).groupFilterHolder.selectAllClassify();
                        }
                    } else if (TextUtils.equals(text, FlutterMultiLangModel.getFormattedText("add_group_classify_chat", null))) {//点击添加群
                        // 打开群选择界面
                        openGroupSelectFrom(FilterNoDataViewHolder.this);
                    }
                }
            });
        }
        // The margin currently on the params wins if it is nonzero. For example, with params at 0
        // and topMargin at 48, the panel gets 48; a later setTopMargin(96) then has no effect
        // because the params already hold 48.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        int top = params.topMargin == 0 ? topMargin : params.topMargin;
        params.topMargin = top;
        params.setMargins(0, top, 0, 0);
        container.setLayoutParams(params);

        icon.setBackgroundResource(R.drawable.app_img_noapp);
        // Any value other than -1 hides the button and shows one of two generic no-data tips,
        // regardless of the stored filter.
        if (customize != -1) {//定制情况
            returnButton.setVisibility(View.GONE);
            if (fragment.getActivity() != null && fragment.getActivity().getPackageName().equals("")) {
                tipText.setText(FlutterMultiLangModel.getFormattedText("chat_box_has_no_data_msg", null));
            } else {
                tipText.setText(FlutterMultiLangModel.getFormattedText("chat_box_has_no_data", null));
            }
        } else if (GroupFilterConstant.isAll(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("chat_box_has_no_data_msg", null));
        } else if (GroupFilterConstant.isUnread(TeamPrefs.getShellConfigTwo())) {
            // The button stays hidden here, but its tag and text are still prepared for the
            // return-to-all action.
            returnButton.setVisibility(View.GONE);
            returnButton.setTag(FlutterMultiLangModel.getFormattedText("retrun_all_group_filter", null));
            returnButton.setText(FlutterMultiLangModel.getFormattedText("retrun_all_group_filter", null));
            tipText.setText(FlutterMultiLangModel.getFormattedText("has_deal_with_all_msg", null));
        } else if (GroupFilterConstant.isImportant(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("no_important_group", null));
        } else if (GroupFilterConstant.isSingle(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("no_single_group", null));
        } else if (GroupFilterConstant.isGroup(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("no_multi_group", null));
        } else if (GroupFilterConstant.isEcosphere(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("no_ext_group", null));
        } else if (GroupFilterConstant.isRobot(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("chat_box_has_no_data_msg", null));
        } else if (GroupFilterConstant.isNotDisturb(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("chat_box_has_no_data_msg", null));
        } else if (GroupFilterConstant.isSubscribe(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("chat_box_has_no_data_msg", null));
        } else if (GroupFilterConstant.isAppMsg(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("chat_box_has_no_data_msg", null));
        } else if (GroupFilterConstant.isMsgBox(TeamPrefs.getShellConfigTwo())) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("chat_box_has_no_data_msg", null));
        } else if (TextUtils.equals(TeamPrefs.getShellConfigOne(), "6")) {
            returnButton.setVisibility(View.GONE);
            tipText.setText(FlutterMultiLangModel.getFormattedText("no_special_attention", null));
        } else {
            // Only a user-defined classify reaches this branch. The button is shown and tagged
            // with the add-group text, so a click opens the group picker.
            returnButton.setVisibility(View.VISIBLE);
            returnButton.setTag(FlutterMultiLangModel.getFormattedText("add_group_classify_chat", null));
            returnButton.setText(FlutterMultiLangModel.getFormattedText("add_group_classify_chat", null));
            tipText.setText(FlutterMultiLangModel.getFormattedText("no_data_filter_tips", null));
        }
        container.setVisibility(View.VISIBLE);
        visible = true;
    }

    /**
     * Hands the saved assignments and the caller's callback to the data helper unchanged.
     */
    private static void fetchClassifyForCallBack(List<SetGroupClassifyV2Request.RequestBean> requestBeans, ClassifyTypeDataHelper.InsertCallBack fetchCallBack) {
        ClassifyTypeDataHelper.getInstance().saveGroupClassify(requestBeans, fetchCallBack);
    }

    /**
     * 设置顶部margin
     */
    public void setTopMargin(int margin) {
        this.topMargin = margin;
    }

    /**
     * true shows the default variant, the same as updateNoDataView(true, -1).
     */
    public void setNoDataVisible(boolean visible) {
        if (visible) {
            showDefaultNoData();
        } else {
            hideView();
        }
    }

    /**
     * process is passed on as the customize value, so -1 gives the filter-specific text and any
     * other value gives the generic tip.
     */
    public void updateNoDataView(boolean visible, int process) {
        if (visible) {
            showNoDataView(process);
        } else {
            hideView();
        }
    }

    /**
     * Receives the outcome of setGroupClassify on the thread the manager delivers on.
     */
    public interface CallBack {

        void onResult(boolean result, String errmsg);

    }

    /**
     * Static accessor used by the anonymous click listener to reach the fragment.
     */
    static NewMsgFragment getFragment(FilterNoDataViewHolder holder) {
        return holder.fragment;
    }

    /**
     * Static entry used by the click listener to launch the group picker.
     */
    static void openGroupSelectFrom(FilterNoDataViewHolder holder) {
        holder.startGroupSelect();
    }

}
