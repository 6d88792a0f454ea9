/*
 * Holds one shared Gson configured with custom adapters for GroupListResponse, Group and
 * YunMessage. Groups and messages nested inside values parsed through it go through those adapters
 * too, including the lastMsg that the group adapter passes to its context.
 */
package com.galvonex.imsdk.request.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.GroupListResponse;

/**
 * gson构建
 */
public final class GsonBuilders {
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(GroupListResponse.class,
                    new GroupListResponseDeserializerFromJson())
            .registerTypeAdapter(Group.class,
                    new GroupDeserializerFromJson())
            .registerTypeAdapter(YunMessage.class,
                    new MessageItemDeserializerFromJson()).create();
}
