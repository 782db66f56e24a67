/*
 * Returns a random UUID as 32 hex characters with its hyphens removed.
 */
package com.yuntongxun.pic.utils.uuid;

import java.util.UUID;

public class UUIDUtils {

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
