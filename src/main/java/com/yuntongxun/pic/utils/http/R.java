package com.yuntongxun.pic.utils.http;

import java.util.HashMap;

/**
 * 接口返回数据: code 0 on success, msg, and any further keys.
 */
public class R extends HashMap<String, Object> {

    public static R ok() {
        return error(0, "success");
    }

    public static R error(int code, String msg) {
        return new R().put("code", code).put("msg", msg);
    }

    @Override
    public R put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
