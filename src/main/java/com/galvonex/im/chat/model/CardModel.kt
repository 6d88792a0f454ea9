/*
 * Builds chat card views from card json, keeps one rendered view per message id, and decides from
 * json update times whether that view must be rebuilt. getCardView is the entry point: it returns
 * the cached view or renders one at once, then, if an update is needed, marks the message as
 * pending and renders again in the background from the message's own json, the local card store or
 * the network. Background work runs on OCDSchedulers.userFastScheduler, and results land on the
 * main thread, where the three maps are updated and the fragment or activity is asked to refresh
 * the row. All three maps share msgId keys and are cleared together.
 */
package com.galvonex.im.chat.model

import android.app.Activity
import android.view.View
import com.dornemex.eas.eclite.cache.CardMsgStore
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.im.cardkit.CardInfo
import com.galvonex.im.cardkit.MsgListViewUpdater
import com.galvonex.im.cardkit.RenderedCardMemCacheEntity
import com.galvonex.im.chat.entity.ai.AICardMsgEntity
import com.galvonex.im.chat.present.card.CardUtils
import com.galvonex.im.chat.present.card.ICardInfo
import com.galvonex.im.chat.ui.ChatFragment
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class CardModel {
    /**
     * Nullable, and every add goes through ?., so if it is set to null, later loads still run but
     * are no longer tracked for disposal.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * 已渲染的卡片view缓存
     */
    private val cardViewCache = HashMap<String, RenderedCardMemCacheEntity>()

    /**
     * 已渲染卡片json的更新时间
     */
    private val jsonUpdateTimes = HashMap<String, Long>()

    /**
     * 更新中卡片json的更新时间
     */
    private val pendingUpdateTimes = HashMap<String, Long> ()

    /**
     * 清除model的所有缓存
     */
    fun clearCaches(){
        // Only the maps are cleared; subscriptions already in flight are not disposed, so a render
        // that finishes later writes its view and time back into the caches.
        cardViewCache.clear()
        jsonUpdateTimes.clear()
        pendingUpdateTimes.clear()
    }

    /**
     * 清除某个缓存
     */
    fun removeCaches(msgId: String){
        cardViewCache.remove(msgId)
        jsonUpdateTimes.remove(msgId)
        pendingUpdateTimes.remove(msgId)
    }

    /**
     * Records a json time without a view; getCardView compares against this map, so a matching
     * nonzero time plus a cached view skips re-rendering.
     */
    fun putJsonUpdateTime(msgId: String, l: Long) {
        jsonUpdateTimes[msgId] = l
    }

    /**
     * 子线程生成卡片view，主线程更新Fragment视图
     */
    private fun createCardViewAndSaveCache(info: CardInfo, cardInfo: ICardInfo, viewType: Int, activity: Activity, fragment: ChatFragment?, longClickListener: View.OnLongClickListener?, pos: Int){
        // On the main thread the pending mark is dropped before the time and view are stored, so a
        // later call with the same update time is no longer short-circuited; pos is passed only as
        // a hint for finding the row.
        val disposable = Observable.create<RenderedCardMemCacheEntity> {
            val cardView = CardUtils.createCardView(info.cardJson, cardInfo, viewType, activity,  fragment, longClickListener)
            val cardViewCacheEntity = RenderedCardMemCacheEntity(cardView, info.cardJsonUpdateTime)
            it.onNext(cardViewCacheEntity)
            it.onComplete()
        }
            .subscribeOn(OCDSchedulers.userFastScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { cardViewCacheEntity ->
                pendingUpdateTimes.remove(cardInfo.msgId)
                jsonUpdateTimes[cardInfo.msgId] = info.cardJsonUpdateTime
                cardViewCache[cardInfo.msgId] = cardViewCacheEntity
                // The fragment is preferred over the activity; if neither implements
                // MsgListViewUpdater, the new view sits in the cache and is only seen on the next
                // getCardView call.
                val msgListViewUpdater: MsgListViewUpdater? = fragment as? MsgListViewUpdater
                    ?: (activity as? MsgListViewUpdater)
                YZJLog.debug("im-ai-card",
                    "msgId: "+cardInfo.msgId+", card: "+ cardInfo.cardId+ ", view 创建完毕，msgListViewUpdater: $msgListViewUpdater")
                msgListViewUpdater?.updateByMsgIdAndPosHint(cardInfo.msgId,pos,0, info, "")
            }
        compositeDisposable?.add(disposable)
    }

    /**
     *   获取卡片内容信息（CardInfo）
     *   第一步先从数据库加载 [cardInfo] 对应卡片的CardInfo
     */
    private fun loadCardInfoFromStore(cardInfo: ICardInfo, consumer: Consumer<CardInfo>){
        val disposable = Observable.create<CardInfo> {
            val storeCardInfo = CardMsgStore.getCardInfo(cardInfo.cardId, cardInfo.cardCreateTime)
            it.onNext(storeCardInfo)
            it.onComplete()
        }
            .subscribeOn(OCDSchedulers.userFastScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取卡片内容信息（CardInfo）
     * 第二步从网络请求
     */
    private fun loadCardInfoFromNet(cardInfo: ICardInfo, consumer: Consumer<CardInfo>){
        // updateCardJsonAsync emits an array whose first item is the json string and second the
        // update time, as the casts below show. An empty parse result is filtered out, so the
        // consumer is never called, and errors are only logged. In both cases the pending mark for
        // this msgId stays set.
        val disposable = CardUtils.requestCardInfo(cardInfo.cardId)
            .map { CardUtils.parseCardResponse(it) }
            .filter { it.isNotEmpty() }
            .flatMap {
                CardUtils.updateCardJsonAsync(cardInfo.cardId,it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                consumer.accept(CardInfo(it[0] as String, it[1] as Long, 0))
            }, {
                YZJLog.debug("im-ai-card", "msgId: "+cardInfo.msgId+", card: "+ cardInfo.cardId+ ", 网络请求失败: "+it.message)
            })
        compositeDisposable?.add(disposable)
    }

    /**
     * 获取卡片view
     * 同步执行，如果没有缓存view，render卡片需要时间。
     * 先查询缓存获取view，如果没有，就需要先获取卡片内容数据，然后异步render，render完成后用cache保存view，再手动调用更新Fragment
     *
     * @param cardInfo: 卡片动态内容
     * @param viewType: 卡片viewType
     * @param pos: ui容器的位置，用于更新，刷新，e.g. 消息容器listview或recyclerview的position
     */
    fun getCardView(cardInfo: ICardInfo, viewType: Int, activity: Activity, fragment: ChatFragment?, longClickListener: View.OnLongClickListener?, pos: Int): View? {
        //如果缓存中view为空，肯定需要更新（重新创建）
        //如果缓存view不为空，如果缓存的updateJsonTime和当前msg的updateJsonTime一致，则不需要更新，否则需要
        val rendertCardCache = this.cardViewCache[cardInfo.msgId]
        // A null cache entry or a message without json forces needUpdate to true before any time
        // checks.
        var createdView: View? = rendertCardCache?.view
        //判断是否需要更新，创建卡片view
        var needUpdate = createdView == null || cardInfo.cardJson.isNullOrEmpty()
        val cardCreateTime = cardInfo.cardCreateTime
        val cardUpdateTime = cardInfo.cardUpdateJsonTime
        if(!needUpdate){
            // With no json update time, the creation time decides. For example, created 45000 ms
            // after first login gives 45000 > 30000, so no update; created 10000 ms after gives an
            // update.
            needUpdate = if (cardUpdateTime <= 0) {
                //未下发json修改时间，卡片创建时间比首次登录时间晚30秒以上时不需要更新
                if (cardCreateTime - IMSP.getOrInitFirstLoginTime() > 30 * 1000) false else true
            } else if(jsonUpdateTimes.containsKey(cardInfo.msgId)) {
                val cacheUpdateTime = jsonUpdateTimes[cardInfo.msgId] ?: 0L
                // An update is skipped only when the recorded time is nonzero and equal to the
                // message's time. For example, recorded 500 and message 500 means no update, 500
                // against 600 means update, and a recorded 0 always updates.
                !(cacheUpdateTime != 0L && cardUpdateTime == cacheUpdateTime)
            }else{
                // A cached view with no recorded time is treated as stale.
                true
            }
        }
        YZJLog.debug("im-ai-card","msgId: "+cardInfo.msgId+", card: "+ cardInfo.cardId+ ", needUpdate: "+needUpdate)
        // This renders synchronously on the calling thread, so the caller gets a view now.
        // needUpdate is already true on this path, so the same message also gets a background
        // re-render below.
        if(createdView == null && !cardInfo.cardJson.isNullOrEmpty()){
            createdView = CardUtils.createCardView(cardInfo.cardJson!!, cardInfo, viewType, activity, fragment, longClickListener)
            jsonUpdateTimes[cardInfo.msgId] = cardUpdateTime
            val renderCardMemCacheEntity = RenderedCardMemCacheEntity(createdView, cardUpdateTime)
            cardViewCache[cardInfo.msgId] = renderCardMemCacheEntity
        }
        if(needUpdate){
            // A duplicate request for the same msgId and the same update time returns early; a
            // different time overwrites the mark and starts another render.
            if(pendingUpdateTimes.containsKey(cardInfo.msgId) && pendingUpdateTimes[cardInfo.msgId] != null && pendingUpdateTimes[cardInfo.msgId] == cardUpdateTime){
                YZJLog.debug("im-ai-card","msgId: "+cardInfo.msgId+", card: "+ cardInfo.cardId+ ", 更新中，本次不处理")
                return createdView }  //该json已经在更新中，等待处理完毕
            pendingUpdateTimes[cardInfo.msgId] = cardUpdateTime
            //msg本身有json，先使用json来创建
            if(cardInfo is AICardMsgEntity && !cardInfo.cardJson.isNullOrEmpty()){
                // AI card messages always trust their embedded json and skip the store and
                // network.
                val newCardInfo = CardInfo(cardInfo.cardJson ?: "", cardInfo.cardUpdateJsonTime, 0)
                createCardViewAndSaveCache(newCardInfo, cardInfo, viewType,  activity,  fragment,  longClickListener, pos)
            }else if(cardUpdateTime == cardCreateTime && !cardInfo.cardJson.isNullOrEmpty() && (cardCreateTime - IMSP.getOrInitFirstLoginTime() > 30 * 1000)) {
                //未修改过(cardUpdateTime == cardCreateTime)且msg本身有json，卡片创建时间比首次登录时间晚30秒以上时直接用该json创建
                val newCardInfo = CardInfo(cardInfo.cardJson ?: "", cardInfo.cardUpdateJsonTime, 0)
                // Reached only for a card never edited since creation and created more than 30 s
                // after first login, so its own json is taken as current.
                createCardViewAndSaveCache(newCardInfo, cardInfo, viewType,  activity,  fragment,  longClickListener, pos)
            }else{
                //先从数据库加载该卡片信息，数据库没有json时再通过网络请求
                loadCardInfoFromStore(cardInfo,consumer = Consumer {
                    val storeCardInfoEntity = it
                    if(!storeCardInfoEntity.cardJson.isNullOrEmpty()){
                        //数据库有json，refreshType为1时需要网络请求
                        if(storeCardInfoEntity.needUpdate == 1){
                            // A stored card flagged needUpdate == 1 also triggers a network
                            // refresh. The stored json may still be rendered just below, so two
                            // renders can finish, and whichever lands last stays in the cache.
                            YZJLog.debug("im-ai-card","msgId: "+cardInfo.msgId+", card: "+ cardInfo.cardId+ ", 网络请求，更新数据1")
                            loadCardInfoFromNet(cardInfo,consumer = Consumer {
                                val cardResponse = it
                                if(!cardResponse.cardJson.isNullOrEmpty()){
                                    createCardViewAndSaveCache(cardResponse, cardInfo, viewType,  activity,  fragment,  longClickListener, pos)
                                }
                            })
                        }
                        // When a view is cached, either an equal json or an equal update time is
                        // enough to skip rendering the stored copy.
                        if(cardViewCache[cardInfo.msgId] != null && (storeCardInfoEntity.cardJson == cardInfo.cardJson || storeCardInfoEntity.cardJsonUpdateTime == cardInfo.cardUpdateJsonTime)) {
                            //json相同或者json更新时间相同，则不需要更新
                        }else{
                            //需要更新
                            createCardViewAndSaveCache(storeCardInfoEntity, cardInfo, viewType,  activity,  fragment,  longClickListener, pos)
                        }
                    }else{
                        //数据库没有json，通过网络请求
                        YZJLog.debug("im-ai-card","msgId: "+cardInfo.msgId+", card: "+ cardInfo.cardId+ ", 网络请求，更新数据2")
                        // With no stored json the network is the only source; an empty or failed
                        // response leaves no new view and keeps the pending mark.
                        loadCardInfoFromNet(cardInfo,consumer = Consumer {
                            val cardResponse = it
                            if(!cardResponse.cardJson.isNullOrEmpty()){
                                createCardViewAndSaveCache(cardResponse, cardInfo, viewType,  activity,  fragment,  longClickListener, pos)
                            }
                        })
                    }
                })
            }
        }
        // May be the older cached view, or null when nothing is cached and the message has no
        // json. Any fresher view arrives later through the list refresh.
        return createdView
    }
}
