/*
 * Helpers for a person's profile: whether they are the signed-in user or can be managed,
 * conversion of assigned leaders into leader beans, the status badge on their avatar, and a call
 * sheet for a phone number. callContacts builds the XTUserInfoCommonUtils$1 listener and hands it
 * to showCallDialog. updateAvatarBadge reads a size and delegates to updateBadge, which picks the
 * expired or leave badge.
 */
package com.galvonex.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.domain.AssignLeaderBean;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.account.login.LoginContact;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.userdetail.ui.UserCallPadDialog;

import java.util.ArrayList;
import java.util.List;

public class XTUserInfoCommonUtils {

    /**
     * Offers the first phone contact with a number in the call sheet; choosing it dials that number.
     */
    public static void callContacts(Activity activity, List<LoginContact> loginContacts) {
        // loginContacts must not be null. Only the first non-null phone contact with a non-empty
        // value is offered, and the method returns right after; otherwise nothing is shown.
        for (LoginContact contact : loginContacts) {
            if (contact != null && LoginContact.TYPE_PHONE.equals(contact.type) && !StringUtils.isEmpty(contact.value)) {
                XTUserInfoCommonUtils$1 listener = new XTUserInfoCommonUtils$1();
                listener.activity = activity;
                listener.phoneNumber = contact.value;
                // Row text is the localized text for the key, a space, then the same number the
                // listener will dial.
                showCallDialog(FlutterMultiLangModel.getFormattedText("app_expired_call", null) + " " + contact.value, listener, activity);
                return;
            }
        }
    }

    public static List<LeaderBean> convertToLeaderBeans(List<AssignLeaderBean> list) {
        List<LeaderBean> listData = new ArrayList();
        // Null or empty input gives an empty list, never null. Entries keep their order and get
        // fixed type and fromType values.
        if ((list != null) && (list.size() > 0)) {
            for (int j = 0; j < list.size(); j++) {
                LeaderBean bean = new LeaderBean();
                bean.type = 3;
                bean.personId = list.get(j).personId;
                bean.photoUrl = list.get(j).photoUrl;
                bean.personName = list.get(j).personName;
                bean.fromType = 2;
                listData.add(bean);
            }
        }
        return listData;
    }

    public static boolean isCurrentUser(PersonDetail pDetail) {
        return (pDetail != null)
                && (!StringUtils.isEmpty(pDetail.id))
                && ((Me.get().id.equals(pDetail.id)) || (Me.get().getUserId().equals(pDetail.id)));
    }

    public static boolean canManageUser(PersonDetail pDetail) {
        if (pDetail == null) return false;
        // Order matters: an external friend is manageable before any other check, while an
        // external or inactive person is refused even for an admin. A non-admin may manage only
        // someone with admin right who is not themselves.
        if (pDetail.isExtFriend()) return true;
        if (pDetail.getComUserIds().isExtPerson()) return false;
        if (!pDetail.isAcitived()) return false;

        if (Me.get().isAdmin()) {
            return true;
        }
        return (pDetail.isAdminRight())
                && (!isCurrentUser(pDetail));
    }

    /**
     * Shows the localized expired text, sized imageWidth by imageWidth, only when cacheUserMode is
     * false; updateBadge always passes false.
     */
    private static void updateExpiredBadge(BadgeView badge, boolean cacheUserMode, int imageWidth) {
        if (badge == null) {
            return;
        }
        if (cacheUserMode) {
            badge.hide();
            return;
        }

        badge.setText(FlutterMultiLangModel.getFormattedText("user_is_expired", null));
        badge.show(imageWidth, imageWidth);
    }

    /**
     * Mirror of updateExpiredBadge: shows the leave text only when cacheUserMode is true, which is
     * what updateBadge passes.
     */
    private static void updateLeaveBadge(BadgeView badge, boolean cacheUserMode, int imageWidth) {
        if (badge == null) {
            return;
        }
        if (!cacheUserMode) {
            badge.hide();
            return;
        }

        badge.setText(FlutterMultiLangModel.getFormattedText("user_is_leave", null));
        badge.show(imageWidth, imageWidth);
    }

    public static void updateAvatarBadge(BadgeView badge, PersonDetail pDetail) {
        // badge must be non-null here, because its context is read before updateBadge checks for
        // null. The dimension is cut to whole pixels.
        updateBadge(badge, pDetail, (int) badge.getContext().getResources().getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
    }

    public static void updateBadge(BadgeView badge, PersonDetail pDetail, int imageWidth) {
        if (badge == null) {
            return;
        }
        if (pDetail == null) {
            return;
        }
        String personId = pDetail.id;
        // Only Me's id is compared here, so the signed-in user's own avatar shows no badge.
        if ((personId != null) && (personId.equals(Me.get().id))) {
            badge.hide();
            return;
        }

        badge.hide();
        // A badge appears only for an inactive person with a non-empty name: expired text if
        // isExpired, else leave text. Every other case stays hidden.
        if ((!pDetail.isAcitived()) && (!StringUtils.isEmpty(pDetail.name))) {
            if (pDetail.isExpired()) {
                updateExpiredBadge(badge, false, imageWidth);
            } else {
                updateLeaveBadge(badge, true, imageWidth);
            }
        } else {
            badge.hide();
        }
    }

    public static void handleLinkUrl(Activity activity, String phoneNumber) {
    }

    public static void showCallDialog(String phone, final UserCallDialog.DialogContentItemListener itemListener,Activity activity) {
        List<String> list = new ArrayList<>();
        list.add(phone);
        try {
            // activity must be a FragmentActivity. A failed cast or any other exception is caught,
            // so the dialog just does not appear. Each dialog is tagged with its class's canonical
            // name.
            if (AutoApplication.isPad(activity)) {
                // 平板
                UserCallPadDialog
                        .newInstance(activity)
                        .setContentItemListener(itemListener)
                        .withData(list)
                        .show(((FragmentActivity) activity).getSupportFragmentManager(), UserCallPadDialog.class.getCanonicalName());
            } else {
                // 手机
                UserCallDialog
                        .newInstance()
                        .setContentItemListener(itemListener)
                        .withData(list)
                        .show(((FragmentActivity) activity).getSupportFragmentManager(), UserCallDialog.class.getCanonicalName());
            }
        }catch (Exception ignored){}

    }

}
