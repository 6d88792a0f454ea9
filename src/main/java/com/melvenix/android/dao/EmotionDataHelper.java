/*
 * Converts between the EmotionDBEntity objects callers use and the Emoji rows of the MtpDatabase
 * emoji DAO. After a write, it notifies observers of MelvenixProvider.EMOTION_URI. Entities
 * without a pack or an emotion id are dropped during conversion. A write whose converted list is
 * empty does nothing and notifies no one. batchMoveEmotions reorders stored "custom" emojis by
 * reading them, setting new order and time, and writing them back through replaceEmotions.
 */
package com.melvenix.android.dao;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openapi.customemotion.BatchmoveEmotionsReq;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.database.MtpDatabase;
import com.galvonex.database.dao.EmojiDao;
import com.galvonex.database.entity.Emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionDataHelper {

    /**
     * Used only to reach the ContentResolver for change notifications.
     */
    private final Context context;

    public EmotionDataHelper(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each call from the MtpDatabase singleton rather than cached.
     */
    private EmojiDao emojiDao() {
        return MtpDatabase.getInstance().getEmojiDao();
    }

    @NonNull
    private static EmotionDBEntity toEntity(Emoji emoji) {
        EmotionDBEntity entity = new EmotionDBEntity();
        entity.setEmotionPack(emoji.getPack());
        entity.setUserId(Me.get().getUserId());
        entity.setType(emoji.getEmojiType());
        entity.setOrder(emoji.getEmojiOrder());
        entity.setMd5(emoji.getMd5());
        entity.setEmotionId(emoji.getEmojiId());
        entity.setTime(String.valueOf(emoji.getLastTime()));
        entity.setStaticThumbnailId(emoji.getStaticThumbnailId());
        entity.setDynmicThumbnailId(emoji.getDynamicThumbnailId());
        return entity;
    }

    private void notifyChanged() {
        context.getContentResolver().notifyChange(MelvenixProvider.EMOTION_URI,
                null);
    }

    @Nullable
    private static Emoji toEmoji(EmotionDBEntity entity) {
        if (entity.getEmotionPack() == null || entity.getEmotionId() == null) {
            return null;
        }
        // A null or unparsable time falls back to 0; for example "abc" throws
        // NumberFormatException, which is caught.
        long lastTime = 0;
        try {
            lastTime = Long.parseLong(entity.getTime());
        } catch (Exception e) {
        }
        return new Emoji(entity.getEmotionPack(),
                entity.getEmotionId(),
                entity.getType(),
                entity.getOrder(),
                lastTime,
                StringUtils.nullToEmpty(entity.getStaticThumbnailId()),
                StringUtils.nullToEmpty(entity.getDynmicThumbnailId()),
                StringUtils.nullToEmpty(entity.getMd5()));
    }

    @NonNull
    private static List<Emoji> toEmojiList(List<EmotionDBEntity> entityList) {
        if (entityList == null || entityList.isEmpty()) {
            return Collections.emptyList();
        }
        final List<Emoji> result = new ArrayList<>(entityList.size());
        for (EmotionDBEntity entity : entityList) {
            Emoji emoji = toEmoji(entity);
            if (emoji != null) {
                result.add(emoji);
            }
        }
        return result;
    }

    public void insertEmotions(List<EmotionDBEntity> emotionDBEntities) {
        List<Emoji> list = toEmojiList(emotionDBEntities);
        if (list.isEmpty()) {
            return;
        }
        // An emoji already stored under the same key is replaced.
        emojiDao().insert(list.toArray(new Emoji[0]));
        notifyChanged();
    }

    public void replaceEmotions(List<EmotionDBEntity> emotions) {
        List<Emoji> list = toEmojiList(emotions);
        if (list.isEmpty()) {
            return;
        }
        // Stored emojis are updated in place, new ones inserted.
        emojiDao().upsert(list.toArray(new Emoji[0]));
        notifyChanged();
    }

    public void deleteEmotions(List<EmotionDBEntity> emotions) {
        List<Emoji> list = toEmojiList(emotions);
        if (list.isEmpty()) {
            return;
        }
        // Notifies only when at least one row was removed, whereas insert and replace notify after
        // any non-empty write.
        if (emojiDao().delete(list.toArray(new Emoji[0])) > 0) {
            notifyChanged();
        }
    }


    @NonNull
    public List<EmotionDBEntity> getEmotions(String type) {
        List<Emoji> list = emojiDao().findByPack(type);
        List<EmotionDBEntity> result = new ArrayList<>(list.size());
        for (Emoji emoji : list) {
            result.add(toEntity(emoji));
        }
        return result;
    }


    public void batchMoveEmotions(List<BatchmoveEmotionsReq.BatchMoveBean> datas) {
        if(datas == null || datas.isEmpty()) {
            return;
        }
        List<EmotionDBEntity> entities = getEmotions("custom");
        if(entities.isEmpty()) {
            return;
        }
        // putIfAbsent keeps the first entity when two share an id, and a null id is keyed as an
        // empty string.
        Map<String, EmotionDBEntity> emotionMap = new HashMap<>(entities.size());
        for(EmotionDBEntity entity : entities) {
            emotionMap.putIfAbsent(StringUtils.nullToEmpty(entity.getEmotionId()), entity);
        }
        List<EmotionDBEntity> willUpdate = new ArrayList<>(datas.size());
        // One timestamp is shared by every moved emoji.
        long now = System.currentTimeMillis();
        // Beans whose id matches no stored custom emoji are ignored.
        for(BatchmoveEmotionsReq.BatchMoveBean bean : datas) {
            EmotionDBEntity entity = emotionMap.get(StringUtils.nullToEmpty(bean.getEmojiId()));
            if(entity != null) {
                entity.setOrder(bean.getOrder());
                //强制更新
                entity.setTime(String.valueOf(now));
                willUpdate.add(entity);
            }
        }
        if(willUpdate.isEmpty()) {
            return;
        }
        // Writes through upsert, so the moved emojis are updated in place, and observers are
        // notified once.
        replaceEmotions(willUpdate);
    }
}
