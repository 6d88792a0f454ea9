/*
 * Captures the generic type List<CellInfo> so Gson can deserialize such lists.
 */
package com.galvonex.checkin.auto

import android.telephony.CellInfo
import com.google.gson.reflect.TypeToken

internal class CellInfoListTypeToken : TypeToken<List<CellInfo>>()
