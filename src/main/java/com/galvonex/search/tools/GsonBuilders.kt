/*
 * Provides three Gson instances, each built lazily on first access and then reused by every
 * caller. skipManagerGson and searchGroupGson both start from newSkipManagerBuilder, so any field
 * named "managerIds" is left out of their (de)serialization. searchGroupGson adds custom
 * deserializers, so Group and SearchInfo JSON is parsed by those classes. searchMsgGson starts
 * from a plain GsonBuilder without that exclusion and registers deserializers for result wrappers,
 * search info, message info, groups and message items. Kotlin's default lazy is synchronized, so
 * concurrent first access still builds only one instance.
 */
package com.galvonex.search.tools

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.desrializer.GroupDeserializerFromJson
import com.dornemex.eas.eclite.model.desrializer.RecMessageItemDeserializerFromJson
import com.galvonex.search.entity.SearchInfo
import com.galvonex.search.entity.SearchMsgInfo
import com.galvonex.search.entity.SearchResultWrapper
import com.galvonex.search.groupchat.model.remote.GroupToSearchInfoDeserializerFromJson

internal object GsonBuilders {

    @JvmStatic
    val skipManagerGson: Gson by lazy {
        GsonBuilders
            .newSkipManagerBuilder()
            .create()
    }

    @JvmStatic
    val searchGroupGson: Gson by lazy {
        GsonBuilders
            .newSkipManagerBuilder()
            .registerTypeAdapter(Group::class.java, GroupDeserializerFromJson())
            .registerTypeAdapter(SearchInfo::class.java, GroupToSearchInfoDeserializerFromJson())
            .create()
    }

    @JvmStatic
    val searchMsgGson: Gson by lazy {
        // Unlike the other two, this builder keeps "managerIds" fields, because it does not go
        // through newSkipManagerBuilder.
        GsonBuilder()
            .registerTypeAdapter(
                SearchResultWrapper::class.java,
                SearchResultWrapper.SearchResultDeserializerFromJson(
                    35
                )
            )
            .registerTypeAdapter(
                SearchInfo::class.java,
                SearchInfoDeserializerFromJson()
            )
            .registerTypeAdapter(
                SearchMsgInfo::class.java,
                SearchInfoDeserializerFromJson.SearchMsgInfoDeserializerFromJson()
            )
            .registerTypeAdapter(Group::class.java, GroupDeserializerFromJson())
            .registerTypeAdapter(
                RecMessageItem::class.java,
                RecMessageItemDeserializerFromJson()
            )
            .create()
    }

    // Builder that leaves any field named "managerIds" out of (de)serialization
    private fun newSkipManagerBuilder(): GsonBuilder {
        return GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                // The match is case-sensitive and on the simple field name only. A null
                // FieldAttributes makes the nullable equals return false, so nothing is skipped in
                // that case.
                return f?.name.equals("managerIds")
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                // No class is skipped as a whole; only the named field is dropped.
                return false
            }
        })
    }
}
