/*
 * Converts any subclass instance to a JSON string via GsonUtils.toJson.
 */
package com.melvenix.android.data;

import com.galvonex.json.GsonUtils;

public class BaseType {
    public String toJson(){
        return GsonUtils.toJson(this);
    }
}
