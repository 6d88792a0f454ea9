/*
 * Finds the other member of a chat group, caches link-preview blocks in memory and asks the server
 * for a link's title information. fillGroupPersonDetail tries the person loader's cache first and
 * falls back to the stored group members. fetchUrlTitleInfo URL-encodes a block's original
 * address, enqueues a request and passes the result to the caller's ResponseListener.
 */
package com.melvenix.android.service;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.collection.LruCache;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LinkIndentifyGetInfoRequest;
import com.galvonex.utils.MarkBlock;

import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AddCollaboratorsBatchHelper {

    /** The thread the chat's document cards read their roles on, one request after another. */
    public static final java.util.concurrent.ExecutorService EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Maps message id to a titled block and keeps at most 128 entries, dropping the least recently
     * used one first.
     */
    private static final LruCache<String, MarkBlock> blockCache = new LruCache<>(128);

    /**
     * Keeps at most 10 entries. This class only hands it out through getUrlCache.
     */
    private static final LruCache<String, String> urlCache = new LruCache<>(10);

    public static LruCache<String, String> getUrlCache() {
        return urlCache;
    }

    public static LruCache<String, MarkBlock> getBlockCache() {
        return blockCache;
    }

    /**
     * Returns null for an empty id, for no stored members, or when no member other than the
     * current user is found. Each non-self member overwrites the previous result. With members me,
     * B and C, C's detail is returned, and a null lookup for C gives null even if B was found.
     */
    private static PersonDetail findPersonDetail(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<ComUserIds> idsList = XTMessageDataHelper.getGroupUserIds(groupId);
        if (CollectionUtils.isEmpty(idsList)) {
            return null;
        }
        PersonDetail personDetail = null;
        for (ComUserIds userIds : idsList) {
            if (!Me.get().isCurrentMe(userIds)) {
                personDetail = XTPersonDataHelper.getInstance().findByComUserIds(userIds);
            }
        }

        return personDetail;
    }

    /**
     * When neither the cache nor the member tables yield a person, group.mToPersonDetail is left
     * as it was.
     */
    public static void fillGroupPersonDetail(Group group) {
        PersonDetail personDetail = PersonLoader.INSTANCE.getCachedPerson(group.groupId);
        if (personDetail == null) {
            personDetail = findPersonDetail(group.groupId);
        }
        if (personDetail != null) {
            group.mToPersonDetail = personDetail;
        }
    }

    @MainThread
    public static void cacheBlock(String msgId, MarkBlock block) {
        // Blocks without a title are not stored, so a later lookup for that message id finds
        // nothing.
        if (block.titleNotEmpty()) {
            blockCache.put(msgId, block);
        }
    }

    public static String fetchUrlTitleInfo(MarkBlock originBlock, final ResponseListener<MarkBlock> cb) {
        // 获取urlTitle
        String encodeUrl = null;
        // An encoding failure, including a null origin URL, is swallowed and leaves encodeUrl
        // null. The next check then turns that into "-1".
        try {
            encodeUrl = URLEncoder.encode(originBlock.getOriginUrl(), "UTF-8");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(encodeUrl)) {
            // On this path the request is not enqueued and neither listener method is called.
            return "-1";
        }
        LinkIndentifyGetInfoRequest request = new LinkIndentifyGetInfoRequest(encodeUrl,
                new Response.Listener<MarkBlock>() {
                    @Override
                    protected void onSuccess(MarkBlock data) {
                        cb.onSuccess(data);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // The caller is told first. A null exception is still passed on; only the
                        // log line is skipped.
                        cb.onFail(e);
                        if (e != null) {
                            YZJLog.logSilent("AddCollaboratorsBatchThread", "syncUrlTitleInfo onFail " + e.getErrorMessage());
                        }
                    }
                });

        return NetManager.getInstance().enqueue(request);
    }

    public interface ResponseListener<T> {

        void onSuccess(T t);

        void onFail(NetworkException e);
    }
}
