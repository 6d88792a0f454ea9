/*
 * Lets callers that catch org.json JSONException also catch failures from the Gson wrappers.
 */
package com.galvonex.json

import org.json.JSONException

class GsonException(message: String) : JSONException(message)
