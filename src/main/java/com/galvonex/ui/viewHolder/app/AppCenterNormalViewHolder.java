/*
 * Binds one app list row from a PortalModel for several screens: boutique lists, the app-center
 * home and a personal more-apps page. Every public bind method first calls bindApp for logo, name,
 * tags, auth markers and profile. Next it picks a button style, bindTeamButton when TeamPrefs
 * reports an app manager and bindPersonalButton otherwise. Last it installs click listeners that
 * pass the captured index and model to the screen's adapter listener. The order condition (FIsFree
 * 1, a non-empty orderUrl, orderState 1, 3, 4 or 5) is checked when the button is styled and again
 * on click, where a manager's tap opens LightAppUIHelper.startBuyApp instead of any listener
 * callback.
 */
package com.galvonex.ui.viewHolder.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.util.AppOperationsUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * 应用中心 首页普通应用
 */
public class AppCenterNormalViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    /**
     * Team rows show addButton, personal rows show rightIcon, and app-center type 3 rows show only
     * moreButton; the bind methods switch these three together.
     */
    public ImageView logo, rightIcon, moreButton;
    public TextView name, detail, typeText, addButton, deleteButton;
    public LinearLayout labelLayout;//应用标签布局
    public View headLayout, footerMore, bottomLine, clickArea, officialIcon;
    public TextView authText, payText, freeText;//认证，付费，免费

    //带认证信息的布局
    public View authTypeLayout;
    public TextView authTypeText;
    public ImageView authTypeIcon;

    public View divider;

    public AppCenterNormalViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.app_center_list_item);
        logo = itemView.findViewById(R.id.app_center_list_item_logo);
        name = itemView.findViewById(R.id.app_center_list_item_tv_name);
        detail = itemView.findViewById(R.id.app_center_list_item_tv_detail);
        labelLayout = itemView.findViewById(R.id.app_center_list_item_label);

        deleteButton = itemView.findViewById(R.id.app_center_list_item_tv_del);
        addButton = itemView.findViewById(R.id.app_center_list_item_tv_add);
        moreButton = itemView.findViewById(R.id.app_center_list_item_more);

        headLayout = itemView.findViewById(R.id.ll_head);
        footerMore = itemView.findViewById(R.id.ll_item_footer_more);//查看更多
        typeText = itemView.findViewById(R.id.tv_type);//分类
        bottomLine = itemView.findViewById(R.id.bottom_line);

        clickArea = itemView.findViewById(R.id.view_clickable);//点击事件区域
        officialIcon = itemView.findViewById(R.id.tv_official);//官方
        authText = itemView.findViewById(R.id.tv_auth);//认证
        payText = itemView.findViewById(R.id.tv_pay);//付费
        freeText = itemView.findViewById(R.id.tv_free);//免费

        authTypeLayout = itemView.findViewById(R.id.include_auth_type);
        // authTypeText and authTypeIcon are searched inside authTypeLayout, so the item layout
        // must contain include_auth_type or this line throws a NullPointerException.
        authTypeText = authTypeLayout.findViewById(R.id.tv_auth_type);
        authTypeIcon = authTypeLayout.findViewById(R.id.iv_auth_type);

        divider = itemView.findViewById(R.id.diverLine);
        rightIcon = itemView.findViewById(R.id.app_center_list_item_right_icon);
    }

    /**
     * Fills the shared part of a row: logo, name, tags, auth markers and profile text. Every
     * public bind method calls it first, so the button logic that follows only has to touch the
     * action area.
     */
    private void bindApp(Activity activity, final PortalModel model) {
        // Boutique apps go to the tagged loader with 7 and a localized recommend label, and other
        // apps go to the plain default-icon loader; both fall back to app_img_app_normal.
        if (model.fIsBout) {
            ImageLoaderUtils.loadRoundedTaggedImage(EContactApplication.getInstance(),
                    7, model.getAppLogo(), logo, R.drawable.app_img_app_normal,
                    FlutterMultiLangModel.getFormattedText("recommend",null));
        } else {
            ImageLoaderUtils.loadDefaultAppIcon(EContactApplication.getInstance(),
                    model.getAppLogo(), logo, R.drawable.app_img_app_normal);
        }
        name.setText(model.getAppName());
        //填充标签
        AppOperationsUtil.fillAppTags(activity, this, model.getTags(), model.getAppNote());
        // bindAuthType returns early only on a null model, and that cannot happen here because the
        // model's fields were already read above.
        bindAuthType(model);
        // TextUtils.isEmpty counts both null and an empty profile as missing, so the detail line
        // collapses with GONE instead of leaving a blank gap. The else branch makes it visible
        // again on recycled rows.
        if (TextUtils.isEmpty(model.FProfile)) {
            detail.setVisibility(View.GONE);
        } else {
            detail.setVisibility(View.VISIBLE);
            detail.setText(model.FProfile);
        }
    }

    /**
     * 显示或隐藏分割线
     *
     * @param showDivider
     */
    private void setDividerVisible(boolean showDivider) {
        // findViewById returns null when the item layout has no diverLine view, so the method then
        // does nothing instead of throwing.
        if (divider == null) {
            return;
        }
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    private void bindAuthType(PortalModel portalModel) {
        if (portalModel == null) {
            return;
        }
        // Reset first, so a recycled row that showed the official badge hides it unless authType
        // is 1.
        officialIcon.setVisibility(View.GONE);
        // Every branch keeps authTypeLayout GONE. authType 1 and 0 still load their localized text
        // and icon into it, and only authType 1 shows officialIcon. Any other value, such as 2,
        // just hides the layout.
        if (portalModel.authType == 1) {
            authTypeLayout.setVisibility(View.GONE);//关闭认证标签
            authTypeText.setText(FlutterMultiLangModel.getFormattedText("app_auth_official",null));
            authTypeIcon.setImageResource(R.drawable.app_authed_official);
            officialIcon.setVisibility(View.VISIBLE);
        } else if (portalModel.authType == 0) {
            authTypeLayout.setVisibility(View.GONE);//关闭认证标签
            authTypeText.setText(FlutterMultiLangModel.getFormattedText("app_auth_yzj",null));
            authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            authTypeLayout.setVisibility(View.GONE);
        }
    }

    //显示添加按钮
    private void bindTeamButton(Activity activity, final PortalModel portalModel, boolean isAdded) {
        // Both colors are read from resources on every bind; fc6 styles the add-type labels and
        // fc2 the added-type labels below.
        final int    primaryColor      = activity.getResources().getColor(R.color.fc6);//extfriend_recommend_add
        final int    warningTextColor  = activity.getResources().getColor(R.color.fc2);//app_detail_1

        // Team rows show addButton and hide the delete, right-icon and more controls, overriding
        // whatever the previous binding of this holder left.
        addButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        if (portalModel.FIsFree == 1) {
            freeText.setVisibility(View.VISIBLE);
        } else {
            freeText.setVisibility(View.GONE);
        }

        // Order case: FIsFree 1, a non-empty orderUrl and orderState 1, 3, 4 or 5 give the
        // app_detail_11 label and return before openStatus is read. For example, FIsFree 1 with
        // orderUrl set and orderState 2 skips this block and falls through to the openStatus
        // checks.
        if (portalModel.FIsFree == 1 && !TextUtils.isEmpty(portalModel.orderUrl)
                &&
                (
                        portalModel.orderState == 1
                                || portalModel.orderState == 3
                                || portalModel.orderState == 4
                                || portalModel.orderState == 5)
        ) {//带订单地址且处于这些订单状态时显示订单按钮
            addButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_11",null));
            addButton.setTextColor(primaryColor);
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
            return;
        }
        // openStatus 1 and 3 fix the label regardless of isAdded, while 0 and 2 defer to isAdded.
        // Any other openStatus matches no branch and keeps the label and style from the previous
        // binding.
        if (portalModel.openStatus == 1) {//可添加
            addButton.setText(FlutterMultiLangModel.getFormattedText("extfriend_recommend_add",null));
            addButton.setTextColor(primaryColor);
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        } else if (portalModel.openStatus == 3) {//已添加
            addButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_1",null));
            addButton.setTextColor(warningTextColor);
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        } else if (portalModel.openStatus == 0 || portalModel.openStatus == 2) {//按是否已添加显示
            if (isAdded) {
                addButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_1",null));
                addButton.setTextColor(warningTextColor);
                addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
            } else {
                addButton.setText(FlutterMultiLangModel.getFormattedText("extfriend_recommend_add",null));
                addButton.setTextColor(primaryColor);
                addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
            }
        }
    }

    //隐藏添加按钮，显示右侧图标
    private void bindPersonalButton(Activity activity, final PortalModel portalModel, boolean isAdded) {
        final int    primaryColor      = activity.getResources().getColor(R.color.fc6);//extfriend_recommend_add
        final int    warningTextColor  = activity.getResources().getColor(R.color.fc2);//app_detail_1

        // Personal rows hide addButton and show rightIcon instead. The label is still set below,
        // so bindPersonalMore can reveal a correctly styled button when the row is selected.
        addButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        freeText.setVisibility(View.GONE);

        // Only isAdded decides the label here; openStatus and order state are not read for
        // personal rows.
        if (!isAdded) {//可添加
            addButton.setText(FlutterMultiLangModel.getFormattedText("extfriend_recommend_add",null));
            addButton.setTextColor(primaryColor);
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        } else {//已添加
            addButton.setText(FlutterMultiLangModel.getFormattedText("app_detail_1",null));
            addButton.setTextColor(warningTextColor);
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        }
    }

    //精品应用
    public void bindBoutique(final Activity activity, final PortalModel portalModel, final int index, final boolean isAdded, boolean showDivider, final BoutiqueAppAdapter.IListener listener) {
        // Manager status is read at bind time to choose the button style and read again in the
        // click handler, so the value at tap time decides whether the order shortcut runs.
        bindApp(activity, portalModel);
        if (TeamPrefs.isAppManager()) {
            bindTeamButton(activity, portalModel, isAdded);
        } else {
            bindPersonalButton(activity, portalModel, isAdded);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TeamPrefs.isAppManager()) {
                    // Same order condition as bindTeamButton. For a manager it opens the purchase
                    // flow and skips the listener entirely, so this path works even when listener
                    // is null.
                    if (portalModel.FIsFree == 1 && !TextUtils.isEmpty(portalModel.orderUrl)
                            &&
                            (
                                    portalModel.orderState == 1
                                            || portalModel.orderState == 3
                                            || portalModel.orderState == 4
                                            || portalModel.orderState == 5)
                    ) {
                        LightAppUIHelper.startBuyApp(activity, portalModel);
                        return;
                    }
                }
                // Without a listener, none of the remaining cases does anything.
                if (listener == null) {
                    return;
                }
                // Dispatch follows the label bindTeamButton chose: an add-type label calls
                // onItemAdd and an added-type label calls onItemRemove. For example, openStatus 2
                // with isAdded true calls onItemRemove. Other openStatus values call nothing.
                if (portalModel.openStatus == 1) {//可添加
                    listener.onItemAdd(index, portalModel);
                } else if (portalModel.openStatus == 3) {//已添加
                    listener.onItemRemove(index, portalModel);
                } else if (portalModel.openStatus == 0 || portalModel.openStatus == 2) {
                    if (!isAdded) {//可添加
                        listener.onItemAdd(index, portalModel);
                    } else {//已添加
                        listener.onItemRemove(index, portalModel);
                    }
                }

            }
        });

        setDividerVisible(showDivider);
        // The whole row reports onItemClick with the index captured at bind time, so the adapter
        // must rebind after items move for the reported position to stay current.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index, portalModel);
                }
            }
        });
    }

    //应用圈首页
    public void bindAppCenter(int type, final Activity activity, final PortalModel portalModel, final int index, final boolean isAdded, boolean showDivider, final AppCenterAdapter.IListener listener) {
        // type only chooses among manager layouts. Non-managers get the personal style, and this
        // method sets no button listener for them.
        bindApp(activity, portalModel);
        if (TeamPrefs.isAppManager()) {
            switch (type) {
                // Type 3 rows swap all action buttons for moreButton, which opens a menu of
                // management options.
                case 3:
                    addButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    freeText.setVisibility(View.GONE);

                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AlertDialog.Builder builder = new HookAlertDialog.Builder(activity);
                            final String[] ss;
                            // reqStatus 0 or 3 puts the personal-page option first, so the list
                            // has three entries; any other reqStatus gives two.
                            if (portalModel.reqStatus == 0 || portalModel.reqStatus == 3) {
                                ss = new String[]{
                                        FlutterMultiLangModel.getFormattedText("shwo_app_to_personal_page",null),
                                        FlutterMultiLangModel.getFormattedText("change_scope",null),
                                        FlutterMultiLangModel.getFormattedText("delete",null)};
                            } else {
                                ss = new String[]{
                                        FlutterMultiLangModel.getFormattedText("change_scope",null),
                                        FlutterMultiLangModel.getFormattedText("delete",null)};
                            }

                            // With a null title the dialog shows only the item list, and
                            // AlertDialog dismisses it when an item is tapped.
                            builder.setTitle(null)
                                    .setItems(ss, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The selection is matched by label text rather than
                                            // position because the entry count varies. Example:
                                            // with reqStatus 1 the list is change_scope, delete,
                                            // so which 0 matches change_scope and calls
                                            // onOpenClick.
                                            if (FlutterMultiLangModel.getFormattedText("shwo_app_to_personal_page",null).equals(ss[which])) {// 在个人主页显示该应用
                                                if (listener != null) {
                                                    listener.onEditClick(index, portalModel);
                                                }
                                            } else if (FlutterMultiLangModel.getFormattedText("change_scope",null).equals(ss[which])) {
                                                if (listener != null) {
                                                    listener.onOpenClick(index, portalModel);
                                                }
                                            } else if (FlutterMultiLangModel.getFormattedText("delete",null).equals(ss[which])) {
                                                if (listener != null) {
                                                    listener.onAddClick(index, portalModel);
                                                }
                                            }
                                        }
                                    });
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    });
                    break;
                default:
                    // Every other type uses the team button style and a click handler with the
                    // same order shortcut as bindBoutique.
                    bindTeamButton(activity, portalModel, isAdded);
                    addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TeamPrefs.isAppManager()) {
                                if (portalModel.FIsFree == 1 && !TextUtils.isEmpty(portalModel.orderUrl)
                                        &&
                                        (
                                                portalModel.orderState == 1
                                                        || portalModel.orderState == 3
                                                        || portalModel.orderState == 4
                                                        || portalModel.orderState == 5)
                                ) {
                                    LightAppUIHelper.startBuyApp(activity, portalModel);
                                    return;
                                }
                            }
                            // After the order check, the handler chooses onRemoveClick or
                            // onItemClick from openStatus and isAdded; openStatus values outside 0
                            // to 3 call nothing.
                            if (listener == null) {
                                return;
                            }

                            if (portalModel.openStatus == 1) {//可添加
                                listener.onRemoveClick(index, portalModel);
                            } else if (portalModel.openStatus == 3) {//已添加
                                listener.onItemClick(index, portalModel);
                            } else if (portalModel.openStatus == 0 || portalModel.openStatus == 2) {
                                if (!isAdded) {//可添加
                                    listener.onRemoveClick(index, portalModel);
                                } else {//已添加
                                    listener.onItemClick(index, portalModel);
                                }
                            }
                        }
                    });
                    break;
            }
        } else {
            bindPersonalButton(activity, portalModel, isAdded);
        }

        // Divider visibility is set for manager and personal rows alike.
        setDividerVisible(showDivider);

    }

    //精品应用
    public void bindBoutiqueList(final Activity activity, final PortalModel portalModel, final int index, final boolean isAdded, boolean showDivider, final BoutiqueAppAdapter.IListener listener) {
        // Binds like bindBoutique: shared row data first, then a style chosen by manager status,
        // the order shortcut on addButton, and onItemClick on the whole row.
        bindApp(activity, portalModel);
        if (TeamPrefs.isAppManager()) {
            bindTeamButton(activity, portalModel, isAdded);
        } else {
            bindPersonalButton(activity, portalModel, isAdded);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TeamPrefs.isAppManager()) {
                    if (portalModel.FIsFree == 1 && !TextUtils.isEmpty(portalModel.orderUrl)
                            &&
                            (
                                    portalModel.orderState == 1
                                            || portalModel.orderState == 3
                                            || portalModel.orderState == 4
                                            || portalModel.orderState == 5)
                    ) {
                        LightAppUIHelper.startBuyApp(activity, portalModel);
                        return;
                    }
                }
                if (listener == null) {
                    return;
                }
                if (portalModel.openStatus == 1) {//可添加
                    listener.onItemAdd(index, portalModel);
                } else if (portalModel.openStatus == 3) {//已添加
                    listener.onItemRemove(index, portalModel);
                } else if (portalModel.openStatus == 0 || portalModel.openStatus == 2) {
                    if (!isAdded) {//可添加
                        listener.onItemAdd(index, portalModel);
                    } else {//已添加
                        listener.onItemRemove(index, portalModel);
                    }
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setDividerVisible(showDivider);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index, portalModel);
                }
            }
        });
    }

    //更多轻应用页
    public void bindPersonalMore(final Activity activity, final PortalModel portalModel, final int index, final boolean isAdded, boolean showDivider, final PersonalMoreAppAdapter.IListener listener, boolean isSelected) {
        // Rows on the personal more-apps page use the personal style whatever the manager status.
        bindApp(activity, portalModel);
        bindPersonalButton(activity, portalModel, isAdded);

        // A selected row swaps the right icon for addButton, which already carries the label
        // chosen from isAdded. No else branch is needed because bindPersonalButton has just reset
        // both views.
        if (isSelected) {
            addButton.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the revealed button calls onItemRemove whatever isAdded is.
                if (listener != null) {
                    listener.onItemRemove(index, portalModel);
                }
            }
        });
        setDividerVisible(showDivider);
        // The row click forwards the bound index and model, and does nothing when no listener is
        // set.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index, portalModel);
                }
            }
        });
    }
}
