package com.yuntongxun.pic.utils.base64;

import java.util.Base64;

public class Base64Utils {

    /**
     * Throws IllegalArgumentException when the text is not base64.
     */
    public static byte[] base64String2ByteFun(String base64String) {
        return Base64.getDecoder().decode(base64String);
    }
}
