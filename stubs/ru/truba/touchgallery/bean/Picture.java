package ru.truba.touchgallery.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for TouchGallery's picture entry (ru.truba.touchgallery), which no registry here
 * serves: the addresses of one picture (thumbnail, middle, original), its size, type, name and the
 * HTTP headers its download needs.
 */
public class Picture implements Serializable {

    private static final long serialVersionUID = 1L;

    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public int size_pic;
    public String contentType;
    public String fileName;
    private HashMap<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Fills this picture from a map keyed by the field names, plus "headers"; returns this. */
    public Picture fromJson(Map<?, ?> map) {
        if (map == null) {
            return this;
        }
        thumbnail_pic = string(map.get("thumbnail_pic"), thumbnail_pic);
        bmiddle_pic = string(map.get("bmiddle_pic"), bmiddle_pic);
        original_pic = string(map.get("original_pic"), original_pic);
        contentType = string(map.get("contentType"), contentType);
        fileName = string(map.get("fileName"), fileName);
        Object size = map.get("size_pic");
        if (size instanceof Number) {
            size_pic = ((Number) size).intValue();
        } else if (size instanceof String) {
            try {
                size_pic = Integer.parseInt((String) size);
            } catch (NumberFormatException ignored) {
                // keeps the old size
            }
        }
        Object h = map.get("headers");
        if (h instanceof Map) {
            headers = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) h).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    headers.put(e.getKey().toString(), e.getValue().toString());
                }
            }
        }
        return this;
    }

    private static String string(Object value, String old) {
        return value == null ? old : value.toString();
    }
}
