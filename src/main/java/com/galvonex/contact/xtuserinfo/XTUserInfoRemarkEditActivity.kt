/*
 * Screen for editing one person's remark, which reads its starting text and person id from the
 * "remarks" and "id" intent extras. It focuses the field and shows the keyboard 350 ms after
 * creation. It shows the clear button only while the text has non-whitespace content. Save in the
 * title bar records a tracking event and enqueues a SetPersonInfoRemarkRequest. On success it
 * updates local storage through XTPersonDataHelper and finishes with RESULT_OK, returning the text
 * under "remarks". On failure it shows a toast and stays open.
 */
package com.galvonex.contact.xtuserinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.common.util.KeyboardUtil
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.HandlerUtil
import com.galvonex.contact.request.SetPersonInfoRemarkRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response

import java.util.HashMap

class XTUserInfoRemarkEditActivity : SwipeBackActivity() {
    /**
     * Both views are assigned in onCreate after the layout is set, and reading them earlier
     * throws.
     */
    lateinit var rClear: ImageView
    lateinit var rText: EditText
    /**
     * Stays empty when no "id" extra is given, and saving still sends that empty id.
     */
    private var personId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(
            this,
            R.layout.dialog_user_info_remarks
        )
        fullMyStatusBar()
        initActionBar(this)
        rClear = findViewById(R.id.remarks_clear)
        rText = findViewById(R.id.remarks_text)

        // A missing extra becomes "", and the cursor is placed after the last character.
        val remarks = if (intent.getStringExtra("remarks") == null) "" else intent.getStringExtra(
            "remarks"
        )
        if (remarks != null) {
            rText.setText(remarks)
            rText.setSelection(remarks.length)
        }
        if (intent.getStringExtra("id") != null)
            personId = intent.getStringExtra("id") ?: ""
        HandlerUtil.getHandler().postDelayed({ focusAndShowKeyboard(this@XTUserInfoRemarkEditActivity) },
            350)
        initListener()
    }

    private fun focusAndShowKeyboard(ac: XTUserInfoRemarkEditActivity) {
        rText.requestFocus()
        KeyboardUtil.showKeyboard(ac, rText)
    }


    private fun initListener() {
        // This only turns the button on, and an empty start keeps the layout's own visibility
        // until the first edit.
        if (rText.text.isNotEmpty()) {
            rClear.visibility = View.VISIBLE
        }
        rClear.setOnClickListener {
            rText.setText("")
        }
        rText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

                val str = editable.toString()
                var length = str.length
                var flag = false
                var isSpace: Boolean
                var i = 0
                // Trims characters with codes up to the space from both ends: i skips leading
                // ones, then k steps back over trailing ones. For "  ab ", i ends at 2 and k at 3,
                // giving "ab" and VISIBLE. For "   ", i reaches 3 past k=2, giving an empty
                // sequence and INVISIBLE.
                var k = length - 1
                while (i <= k) {
                    isSpace = if (!flag) str[i].toInt() <= ' '.toInt() else str[k].toInt() <= ' '.toInt()
                    if (!flag) {
                        when {
                            !isSpace -> flag = true
                            else -> i++
                        }
                    } else when {
                        !isSpace -> break
                        else -> k--
                    }
                }
                val trim: CharSequence = str.subSequence(i, k + 1)
                if (trim.toString().isNotEmpty()) {
                    rClear.visibility = View.VISIBLE
                } else {
                    rClear.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Hides the keyboard when the screen loses the foreground, if it is open.
     */
    override fun onPause() {
        super.onPause()
        if (com.galvonex.common.util.KeyboardUtil.isKeyboardShowing(this@XTUserInfoRemarkEditActivity)) {
            com.galvonex.common.util.KeyboardUtil.hideKeyboard(this@XTUserInfoRemarkEditActivity)
        }
    }

    /**
     * 初始化标题栏
     */
    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setTopTitle(resources.getString(R.string.user_info_modify_remarks))
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("btn_save", null))
        // The right title-bar button is the only path to saveRemark.
        mTitleBar.setTopRightClickListener { saveRemark(this) }
    }

    /**
     * 保存修改
     */
    private fun saveRemark(activity: XTUserInfoRemarkEditActivity) {
        // Tracks a fixed label when the field is empty and the typed text otherwise, so the track
        // passed is never empty.
        if (rText.text.toString().isEmpty()) {
            cardTrack("删除")
        } else {
            cardTrack(rText.text.toString())
        }
        val request = SetPersonInfoRemarkRequest(personId,
            rText.text.toString(),
            object : Response.Listener<Boolean>() {
                // The Boolean delivered here is not read, and any success response goes on to the
                // local update.
                override fun onSuccess(boolean: Boolean?) {
                    com.galvonex.common.util.KeyboardUtil.hideKeyboard(activity)
                    val kdDbManager: XTPersonDataHelper = XTPersonDataHelper.getInstance()
                    kdDbManager.updateRemark(
                        activity,
                        rText.text.toString(),
                        personId,
                        object : XTPersonDataHelper.RemarkCallBack {
                            // The screen finishes whatever result the local update reports.
                            override fun onResult(result: Boolean) {
                                if (LoadingDialog.getInstance().isShowing) {
                                    LoadingDialog.getInstance().dismissLoading()
                                }
                                val intent = Intent()
                                // The text is read from the field at callback time, so edits made
                                // while the request is pending are returned.
                                intent.putExtra("remarks", rText.text.toString())
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        })
                }

                override fun onFail(exception: NetworkException) {
                    if (LoadingDialog.getInstance().isShowing) {
                        LoadingDialog.getInstance().dismissLoading()
                    }
                    // The screen stays open with its text intact, so the user can press save
                    // again.
                    ToastUtils.showShortToastText(activity, exception.errorMessage)
                }
            })
        NetManager.getInstance().enqueue(request)
    }

    fun cardTrack(track: String?) {
        val propertyMap = HashMap<String, String?>()
        propertyMap["card_type"] = getString(R.string.sensors_card_type_app)
        // The operation type is added only for a non-empty track, while card_action is always put,
        // even as null.
        if (!TextUtils.isEmpty(track)) propertyMap["card_operation_type"] = "点击备注"
        propertyMap["card_action"] = track
        SensorsManager.track2("clickPersonalcard", propertyMap)
    }
}
