/*
 * Refreshes the banners of a group chat from stored and server data. The stored banners are read
 * on the db dispatcher, then the group's dynamics are fetched from the server. From those, the
 * last WORKFLOW item and the last NOTICE item are kept. Each kept item takes localParams from its
 * stored counterpart (key 0 for workflow, key 1 for notice), is saved only when it differs, has
 * person details filled, and is then handed to chatView.
 */
package com.galvonex.im.chat.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.android.ui.abstractview.IChatView
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.database.repo.GroupDynamicRepo
import com.galvonex.domain.ChatBannerBean
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.request.GetGroupDynamicsRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatBannerViewModel : ViewModel() {

    /**
     * Must be set before checkAndUpdate runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatView: IChatView

    /**
     * 检查并更新群动态。沿用流程
     * 1. 是否为可显示状态的群组
     * 2. 是否沿用旧数据信息，比较基础数据
     * 3. 同步服务器数据
     * 4. 基于到新数据差异，触发更新ui
     * 5. 补齐新到数据，并刷新
     */
    fun checkAndUpdate(source: String?) {
        // Nothing is launched when the view has no group, the group is not in normal chat state,
        // or its id is null.
        val group = chatView.group?.takeIf { it.isChatNormal }?.groupId ?: return
        viewModelScope.launch {
            //从数据库查询群动态，本地数据查询
            val mapBanners = withContext(OCDDispatchers.dbDispatcher) {
                com.galvonex.database.repo.GroupDynamicRepo.getGroupBanners(group)
            }
            //从服务器同步群动态
            val result = NetManagerKt.request(GetGroupDynamicsRequest(null).also {
                it.setParam(group, 0)
            })
            // On a failed request or an empty list, the stored banners are read but never shown,
            // so the UI stays as it was.
            if (!result.isSuccess) return@launch
            val banners = result.result?.dynamics
            if (banners.isNullOrEmpty()) return@launch
            //分拣banner和审批数据到各自的处理中
            var workflowBean: ChatBannerBean? = null
            var noticeBean: ChatBannerBean? = null
            // When several items share a type, the later one wins, because each match overwrites
            // the variable.
            banners.forEach { newBean ->
                newBean.groupId = group
                if (newBean.isDeleted) {
                    // A deleted item of any type resets the title to the group name.
                    chatView.setChatTitle(chatView.group?.groupName)
                }
                if (newBean.dynamicType == "WORKFLOW") {
                    workflowBean = newBean
                } else if (newBean.dynamicType == "NOTICE") {
                    noticeBean = newBean
                }
            }
            //1.更新审批数据，本地和服务器数据不同才更新
            workflowBean?.also { new ->
                val old = mapBanners[0]
                //沿用本地数据的 localParams
                if (old != null) {
                    // This is copied before isSameDynamic, so both the comparison and the saved
                    // row carry the stored localParams.
                    new.localParams = old.localParams
                }
                withContext(OCDDispatchers.dbDispatcher) {
                    //1.1 更新到最新到数据
                    if (!GroupDynamicRepo.isSameDynamic(new, old)) {
                        GroupDynamicRepo.saveBanner(new)
                    }
                    //1.2 补齐数据
                    GroupDynamicRepo.fillPersonDetails(new)
                }
                //1.3 显示审批数据
                chatView.setBanner(if (new.isDeleted) null else new)
            }
            //2.更新通知
            noticeBean?.also { new ->
                val old = mapBanners[1]
                //沿用本地数据的 localParams
                if (old != null) {
                    new.localParams = old.localParams
                }
                withContext(OCDDispatchers.dbDispatcher) {
                    //2.1 更新到最新到数据
                    if (!GroupDynamicRepo.isSameDynamic(new, old)) {
                        GroupDynamicRepo.saveBanner(new)
                    }
                    //2.2. 补齐数据
                    GroupDynamicRepo.fillPersonDetails(new)
                }
                // Unlike the workflow branch, a deleted notice is still passed on, with false as
                // the second argument.
                chatView.showBanner(new, false)
            }
        }
    }

}
