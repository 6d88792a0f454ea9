/*
 * Routes a tap on a Flutter search result to the matching native screen. handleRoute reads the
 * route arguments, switches on the "searchType" string, fills the model object each target expects
 * and passes it to SearchModuleRouter or a related helper. Group and chat-record cases run
 * coroutines on one shared scope. loadGroup finds the group in the local database or fetches it
 * over the network, and only then is a chat opened or a toast shown. jumpToSearchResult uses
 * messageNumFound to choose between opening a single message and opening a "more results" page.
 */
package com.melvenix.android.flutter.channel.biz_search

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.ui.UIutils
import com.melvenix.android.ui.controller.RecodeClickController
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.dao.XTMessageDataHelper
import com.dornemex.eas.eclite.model.ExtOrgInfo
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.PortalModel
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.DocFileUtil
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.chat.present.FilePresent
import com.galvonex.im.chat.utils.UrlCommonUtil
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.network.request
import com.galvonex.request.GroupInfoRequest
import com.galvonex.search.SearchParam
import com.galvonex.search.base.SearchModuleDelegate
import com.galvonex.search.email.bean.EmailItemInfo
import com.galvonex.search.entity.RobotSearchBean
import com.galvonex.search.entity.SearchInfo
import com.galvonex.search.entity.SearchScheduleResultBean
import com.galvonex.search.entity.TTDestInfo
import com.galvonex.search.groupchat.SearchGroupChatRecordMoreActivity
import com.galvonex.search.helper.NoSearchResultCallback
import com.galvonex.search.router.SearchModuleRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SearchResultPageHandler {
  /**
   * Main.immediate resumes each coroutine on the main thread, so the router and toast calls after
   * a withContext switch run on the UI thread. SupervisorJob keeps one failed launch from
   * cancelling the scope, so later routes can still launch. Nothing here cancels the scope, so
   * launched work can outlive the activity that started it.
   */
  private val scope : CoroutineScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

  /**
   * Returns the locally stored group, or else the network result after saving it through the
   * delegate with the given activity. Returns null when neither source has the group.
   */
  private suspend fun loadGroup(groupId : String, activity : Activity) : Group? {
    var refreshGroup: Group? = withContext(OCDDispatchers.dbDispatcher) {
      SearchModuleDelegate.getInstance().findGroup(groupId)
    }
    if (refreshGroup == null) {
      //本地没有时从网络获取，并先把此群数据存入本地
      refreshGroup = request(GroupInfoRequest(groupId)).result ?: null
      if (refreshGroup != null){
        withContext(OCDDispatchers.dbDispatcher) {
          SearchModuleDelegate.getInstance().saveGroup(activity, refreshGroup)
        }
      }
    }
    return refreshGroup
  }

  /**
   * Used for public groups. It looks the group up through XTMessageDataHelper and does not save a
   * network result locally. The chat opens only when the group exists and isEnable is true;
   * otherwise the group QR code page for groupId opens. The chat is opened with the caller-built
   * tempGroup, not the fetched one.
   */
  private fun checkGroup(tempGroup: Group, activity: Activity) {
    scope.launch {
      var targetGroup: Group? = null
      val groupId = tempGroup.groupId
      targetGroup = withContext(OCDDispatchers.dbDispatcher) {
        XTMessageDataHelper.queryGroup(groupId, null, false)
      }
      if (targetGroup == null) {
        val networkTargetGroup = request(GroupInfoRequest(groupId!!)).result
        targetGroup = networkTargetGroup ?: null
      }
      if (targetGroup != null && targetGroup.isEnable) {
        SearchModuleRouter.openGroupChat(activity, tempGroup)
      } else {
        UrlCommonUtil.openGroupQrcode(groupId, true, activity)
      }
    }
  }


  /**
   * Each branch reads its own argument keys and casts them to the expected type, so a value of
   * another type throws at that cast.
   */
  fun handleRoute(options: FlutterBoostRouteOptions) {
    // Returns before any argument is read, so a rapid second tap cannot open a second screen.
    if (UIutils.isDuplicateClick()){
      return
    }

    // This can be null. Branches that use mContext!! throw when there is no current activity,
    // while the others pass the nullable value on to the router.
    val mContext = FlutterBoost.instance().currentActivity()
    val param = options.arguments()
    if (param !== null) {
      // A missing or unrecognised searchType does nothing.
      val type = param["searchType"] as String?
      type?.let {
        when(type){
          "recentlyContact", "contact", "cooperationPerson" ->{
            var personId = param["personId"] as String?
            val openId = param["openId"] as String?
            val eid = param["eid"] as String?
            val photoUrl = param["photoUrl"] as String?
            val name = param["name"] as String?
            if (Me.get().open_eid != eid) {
              personId = Me.getExtId(openId)
            }
            // The operation guide opens for your own entry only when isCurrentMe also agrees;
            // otherwise tapping yourself does nothing.
            if (Me.get().id != personId) {
              /*跳转单人聊天*/
              val person = PersonDetail()
              person.id = personId
              person.openId = openId
              person.eid = eid
              person.photoUrl = photoUrl
              person.name = name
              SearchModuleRouter.openPersonChat(mContext, person)
            } else {
              /*如果是自己*/
              if (Me.get().isCurrentMe(personId)) {
                DocFileUtil.openOperationGuide(FlutterBoost.instance().currentActivity())
              }
            }
          }
          "chatRecordsDetail" -> {
            val groupId = param["groupId"] as String?
            val msgId = param["msgId"] as String?
            val sendTime = param["sendTime"] as String?

            val searchParam = SearchParam()
            // Only the group id, message id and send time are filled in. The SearchParam stays
            // blank, so the keyword and filters copied on the "more" path are its defaults.
            val item = SearchInfo()
            val group = Group()
            group.groupId = groupId
            item.group = group
            val msgItem = RecMessageItem()
            item.message = msgItem
            item.message.msgId = msgId
            item.message.sendTime = sendTime

            val callback = NoSearchResultCallback {
              val reqData = HashMap<String, Any?>()
              val todoSourceId= param["todosourceid"]
              reqData["todosourceid"] = todoSourceId as String
              ChannelManager.getInstance().sendDataEvent("ignoreAtMe", reqData)
            }
            jumpToSearchResult(mContext!!, searchParam, item, callback)
          }
          "chatRecords" -> {
            val groupId = param["groupId"] as String?
            val msgId = param["msgId"] as String?
            val sendTime = param["sendTime"] as String?

            val searchParam = SearchParam()
            val item = SearchInfo()
            val group = Group()
            group.groupId = groupId
            item.group = group
            val msgItem = RecMessageItem()
            item.message = msgItem
            item.message.msgId = msgId
            item.message.sendTime = sendTime
            val callback = NoSearchResultCallback {
              val reqData = HashMap<String, Any?>()
              if (param.containsKey("todosourceid")) {
                val todoSourceId= param["todosourceid"]
                reqData["todosourceid"] = todoSourceId as String
                ChannelManager.getInstance().sendDataEvent("ignoreAtMe", reqData)
              }
            }
            jumpToSearchResult(mContext!!, searchParam, item, callback)
          }
          "group" -> {
            val groupId = param["groupId"] as String?
            val groupName = param["groupName"] as String?
            val publicGroup = param["publicGroup"] as String?

            val g: Group = Group()
            g.groupId = groupId
            g.groupName = groupName
            g.publicGroup = publicGroup
            // Exactly "1" takes the public path, which falls back to the QR code page. Any other
            // value, including null, takes groupCheckBeforeJump, which shows a toast when the
            // group is not found.
            if ("1" == publicGroup) {
              checkGroup(g, mContext!!)
            } else {
              groupCheckBeforeJump(g, mContext!!)
            }
          }
          "schedule" -> {
            val scheduleUrl = param["url"] as String?
            val startDateNumber = param["startDate"] as Long?
            val endDateNumber = param["endDate"] as Long?

            val item = SearchScheduleResultBean()
            item.urlMobile = scheduleUrl
            // Absent dates leave the bean's own defaults in place.
            startDateNumber?.let {
              item.startDate = startDateNumber
            }
            endDateNumber?.let {
              item.endDate = endDateNumber
            }
            SearchModuleRouter.openSchedule(mContext, item, 0)
          }
          "pubAcc" -> {
            val pubAccId = param["pubAccId"] as String?
            val pubAccDetail = PersonDetail()
            pubAccDetail.id = pubAccId
            SearchModuleRouter.openGroupOfPerson(mContext, pubAccDetail)
          }
          "org" -> {
            // The organisation arrives as a nested map; a missing map leaves every field null.
            val org = param["org"] as Map<String, Any?>?

            val orgId = org?.get("id") as String?
            val orgInfoId = org?.get("orgInfoId") as String?
            val orgSpaceId = org?.get("spaceId") as String?
            val orgName = org?.get("name") as String?
            val orgCategory = org?.get("orgCategory") as Int?
            val item = ExtOrgInfo()
            item.id = orgId
            item.orgInfoId = orgInfoId
            item.spaceId = orgSpaceId
            item.name = orgName
            item.orgCategory = orgCategory
            SearchModuleRouter.openOrganization(mContext, item, 0)
          }
          "robot" -> {
            val robot = param["robot"] as Map<String, Any?>?

            val robotId = robot?.get("FRobotID") as String?
            val robotName = robot?.get("FAppName") as String?
            val robotSearchBean = RobotSearchBean()
            robotSearchBean.robotId = robotId
            robotSearchBean.robotName = robotName
            SearchModuleRouter.openRobotChat(mContext, robotSearchBean, 0)
          }
          "shimo" -> {
            val oldShimoUrl = param["url"] as String?
            val shimoTitle = param["title"] as String?
            SearchModuleRouter.openWebPage(mContext, oldShimoUrl, shimoTitle, "100097")
            // The URL is recorded as a recent item after the page has been opened.
            RecodeClickController.saveRecentFromUrl(mContext, oldShimoUrl)
          }
          "file" -> {
            val fileMap = param["file"] as Map<String, Any?>?
            val msgId = param["msgId"] as String?
            val msgType = param["msgType"] as Int?
            val groupId = param["groupId"] as String?
            val fromUserId = param["fromUserId"] as String?

            val searchInfo = SearchInfo()
            searchInfo.searchType = 310
            val msgItem = RecMessageItem()
            searchInfo.message = msgItem
            // The file map is serialised back to JSON because parseFileJson reads it from
            // paramJson together with the sender, message and group ids. fi!! throws when parsing
            // returns null.
            searchInfo.message.paramJson = GsonUtils.toJson(fileMap)
            searchInfo.message.msgId = msgId
            msgType?.let {
              searchInfo.message.msgType = msgType
            }
            searchInfo.message.groupId = groupId
            val group = Group()
            group.groupId = groupId
            searchInfo.group = group
            val fi = KdFileInfo.parseFileJson(searchInfo.message.paramJson, fromUserId, msgId, groupId)
            FilePresent(null).openFile(mContext, fi!!)
          }
          "desk" -> {
            val desk = param["desk"] as Map<String, Any?>?
            val searchInfo = SearchInfo()
            val ttDestInfo = TTDestInfo()
            ttDestInfo.account = desk?.get("account") as String?
            ttDestInfo.name = desk?.get("name") as String?
            searchInfo.ttDestInfo = ttDestInfo
            SearchModuleRouter.assignDesk(mContext, searchInfo, 0)
          }
          "appChild" -> {
            val detailURL = param["detailURL"] as String?
            val appId = param["appId"] as String?
            SearchModuleRouter.openWebPage(mContext, detailURL, param["appName"] as String?, appId)
          }
          "lightApp" -> {
            val portalModel = PortalModel()
            val name = param["appName"] as String?
            val url = param["detailURL"] as String?
            val appId = param["appId"] as String?
            val packageName = param["packageName"] as String?
            val  appDldURL = param["appDldURL"] as String?
            portalModel.detailURL = url
            portalModel.appId = appId
            portalModel.appName = name
            portalModel.packageName = packageName
            portalModel.appDldURL = appDldURL
            // Unlike appChild, this goes through the delegate and also carries the package name
            // and download URL.
            SearchModuleDelegate.getInstance().openLightApp(mContext, portalModel)
          }
          "email" -> {
            val emailUrl = param["url"] as String?
            val name = param["name"] as String?

            val item = EmailItemInfo()
            // Only values that are present are written, so absent ones keep the bean defaults.
            emailUrl?.let {
              item.mobileUrl = emailUrl
            }
            name?.let {
              item.from.name = name
            }
            SearchModuleRouter.openSearchEmail(mContext, item, 0)
          }
        }
      }
    }
  }

  /**
   * A count of 0 or 1 opens the message directly; a count of 3, for example, opens the paged
   * group-record search.
   */
  private fun jumpToSearchResult(activity: Activity, param: SearchParam, info: SearchInfo, callback: NoSearchResultCallback?) {
    if (info.messageNumFound <= 1) {
      clickSearchWebGroupMsgNumEmpty(activity, info, callback)
    } else {
      openMoreSearchPage(activity, param, info)
    }
  }

  /**
   * Copies the caller's keyword, sender, date and person filters into a fresh SearchParam
   * restricted to group messages. The result comes back to the activity's onActivityResult under
   * request code 1001.
   */
  private fun openMoreSearchPage(activity: Activity, param: SearchParam, info: SearchInfo) {
    val more = SearchParam()
    more.isSearchAll = false
    more.keyWord = param.keyWord
    more.senderId = param.senderId
    more.startDate = param.startDate
    more.endDate = param.endDate
    more.limitCount = 0
    more.isSearchGroupMsg = true
    more.messageNumFound = info.messageNumFound
    info.group?.let { g ->
      more.groupId = g.groupId
      more.groupName = g.groupName
    }
    if (!TextUtils.isEmpty(param.personId)) {
      more.personId = param.personId
      more.personName = param.personName
    }
    val intent = Intent()
    intent.putExtra("search_param", more)
    // isSearchGroupMsg was just set to true, so only groupId decides. When info.group is null,
    // groupId stays unset and the generic activity named by class string opens.
    if (more.isSearchGroupMsg && !TextUtils.isEmpty(more.groupId)) {
      intent.setClass(activity, SearchGroupChatRecordMoreActivity::class.java)
    } else {
      intent.setClassName(activity, "com.galvonex.search.forwardingselect.SearchCommonActivity")
    }
    intent.putExtra("searchTime", param.searchTime)
    activity.startActivityForResult(intent, 1001)
  }

  /**
   * An empty groupId is treated as none, which skips loading and leads straight to the toast and
   * callback.
   */
  private fun clickSearchWebGroupMsgNumEmpty(activity: Activity, item: SearchInfo, callback: NoSearchResultCallback?) {
    scope.launch {
      val groupId: String? = item.group?.groupId?.takeIf { it.isNotEmpty() }
      var refreshGroup: Group? = groupId?.let { loadGroup(it,activity) }

      if (null != refreshGroup && groupId != null) {
        // Prefers the single message and falls back to the first entry of messageList. If both are
        // missing, nothing happens and no toast is shown.
        val message = item.message ?: item.messageList?.firstOrNull()?.message
        if (message != null) {
          SearchModuleRouter.openChatMessage(activity, groupId, message.msgId, message.sendTime)
        }
      } else {
        // Shown whenever the group could not be found locally or remotely, followed by the
        // optional callback.
        ToastUtils.showShortToastText(activity, activity.getString(R.string.m_search_out_of_group_tips))
        callback?.onNoResult()
      }
    }
  }

  /**
   * groupId!! throws when the route gave no groupId. The chat opens with the caller-built group,
   * and the loaded group only confirms that it exists.
   */
  private fun groupCheckBeforeJump(group: Group, activity: Activity) {
    scope.launch {
      val refreshGroup =  loadGroup(group.groupId!!, activity)
      refreshGroup?.let {
        SearchModuleRouter.openGroupChat(activity, group)
      } ?: run {
        // The message comes from the Flutter multi-language text table rather than Android
        // resources.
        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getText("group_robot_error_no_group", null))
      }
    }
  }
}
