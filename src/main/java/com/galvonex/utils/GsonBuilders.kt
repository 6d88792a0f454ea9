/*
 * Builds and caches preconfigured Gson instances, each registering custom deserializers for the
 * message, group, contact and chat-file models its callers parse. Every instance is a lazy
 * property, created on first access and reused afterwards, and each has a matching getter function
 * that returns that same object. The instances differ only in which adapters they register or, in
 * one case, in turning off HTML escaping.
 */
package com.galvonex.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.melvenix.android.domain.SynPerson
import com.dornemex.eas.eclite.message.GroupInfoResponse
import com.dornemex.eas.eclite.message.GroupListResponse
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.desrializer.GroupDeserializerFromJson
import com.dornemex.eas.eclite.model.desrializer.RecMessageItemDeserializerFromJson
import com.dornemex.eas.eclite.model.desrializer.SynPersonDeserializerFromJson
import com.dornemex.xuntong.lightapp.runtime.GsonTypeAdapter
import com.galvonex.chatfile.data.response.GFSearchInfo
import com.galvonex.chatfile.data.response.GFSearchResult
import com.galvonex.chatfile.helper.GFSearchInfoDeserializer
import com.galvonex.chatfile.helper.GFSearchWrapperDeserializer
import com.galvonex.contact.domain.ContactExtPersons
import com.galvonex.contact.domain.ContactExtPersonsDeserializerFromJson

/**
 * Gson的创建的
 */
object GsonBuilders {

    /**
     * 群聊的Gsons
     */
    @JvmStatic
    val GroupInfo: Gson by lazy {
        // Registers deserializers for both group responses as well as for Group and
        // RecMessageItem, so the nested groups and messages inside those responses go through the
        // same custom code.
        GsonBuilder()
                .registerTypeAdapter(GroupInfoResponse::class.java, GroupInfoResponse.GroupInfoResponseDeserializerFromJson())
                .registerTypeAdapter(GroupListResponse::class.java, GroupListResponse.GroupListResponseDeserializerFromJson())
                .registerTypeAdapter(Group::class.java, GroupDeserializerFromJson())
                .registerTypeAdapter(RecMessageItem::class.java, RecMessageItemDeserializerFromJson())
                .create()
    }


    /**
     * Parses SynPerson and ContactExtPersons through their deserializers; every other type falls
     * back to Gson's reflection.
     */
    @JvmStatic
    val SyncPerson: Gson by lazy {
        GsonBuilder()
                .registerTypeAdapter(SynPerson::class.java, SynPersonDeserializerFromJson())
                .registerTypeAdapter(ContactExtPersons::class.java, ContactExtPersonsDeserializerFromJson())
                .create()
    }

    /**
     * Backs getGson, so any JSON parsed there gets the Group and RecMessageItem deserializers.
     */
    @JvmStatic
    val F2FGroup: Gson by lazy {
        GsonBuilder()
                .registerTypeAdapter(Group::class.java, GroupDeserializerFromJson())
                .registerTypeAdapter(RecMessageItem::class.java, RecMessageItemDeserializerFromJson())
                .create()
    }

    @JvmStatic
    val GroupFile: Gson by lazy {
        // Adds the chat file search wrappers to the Group and RecMessageItem deserializers.
        GsonBuilder()
                .registerTypeAdapter(GFSearchResult::class.java, GFSearchWrapperDeserializer())
                .registerTypeAdapter(GFSearchInfo::class.java, GFSearchInfoDeserializer())
                .registerTypeAdapter(Group::class.java, GroupDeserializerFromJson())
                .registerTypeAdapter(RecMessageItem::class.java, RecMessageItemDeserializerFromJson())
                .create()
    }

    /**
     * Keeps characters such as <, > and & literal in the output instead of Gson's default unicode
     * escapes.
     */
    @JvmStatic
    val HtmlNoEscaping: Gson by lazy {
        GsonBuilder()
                .disableHtmlEscaping()
                .create()
    }

    /**
     * json map转gson
     */
    @JvmStatic
    val JsonMap: Gson by lazy {
        // An adapter registered by Type matches that exact type, so only values declared as
        // Map<String, Any> go through GsonTypeAdapter.
        GsonBuilder()
                .registerTypeAdapter(object : TypeToken<Map<String, Any>>() {}.getType(), GsonTypeAdapter())
                .create()
    }

    /**
     * These getters return the lazy properties, so both routes share one instance built on the
     * first call.
     */
    @JvmStatic
    fun getGroupInfoGson(): Gson = GroupInfo

    @JvmStatic
    fun getSyncPersonGson(): Gson = SyncPerson

    /**
     * The general instance: Group and RecMessageItem through their deserializers, the rest by
     * reflection.
     */
    @JvmStatic
    fun getGson(): Gson = F2FGroup

    @JvmStatic
    fun getGroupFileGson(): Gson = GroupFile

    @JvmStatic
    fun getHtmlNoEscapingGson(): Gson = HtmlNoEscaping

    @JvmStatic
    fun getJsonMapGson(): Gson = JsonMap
}
