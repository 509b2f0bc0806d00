/*
 * Wraps one parsed server answer. Check parseStatus before reading parseData.
 */
package com.quavilia.shop.utils;

import com.alibaba.fastjson.JSONObject;

/** The server answers {"code":200,"datas":{...}} on success, another code (with datas.error) on failure. */
public class JsonParseUtils {
    private final JSONObject object;

    private JsonParseUtils(String json) {
        object = JSONObject.parseObject(json);
    }

    public static JsonParseUtils getInstance(String json) {
        return new JsonParseUtils(json);
    }

    public boolean parseStatus() {
        // A missing code reads as 0 and counts as failure, as does text that parsed to null.
        return object != null && object.getIntValue("code") == 200;
    }

    public JSONObject parseData() {
        // Throws if the text parsed to null, so call it only after parseStatus is true. It gives
        // null when there is no datas.
        return object.getJSONObject("datas");
    }

    public JSONObject getObject() {
        return object;
    }
}
