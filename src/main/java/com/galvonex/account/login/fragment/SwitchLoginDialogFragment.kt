/*
 * Offers a bottom sheet of login methods and routes the chosen one. getActionModels turns the list
 * held in the dialog's data into one row per recognised login type, and each row carries that
 * type's actionType. When a row is picked, its model arrives in onActionSelected, which matches
 * the actionType against the same LoginType values. PHONE, EMAIL and JIND_DOU_YUN swap the
 * fragment shown by the host LoginActivity, WPS opens an outside auth scheme, and WE_CHAT logs a
 * report and reads a third-party auth.
 */
package com.galvonex.account.login.fragment

import com.melvenix.android.util.SchemeOutUtil
import com.melvenix.android.util.TrackUtil
import com.ocrm.im.R
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.util.ThirdpartyAccountUtil
import com.galvonex.ui.action.AbsCommActionBottomDialog
import com.galvonex.ui.action.CommActionModel

class SwitchLoginDialogFragment: AbsCommActionBottomDialog() {

    companion object {
        /**
         * Simple class name, exposed through getFragmentTag as this dialog's tag.
         */
        private val tag2: String = SwitchLoginDialogFragment::class.java.simpleName

        fun getFragmentTag() = tag2

        fun newFragment() = SwitchLoginDialogFragment()
    }

    override fun onActionSelected(model: CommActionModel?) {
        // A null model throws here. An actionType that matches no branch below makes the tap do
        // nothing.
        val type = model!!.actionType
        // Branches compare against LoginType.actionType, the same value getActionModels stored in
        // each row, so each row routes back to its own type. The PHONE, EMAIL and JIND_DOU_YUN
        // branches cast activity to LoginActivity and pass the target fragment's simple class name
        // to changeOrNewFragment, so those branches need a LoginActivity host.
        if (type == LoginBaseFragment.LoginType.WE_CHAT.actionType) {
            TrackUtil.logReport("reg_login_WeChat")
            val weChatAuth = ThirdpartyAccountUtil.getInstance().getAccountAuth(1)
            // authData is only read when isAvailable reports true for the current activity;
            // otherwise the tap does nothing beyond the report logged above.
            if (weChatAuth.isAvailable(activity)) {
                weChatAuth.authData
            }
        } else if (type == LoginBaseFragment.LoginType.PHONE.actionType) {
            (activity as LoginActivity).changeOrNewFragment(PhoneLoginFragment::class.java.simpleName)
        } else if (type == LoginBaseFragment.LoginType.EMAIL.actionType) {
            (activity as LoginActivity).changeOrNewFragment(EmailLoginFragment::class.java.simpleName)
        } else if (type == LoginBaseFragment.LoginType.WPS.actionType) {
            // WPS leaves the app's fragments alone and hands the current activity to
            // SchemeOutUtil.
            SchemeOutUtil.openWpsAuth(activity)
        } else if (type == LoginBaseFragment.LoginType.JIND_DOU_YUN.actionType) {
            (activity as LoginActivity).changeOrNewFragment(CirrusCloudLoginFragment::class.java.simpleName)
        }
    }

    override fun getActionModels(): MutableList<CommActionModel> {
        val models: MutableList<CommActionModel> = mutableListOf()
        // the payload carries the login types to offer
        val payload = data
        // A payload that is not a MutableList yields an empty list and so an empty sheet. Inside
        // the list, rows follow the list's order, elements that are not one of the five LoginType
        // values are skipped, and a repeated type gives a repeated row. Example: [PHONE, EMAIL,
        // PHONE] gives three rows: phone, email, phone.
        if (payload is MutableList<*>) {
            payload.forEach {
                if (it == LoginBaseFragment.LoginType.WE_CHAT) {
                    // Every row shares the same text colour and a null last argument; only the
                    // string, icon and actionType differ per type.
                    models.add(CommActionModel(R.string.login_type_we_chat,
                            R.color.text_common_base_1,
                            R.drawable.ic_login_wechat,
                            LoginBaseFragment.LoginType.WE_CHAT.actionType,
                            null))
                } else if (it == LoginBaseFragment.LoginType.PHONE) {
                    models.add(CommActionModel(R.string.login_type_phone,
                            R.color.text_common_base_1,
                            R.drawable.ic_login_telephone,
                            LoginBaseFragment.LoginType.PHONE.actionType,
                            null))
                } else if (it == LoginBaseFragment.LoginType.EMAIL) {
                    models.add(CommActionModel(R.string.login_type_email,
                            R.color.text_common_base_1,
                            R.drawable.ic_login_email,
                            LoginBaseFragment.LoginType.EMAIL.actionType,
                            null))
                } else if (it == LoginBaseFragment.LoginType.WPS) {
                    models.add(CommActionModel(R.string.login_type_wps,
                            R.color.text_common_base_1,
                            R.drawable.login_btn_wps_normal,
                            LoginBaseFragment.LoginType.WPS.actionType,
                            null))
                } else if (it == LoginBaseFragment.LoginType.JIND_DOU_YUN) {
                    models.add(CommActionModel(R.string.login_type_jing_dou_yun,
                            R.color.text_common_base_1,
                            R.drawable.login_btn_youshang_normal,
                            LoginBaseFragment.LoginType.JIND_DOU_YUN.actionType,
                            null))
                }
            }
        }
        return models
    }
}
