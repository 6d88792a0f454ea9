/*
 * Binds one generic user-info row: a title, a value, optional left and right icons, dividers and
 * right-hand extras. The row's clicks are routed by the attached contact's type. Phone rows dial
 * or toggle the phone mask, email rows open an email app, schema rows open a light app, and other
 * rows report their CommonItemType to the listener. A long press on a phone or email row offers to
 * copy the value. The context must be an Activity, because several paths cast it, and a click
 * listener must be set before rows are clicked.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import badgeview.DisplayUtil;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.utils.XTUserInfoCommonUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.List;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoCommonViewProvider
        extends ItemViewProvider<XTUserInfoCommonViewItem, XTUserInfoCommonViewProvider.UserInfoBaseViewHolder> {

    private Context context;
    private OnUserInfoCommonItemViewClickListener clickListener;

    public XTUserInfoCommonViewProvider(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected UserInfoBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                       @NonNull ViewGroup viewGroup) {
        ViewDataBinding viewDataBinding =
                DataBindingUtil.inflate(inflater, R.layout.xtuserinfo_phone_item_view, viewGroup, false);
        View view = viewDataBinding.getRoot();
        return new UserInfoBaseViewHolder(view);
    }

    /**
     * Reads the appid and urlparam query parameters from the URL and opens the light app with
     * them. An empty URL returns at once. Any exception, such as a failed parse or a context that
     * is not an Activity, is caught, so the tap simply does nothing.
     */
    private void openLightAppUrl(String url){
        if(StringUtils.isEmpty(url)){
            return;
        }
        try{
            Uri uri = Uri.parse(url);
            String appid = uri.getQueryParameter("appid");
            String urlparam = uri.getQueryParameter("urlparam");
            LightAppUIHelper.startWebWithTitle((Activity) context,appid,urlparam);
        }catch (Exception e){

        }
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds. The bounds are therefore set to the
     * drawable's minimum size first; without this the drawable would have empty bounds.
     */
    private void setRightDrawable(TextView view, @DrawableRes int rightDrawableRes) {
        Drawable drawable = context.getResources().getDrawable(rightDrawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * The right-hand container is hidden first. Each of the four right-side extras (right icon,
     * row image, CRM company text, right image) shows it again when that extra is visible. As a
     * result the container is visible exactly when at least one extra is.
     */
    @Override
    protected void onBindViewHolder(@NonNull UserInfoBaseViewHolder holder,
                     @NonNull final XTUserInfoCommonViewItem item) {
        UserInfoBaseViewHolder.getTitleText(holder).setText(item.getTitle());
        UserInfoBaseViewHolder.getValueText(holder).setText(item.getValue());
        UserInfoBaseViewHolder.getRightLayout(holder).setVisibility(View.GONE);

        // -1 is the "no colour" marker from the item, which selects text_common_base_1. Any other
        // value is resolved through SkinManager so the active skin supplies the colour.
        if(item.getValueColor() != -1){
            UserInfoBaseViewHolder.getValueText(holder).setTextColor(SkinManager.INSTANCE.getColor(item.getValueColor()));
        }else {
            UserInfoBaseViewHolder.getValueText(holder).setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        }

        // This runs after the colour choice above, so the two placeholder strings always show in
        // text_common_base_3, even when the item sets its own colour.
        if(TextUtils.equals(item.getValue(), AndroidUtils.getStringRes(R.string.navorg_list_undefing)) || TextUtils.equals(item.getValue(),AndroidUtils.getStringRes(R.string.navorg_list_undefing_1))){
            UserInfoBaseViewHolder.getValueText(holder).setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
        }

        if (item.getLeftIcon() != null) {
            UserInfoBaseViewHolder.getLeftIcon(holder).setVisibility(View.VISIBLE);
            UserInfoBaseViewHolder.getLeftIcon(holder).setImageDrawable(item.getLeftIcon());
        } else {
            UserInfoBaseViewHolder.getLeftIcon(holder).setVisibility(View.GONE);
        }
        if (item.getRightIcon() != null) {
            UserInfoBaseViewHolder.getRightIcon(holder).setVisibility(View.VISIBLE);
            UserInfoBaseViewHolder.getRightLayout(holder).setVisibility(View.VISIBLE);
            UserInfoBaseViewHolder.getRightIcon(holder).setImageDrawable(item.getRightIcon());
        }else {
            UserInfoBaseViewHolder.getRightIcon(holder).setVisibility(View.GONE);
        }
        if (item.isRowImageVisible()) {
            UserInfoBaseViewHolder.getRowImage(holder).setVisibility(View.VISIBLE);
            UserInfoBaseViewHolder.getRightLayout(holder).setVisibility(View.VISIBLE);
        } else {
            UserInfoBaseViewHolder.getRowImage(holder).setVisibility(View.GONE);
        }
        // The drawable is applied only when the item supplies a resource id other than -1.
        if (item.getRightDrawableRes() != -1) {
            setRightDrawable(UserInfoBaseViewHolder.getValueText(holder), item.getRightDrawableRes());
        }
        UserInfoBaseViewHolder.getDivider(holder).setVisibility(item.isDividerVisible() ? View.VISIBLE
                : View.GONE);
        UserInfoBaseViewHolder.getDivideLine(holder).setVisibility(item.isDivideLineVisible() ? View.VISIBLE
                : View.GONE);

        if(item.isCrmCompanyVisible()){
            UserInfoBaseViewHolder.getCrmCompanyText(holder).setVisibility(View.VISIBLE);
            UserInfoBaseViewHolder.getRightLayout(holder).setVisibility(View.VISIBLE);
        }else {
            UserInfoBaseViewHolder.getCrmCompanyText(holder).setVisibility(View.GONE);
        }

        // A holder can be reused between a row that has the right image and one that does not.
        // Both branches therefore write the value text's right margin: 20dp leaves room for the
        // image, and 0 clears it.
        if(item.isRightImageVisible()){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) UserInfoBaseViewHolder.getValueText(holder).getLayoutParams();
            layoutParams.rightMargin = DisplayUtil.dp2px(context,20.0F);
            UserInfoBaseViewHolder.getValueText(holder).setLayoutParams(layoutParams);
            UserInfoBaseViewHolder.getRightImage(holder).setVisibility(View.VISIBLE);
            UserInfoBaseViewHolder.getRightLayout(holder).setVisibility(View.VISIBLE);
        }else {
            UserInfoBaseViewHolder.getRightImage(holder).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) UserInfoBaseViewHolder.getValueText(holder).getLayoutParams();
            layoutParams.rightMargin = DisplayUtil.dp2px(context,0.0F);
            UserInfoBaseViewHolder.getValueText(holder).setLayoutParams(layoutParams);
        }

        // Only a phone contact whose value still contains "****" reacts here. It asks the listener
        // to change the mask with onPhoneMaskToggle(false).
        UserInfoBaseViewHolder.getRightImage(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals(item.getContact().type, "P") && item.getContact().value.contains("****")){
                    clickListener.onPhoneMaskToggle(false);
                }
            }
        });

        // Returning true from a long-click handler tells Android the press was consumed, so the
        // row's click does not also fire. Rows that are not phone or email rows return false and
        // keep the normal behaviour.
        UserInfoBaseViewHolder.getRootLayout(holder).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return showCopyContactDialog(item.getContact());
            }
        });

        UserInfoBaseViewHolder.getRootLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LoginContact contact = item.getContact();
                // A contact without a type is routed by its display name. The remarks row passes
                // its value, or "" when that is null. The station row has no argument. The
                // short-phone row dials only when there is a number. Every other row, including
                // one with no contact at all, goes to onItemClick.
                if (contact == null || StringUtils.isEmpty(contact.type)){
                    if(contact!=null && TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_remarks), contact.name)){
                        clickListener.onRemarksClick(contact.value==null?"":contact.value);
                    }else if (contact!=null && TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_station), contact.name)){
                        clickListener.onStationClick();
                    }else if (contact!=null && TextUtils.equals(AndroidUtils.getStringRes(R.string.user_info_short_phone), contact.name)){
                        if (!TextUtils.isEmpty(contact.value)) {
                            IntentUtils.dial(context,contact.value);
                        }
                    }else {
                        clickListener.onItemClick(item.getType());
                    }
                    return;
                }
                // performClick runs the right icon's handler below, so a tap on a phone row
                // behaves like a tap on its phone icon. An "O" contact opens a light app only when
                // its inputType is "schema"; any other typed contact falls back to onItemClick.
                if ("P".equals(contact.type)) {
                    UserInfoBaseViewHolder.getRightIcon(holder).performClick();
                } else if ("E".equals(contact.type)) {
                    clickListener.onEmailClick(contact.value);
                } else if(contact.type.equals("O")&& TextUtils.equals(contact.inputType,"schema")){
                    openLightAppUrl(contact.uri);
                }else {
                    clickListener.onItemClick(item.getType());
                }
            }
        });

        UserInfoBaseViewHolder.getCrmCompanyText(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onCrmCompanyClick();
            }
        });

        // Setting a listener makes the left icon clickable, so taps on it are consumed there and
        // do not reach the row's own click handler.
        UserInfoBaseViewHolder.getLeftIcon(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Tapping a phone icon dials only when the right image is hidden. The call list holds just
        // this one contact, and the item's link URL is handled after the call starts. When the
        // right image is shown, the tap asks the listener to change the mask instead.
        UserInfoBaseViewHolder.getRightIcon(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginContact contact = item.getContact();
                if (contact == null || StringUtils.isEmpty(contact.type)) {
                    return;
                }
                if ("P".equals(contact.type)) {
                    if (!item.isRightImageVisible()) {
                        List<LoginContact> contacts = new ArrayList<>();
                        contacts.add(item.getContact());
                        XTUserInfoCommonUtils.callContacts((Activity) context, contacts);
                        XTUserInfoCommonUtils.handleLinkUrl((Activity) context, item.getLinkUrl());
                    }else {
                        clickListener.onPhoneMaskToggle(true);
                    }
                } else if ("E".equals(contact.type)) {
                    // The recipient comes from contact.value. The item's link URL is passed as the
                    // first argument and is only forwarded to handleLinkUrl.
                    sendEmail(item.getLinkUrl(), contact);
                }
            }
        });

    }

    /**
     * Shows a one-entry dialog whose label depends on the contact: copy email for "E", copy phone
     * for "P". Choosing it (which == 0) copies contact.value to the clipboard. Any other type, or
     * a missing contact, returns false so the long press is left unhandled.
     */
    private boolean showCopyContactDialog(final LoginContact contact) {
        if (contact == null || StringUtils.isEmpty(contact.type)){
            return false;
        }
        if (!contact.type.equals("E") && !contact.type.equals("P")) {
            return false;
        }
        String copyTypeStr = context.getString(R.string.userinfo_copy_phone);
        if (contact.type.equals("E")) {
            copyTypeStr = context.getString(R.string.userinfo_copy_email);
        }
        new HookAlertDialog.Builder(context)
                .setItems(new String[] { copyTypeStr }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            ActivityUtils.copyToClipboard(context, contact.value);
                        }
                    }
                }).create().show();
        return true;
    }

    private void sendEmail(String email, LoginContact contact) {
        // ACTION_SEND with the "message/rfc822" type limits the chooser to apps that handle email.
        // EXTRA_EMAIL must be a String array, here holding one recipient.
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[] tos = {contact.value};
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_EMAIL, tos);
        intent.setType("message/rfc822");
        ((Activity) context).startActivity(intent);
        // The tracking event and the link handling run after startActivity returns.
        TrackUtil.reportSimpleEvent("contact_info_email");
        XTUserInfoCommonUtils.handleLinkUrl((Activity) context, email);
    }

    /**
     * The handlers call this listener without a null check, so it must be set before any row can
     * be clicked.
     */
    public void setClickListener(OnUserInfoCommonItemViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onPhoneMaskToggle(true) comes from the right icon when the right image is shown.
     * onPhoneMaskToggle(false) comes from the right image when the number is still masked.
     */
    public interface OnUserInfoCommonItemViewClickListener {
        void onEmailClick(String email);

        void onItemClick(CommonItemType type);

        void onPhoneMaskToggle(boolean isShow);

        void onCrmCompanyClick();

        void onStationClick();

        void onRemarksClick(String value);
    }

    /**
     * Every view is looked up once by id. The static accessors let the provider reach them without
     * per-bind lookups.
     */
    static class UserInfoBaseViewHolder extends RecyclerView.ViewHolder {
        private ImageView leftIcon;

        private ImageView rightIcon;
        private TextView titleText;
        private TextView valueText;
        private ImageView rowImage;
        //分割线
        private TextView divider;
        //item之间的分割线
        private View divideLine;
        private View rootLayout;
        private TextView crmCompanyText;
        private ImageView rightImage;
        private View rightLayout;

        UserInfoBaseViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.contact_text);
            valueText = itemView.findViewById(R.id.contact_value);
            leftIcon = itemView.findViewById(R.id.iv_left);
            rightIcon = itemView.findViewById(R.id.iv_right);
            rightLayout = itemView.findViewById(R.id.right_layout);
            rowImage = itemView.findViewById(R.id.ho_row_img);
            divider = itemView.findViewById(R.id.item_divider);
            divideLine = itemView.findViewById(R.id.item_divide_line);
            rootLayout = itemView.findViewById(R.id.rl_common_item_root);
            crmCompanyText = itemView.findViewById(R.id.tv_crmcompany_move);
            rightImage = itemView.findViewById(R.id.userinfo_item_tv_right);
        }

        static ImageView getRowImage(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.rowImage;
        }

        static View getDivideLine(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.divideLine;
        }

        static TextView getDivider(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.divider;
        }

        static ImageView getLeftIcon(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.leftIcon;
        }

        static ImageView getRightIcon(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.rightIcon;
        }

        static TextView getTitleText(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.titleText;
        }

        static TextView getValueText(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.valueText;
        }

        static View getRightLayout(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.rightLayout;
        }

        static View getRootLayout(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.rootLayout;
        }

        static TextView getCrmCompanyText(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.crmCompanyText;
        }

        static ImageView getRightImage(UserInfoBaseViewHolder viewHolder) {
            return viewHolder.rightImage;
        }
    }

    /**
     * The value the click listener receives from onItemClick; a new item starts with Default.
     */
    public enum CommonItemType{
        LoginContact,
        OtherContact,
        Default,
        ColleagueCircle,
        CrmCompany,
        CardPic//名片
    }
}
