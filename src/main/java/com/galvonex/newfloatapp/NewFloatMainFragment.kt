/*
 * Lists the user's floating entries and opens or removes them. On each resume it rebuilds one flat
 * list from NewFloatAppManager's data map in three sections: temporary browsing, chat files and
 * applications, each starting with a title row. The adapter is given that same ArrayList, so
 * notifyDataSetChanged redraws it. Opening an entry leads to a file preview, a Flutter
 * notification or a WebActivity, and then the hosting NewFloatBusinessActivity is finished. Hiding
 * or showing the fragment switches the manager's floating icon. onCreateView must run initView
 * before onResume calls initData, so that the adapter and rootLayout exist when the refresh is
 * posted.
 */
package com.galvonex.newfloatapp

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.easyfloat.utils.DisplayUtils
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.flutter.config.FlutterSwitchConfig
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.DensityUtil
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.account.util.AccountUtil
import com.galvonex.common.util.ScreenUtils
import com.galvonex.floatapp.SpacesItemDecoration
import com.galvonex.im.chat.utils.ChatFileDownloadUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.FilePreviewDelegate
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.web.bridge.operation.fileimg.MtpShowFileOperation
import com.galvonex.web.ui.WebActivity
import com.galvonex.web.ui.WebParams
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * closeFloat and the root tap assume the host is NewFloatBusinessActivity. closeFloat catches and
 * logs a failed cast.
 */
class NewFloatMainFragment : KDBaseFragment() {

    private var listView: RecyclerView? = null
    private var adapter: NewFloatAppAdapter? = null
    /**
     * initData clears and refills this same instance rather than reassigning it, and initView
     * hands this instance to the adapter.
     */
    private var items = ArrayList<NewFloatAppItemBean>()
    private var clearButton: TextView? = null

    private var rootLayout: RelativeLayout? = null

    private var floatingTitle: TextView? = null

    private fun initData() {
        // When logged out, the old rows stay as they were and no refresh is posted.
        if (!AccountUtil.isLoggedIn()) {
            return
        }
        // Clearing first makes every call a full rebuild, so repeated resumes do not duplicate
        // rows.
        items.clear()
        val list = NewFloatAppManager
        val data = list.getFloatData()
        val dataMap = data?.dataMap

        dataMap?.let {
            // A missing key gives an empty list, so that section adds no title row.
            val flBean = it.getOrDefault(FloatAppType.BE_BROWSING, arrayListOf())
            // 只取前1个
            if (flBean.size > 0) {
                // Only the first browsing entry is considered. Any later entries in that list are
                // neither shown nor checked for expiry.
                val tempOne = flBean.getOrNull(0)
                tempOne?.let { flItem ->
                    // 判断：时间 >= 2天 → 清除
                    val now = System.currentTimeMillis()
                    // 2*60*60*24*1000 = 172,800,000 ms. An entry added 49 hours ago gives
                    // 176,400,000 ms, which is at least 172,800,000, so it is removed from the
                    // manager and not shown.
                    val twoDays = 2 * 60 * 60 * 24 * 1000L // 2天毫秒数
                    val isExpired = now - flItem.addTime >= twoDays
                    if (isExpired) {
                        // 超过2天，清除
                        list.removeItem(flItem)
                        // 不添加到列表，不显示标题“临时”
                    } else {
                        // 没过期，正常显示
                        items.add(
                            NewFloatAppItemBean(
                                title = FlutterMultiLangModel.getFormattedText("floating_temporary", null)!!,
                                isTitle = true,
                                floatingObject = "", floatingObjectId = ""
                            )
                        )
                        items.add(flItem)
                    }
                }

            }

            val chatFileList = it.getOrDefault(FloatAppType.CHAT_FILE, arrayListOf())
            if (chatFileList.size > 0) {
                // A title row has isTitle=true and empty object ids. The !! throws
                // NullPointerException if the text lookup returns null.
                items.add(
                    NewFloatAppItemBean(
                        title = FlutterMultiLangModel.getFormattedText("floating_chat_file", null)!!,
                        isTitle = true,
                        floatingObject = "", floatingObjectId = ""
                    )
                )
                for (bean in chatFileList) {
                    items.add(bean)
                }
            }

            // This local list shadows the manager reference named list inside the let block.
            val list = it.getOrDefault(FloatAppType.APPLY, arrayListOf())
            if (list.size > 0) {
                items.add(
                    NewFloatAppItemBean(
                        title = FlutterMultiLangModel.getFormattedText("floating_application", null)!!,
                        isTitle = true,
                        floatingObject = "", floatingObjectId = ""
                    )
                )
                for (bean in list) {
                    items.add(bean)
                }
            }
        }

        // The refresh is posted to rootLayout's queue, so it runs on the UI thread. If rootLayout
        // is still null, nothing is notified.
        rootLayout?.post {
            adapter?.notifyDataSetChanged()
        }


    }

    private fun initView(itemView: View) {
        rootLayout = itemView.findViewById(R.ViewId.float_activity_root)
        floatingTitle = itemView.findViewById<TextView>(R.ViewId.tvFloating)

        clearButton = itemView.findViewById(R.ViewId.clear_float)
        listView = itemView.findViewById(R.ViewId.float_list)
        listView?.run {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                SpacesItemDecoration(
                    DensityUtil.dip2px(activity, 4f)
                )
            )
            // Inside run, the bare adapter is the RecyclerView's own property. The fragment field
            // is set through this@NewFloatMainFragment, so later notifyDataSetChanged calls reach
            // this same instance.
            adapter = NewFloatAppAdapter().apply {
                this@NewFloatMainFragment.adapter = this
                setDatas(this@NewFloatMainFragment.items)
                itemClickListener = (object : NewFloatAppAdapter.ItemOnclickListener {
                    override fun onClear(bean: NewFloatAppItemBean?) {
                        bean?.let {
                            val list = NewFloatAppManager
                            list.removeItem(bean)
                            // reloadData rebuilds items synchronously, so the size check below
                            // already reflects the removal.
                            reloadData()
                            // Removing the last entry clears all floats instead of refreshing an
                            // empty list.
                            if (items.size <= 0) {
                                if (activity != null && !activity!!.isFinishing) {
                                    YZJLog.debug("FLOAT_TAG", "showFloatWindow#hideFloat111666")
                                    list.clearAllFloats()
                                }
                            } else {
                                adapter?.notifyDataSetChanged()
                            }

                            // Only BE_BROWSING is tracked as temporary. CHAT_FILE and APPLY are
                            // both reported as fixed.
                            val type = if (bean.type == FloatAppType.BE_BROWSING) "临时浮窗" else "固定浮窗"
                            SensorsManager.FloatingNew.trackFloating(
                                "移除浮窗",
                                type,
                                bean.floatingObject,
                                bean.title,
                                bean.floatingObjectId
                            )
                        }
                    }

                    override fun onOpen(bean: NewFloatAppItemBean?) {
                        if (activity == null || bean == null) {
                            return
                        }
                        when {
                            bean.type == FloatAppType.BE_BROWSING
                                    || bean.type == FloatAppType.CHAT_FILE -> {
                                //文件预览
                                val fileInfo =
                                    GsonUtils.fromJson<KdFileInfo>(bean.detailParams, KdFileInfo::class.java)
                                // detailParams is parsed into a KdFileInfo, which is marked as
                                // launched from the float before the preview uses it.
                                fileInfo.isFromFloat = true
                                val instance = NewFloatAppManager
                                // If the manager is already showing this same fileId from a file
                                // preview, the float page is simply closed and nothing is
                                // reopened.
                                if (instance.isFromFilePreview() && instance.webImpl?.floatId == fileInfo.fileId) {
                                    YZJLog.debug("float_tag", "isSameFileId")
                                    closeFloat()
                                } else {
                                    EventBus.getDefault().post(FloatWebActivityFinishEvent(fileInfo.fileId))
                                    // 添加超过55分钟时先关闭该文件对应的WebView
                                    val currentTime = System.currentTimeMillis()
                                    val es = currentTime - bean.addTime
                                    // 55 minutes = 3,300,000 ms. An entry added 60 minutes ago
                                    // gives 3,600,000 ms, which passes the check, so
                                    // closeWebView(fileId) runs before the new preview starts.
                                    val threeHoursMillis = TimeUnit.MINUTES.toMillis(55) // 55分钟（毫秒）
                                    if (es >= threeHoursMillis) {
                                        YZJLog.debug("float_tag", "isMoreHours")
                                        instance.closeWebView(fileInfo.fileId)
                                    }
                                    FilePreviewDelegate.previewFileWithCallback(
                                        activity,
                                        Cache.getPersonDetailByPersonId(fileInfo.fromUserId),
                                        fileInfo, object : MtpShowFileOperation.ICallBackLookupCommFileHandler {
                                            override fun onSucceed() {
                                                // The float page closes only on success. On failure
                                                // it stays open and shows a toast.
                                                closeFloat()
                                            }

                                            override fun onFailed(errorMsg: String?) {
                                                // A file that is not available locally gets the
                                                // "expired" text instead of the callback's errorMsg.
                                                if (!ChatFileDownloadUtils.isFileAvailableLocally(fileInfo)) {
                                                    val msg =
                                                        FlutterMultiLangModel.getFormattedText("im_file_expired", null)
                                                    ToastUtils.showShortToastText(activity, msg)
                                                } else {
                                                    ToastUtils.showShortToastText(activity, errorMsg)
                                                }
                                            }
                                        })
                                }
                            }
                            bean.type == FloatAppType.APPLY -> {
                                val instance = NewFloatAppManager
                                // The Flutter path posts a finish event for whatever float page is
                                // current, if any, and then notifies Flutter with "open" and the
                                // entry.
                                if (FlutterSwitchConfig.shouldUseFlutter()) {
                                    if (!TextUtils.isEmpty(instance.webImpl?.floatId)) {
                                        EventBus.getDefault().post(FloatWebActivityFinishEvent(instance.webImpl?.floatId ?: ""))
                                    }
                                    instance.notifyFlutter("open", bean)
                                } else {
                                    //原生应用
                                    if (instance.webImpl?.floatId != bean.floatId) {
                                        EventBus.getDefault().post(FloatWebActivityFinishEvent(bean.floatId))
                                        if (this@NewFloatMainFragment.context != null) {

                                            val webParams = GsonUtils.fromJson(
                                                bean.detailParams,
                                                WebParams::class.java
                                            )
                                            webParams?.markWebInitStart() // 新开页面时埋点
                                            WebActivity.start(this@NewFloatMainFragment.context, webParams, null)
                                        } else {
                                            YZJLog.debug("float_tag", "context = null浮窗跳转失败")
                                        }
                                    }
                                }
                                // Both APPLY paths close the float page and turn off the
                                // transition animation. The file path closes it only on success or
                                // when the same file is already shown.
                                closeFloat()
                                requireActivity().overridePendingTransition(0, 0)
                            }
                        }
                        // Tracking runs after every branch. The early return for a null activity
                        // or a null bean skips it.
                        val type =
                            if (bean.type == FloatAppType.BE_BROWSING) "临时浮窗" else "固定浮窗"
                        SensorsManager.FloatingNew.trackFloating(
                            "查看浮窗",
                            type,
                            bean.floatingObject,
                            bean.title,
                            bean.floatingObjectId
                        )

                    }
                })
            }
        }
        clearButton?.run {
            setOnClickListener {
                showClearDialog()
            }
        }
        rootLayout?.run {
            // 点击根布局时关闭浮窗页面
            setOnClickListener {
                // A tap on the background finishes the host directly, without setting isNeedFinish
                // the way closeFloat does.
                if (activity is NewFloatBusinessActivity) {
                    (activity as NewFloatBusinessActivity).finish()
                }

            }
        }

    }

    private fun reloadData() {
        initData()
    }


    private fun hideFloatWindow() {
        activity?.run {
            if (!this.isFinishing) {
                val list = NewFloatAppManager
                list.clearAllFloats()
            }
        }
    }

    private fun showClearDialog() {
        // The dialog is shown only while the activity is alive. Cancel does nothing, and confirm
        // clears all floats through hideFloatWindow.
        if (activity == null || activity!!.isFinishing) return
        DialogFactory.createActivityNormalDialog(
            activity!!,
            "",
            FlutterMultiLangModel.getFormattedText("sure_to_clear_all_floating", null),
            FlutterMultiLangModel.getFormattedText("cancel", null),
            { v: View? -> },
            FlutterMultiLangModel.getFormattedText("confirm", null),
            { v: View? -> hideFloatWindow() },
            true, true
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 加载fragment布局
        val contentView = DataBindingUtil.inflate<ViewDataBinding>(
            inflater, R.layout.fag_float_business_fragment,
            container, false
        ).root
        initView(contentView)
        return contentView
    }

    private fun closeFloat() {
        try {
            // A host of any other type throws ClassCastException here, which the catch below logs.
            val floatActivity = (activity as NewFloatBusinessActivity)
            val fm = floatActivity.supportFragmentManager
            val ft = fm.beginTransaction()
            floatActivity.hideFragment(ft)
            // The flag is set before finish, so onHiddenChanged can read it when the fragment
            // becomes visible again.
            NewFloatBusinessActivity.isNeedFinish = true
            floatActivity.finish()

        } catch (e: Throwable) {

            YZJLog.errorDefault("close float error ${e.message}")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val params = listView?.layoutParams
        // In landscape the list width is the screen width minus the current navigation bar height.
        // In portrait it is the full screen width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val navigationBarHeight = DisplayUtils.getNavigationBarCurrentHeight(requireContext())
            params?.width = ScreenUtils.getScreenWidth() - navigationBarHeight
        } else {
            params?.width = ScreenUtils.getScreenWidth()
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        YZJLog.debug("FLOAT_TAG", "showFloatWindow#hidden:$hidden")
        // When the list is hidden, the manager makes sure the floating icon is shown. When the
        // list is shown again after a close was requested, the icon is hidden.
        if (hidden) {
            val list = NewFloatAppManager
            list.ensureFloatShown()
        } else {
            if (NewFloatBusinessActivity.isNeedFinish) {
                val list = NewFloatAppManager
                list.hideFloatIfShown()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The data is rebuilt on every resume so it reflects changes the manager made elsewhere.
        // The icon is then hidden while the list is visible, and the labels are set again in the
        // current language.
        initData()
        val list = NewFloatAppManager
        list.hideFloatIfShown()

        floatingTitle?.text = FlutterMultiLangModel.getFormattedText("floating", null)
        clearButton?.text = FlutterMultiLangModel.getFormattedText("floating_clear", null)
    }
}
