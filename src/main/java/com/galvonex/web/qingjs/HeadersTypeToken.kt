package com.galvonex.web.qingjs

import com.google.gson.reflect.TypeToken

/**
 * qing.js 在进行 Gson fromJsonWithType 反序列化时需要的通用 Map 类型标记
 */
internal class HeadersTypeToken : TypeToken<Map<String, String>>()
