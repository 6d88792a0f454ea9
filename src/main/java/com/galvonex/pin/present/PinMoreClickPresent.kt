/*
 * Shows the action sheet for a pinned message and carries out the chosen action. showMoreDialog
 * decides whether the remove and send entries appear and picks the tablet or the phone dialog. It
 * then routes the selected CommActionModel to handleMenuAction (tablet) or handleFileAction
 * (phone). Both handlers read the action's source as an Int: 0 forwards, 1 returns to the message
 * in chat and 2 removes the pin. The phone handler also checks image and video expiry before
 * forwarding, and otherwise acts on the same codes.
 */
package com.galvonex.pin.present

import android.text.TextUtils
import android.util.Pair
import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.galvonex.im.chat.entity.FileMsgEntity
import com.galvonex.im.chat.entity.ImageMsgEntity
import com.galvonex.im.chat.entity.VideoMsgEntity
import com.galvonex.im.chat.present.ChatFilePresent
import com.galvonex.im.chat.utils.ImageOrVideoValidCheckUtil
import com.galvonex.oppobiz.file.validity.FileValidHelper
import com.galvonex.pin.dialog.MultiPinTypeDialog
import com.galvonex.pin.dialog.MultiPinTypePadDialog
import com.galvonex.pin.viewmodel.PinViewModel
import com.galvonex.ui.action.CommActionModel

object PinMoreClickPresent {



    fun showMoreDialog(
        activity: FragmentActivity,
        pinViewModel: PinViewModel,
        filePresent: ChatFilePresent,
        item: RecMessageItem
    ) {
        var show = true
        var isFileValid = true
        // Remove is offered when the current user is a group manager, or when the group does not
        // limit pinning to managers. For example, a non-manager in a managers-only group gets show
        // = false.
        if (pinViewModel.getGroup().isManager(Me.get().id) || !pinViewModel.getGroup().isOnlyManagerCanSetPin()) {
            show = true
        } else {
            show = false
        }

        // Tablets take the send flag straight from the entity's isFileValid, while phones ask
        // filePresent.validateFile.
        if (AutoApplication.isPad(activity)){

            val dialog = MultiPinTypePadDialog(activity)
            dialog.setShowRemove(show)
            //是否显示转发按钮
            if (item is  FileMsgEntity) {
                dialog.setShowSend(item.isFileValid())
            }
            // Tablet selections go to handleMenuAction, which forwards without re-checking expiry.
            dialog.setOnItemListener {
                handleMenuAction(pinViewModel, activity, item, it)
            }

           dialog.show(activity.supportFragmentManager, "multi_forward_mode_df")
        }else {
            val dialog = MultiPinTypeDialog()
            dialog.setShowRemove(show)
            if (item is FileMsgEntity) {
                isFileValid = filePresent.validateFile(activity, item, null, false)
                dialog.setShowSend(isFileValid)
            }else if (item.isGroupNoteMsgType){
                dialog.setShowSend(false)
            }

            dialog.setOnItemListener {
                handleFileAction(item, pinViewModel, activity, it)
            }
            dialog.show(activity.supportFragmentManager, "multi_forward_mode_df")
        }
    }

    private inline fun handleMenuAction(
        pinViewModel: PinViewModel,
        activity: FragmentActivity,
        item: RecMessageItem,
        actionModel: CommActionModel
    ) {
        // The cast throws if source is not an Int, so the dialogs must supply an Int code. Any
        // number other than 0, 1 or 2 does nothing.
        if (actionModel.source as Int == 0) {
            //转发
            pinViewModel.forward(activity, item)
        } else if (actionModel.source as Int == 1) {
            //改用地址方式-回到聊天界面
            pinViewModel.jumpToChat(item, activity)
        } else if (actionModel.source as Int == 2) {
            //移除
            pinViewModel.removePin(item, activity)
        }
    }

    private inline fun handleFileAction(
        item: RecMessageItem,
        pinViewModel: PinViewModel,
        activity: FragmentActivity,
        actionModel: CommActionModel
    ) {
        if (actionModel.source as Int == 0) {
            //转发
            if (item is ImageMsgEntity) {
                val imageMsgEntity = item
                // A positive expireDate means the expiry is known locally, so localValid is
                // recomputed from it and the result is checked at once.
                if (imageMsgEntity.expireDate > 0) {
                    imageMsgEntity.localValid = FileValidHelper.isFileNotValid(imageMsgEntity.expireDate)
                    if (imageMsgEntity.isFileValid()) {
                        pinViewModel.forward(activity, item)
                    } else {
                        // The toast uses the multi-language entry when it is non-empty and
                        // otherwise falls back to the string resource.
                        ToastUtils.showShortToastText(
                            activity,
                            if (TextUtils.isEmpty(FlutterMultiLangModel.multiLangMap["image_expired"]))
                                activity.getString(R.string.image_expired)
                            else FlutterMultiLangModel.multiLangMap["image_expired"]
                        )
                    }
                } else {
                    // Without a known expiry, validity is looked up by file id and send time, and
                    // forwarding happens only inside the callback.
                    ImageOrVideoValidCheckUtil.checkImageValid(
                        Pair(
                            imageMsgEntity.fileId,
                            imageMsgEntity.sendTime
                        )
                    )
                    { isImageValid ->
                        if (isImageValid) {
                            pinViewModel.forward(activity, item)
                        } else {

                            ToastUtils.showShortToastText(
                                activity,
                                if (TextUtils.isEmpty(FlutterMultiLangModel.multiLangMap["image_expired"]))
                                    activity.getString(R.string.image_expired)
                                else FlutterMultiLangModel.multiLangMap["image_expired"]
                            )
                        }
                    }
                }
            } else if (item is VideoMsgEntity && !item.isFileValid()) {
                // Only an invalid video is blocked here; valid videos and all other non-image
                // types reach the forward in the else branch.
                ToastUtils.showShortToastText(
                    activity,
                    if (TextUtils.isEmpty(FlutterMultiLangModel.multiLangMap["video_expired"]))
                        activity.getString(R.string.video_expired)
                    else FlutterMultiLangModel.multiLangMap["video_expired"]
                )
            } else {
                pinViewModel.forward(activity, item)
            }
        } else if (actionModel.source as Int == 1) {
            //改用地址方式-回到聊天界面
            pinViewModel.jumpToChat(item, activity)
        } else if (actionModel.source as Int == 2) {
            //移除
            pinViewModel.removePin(item, activity)
        }
           
    }
}
