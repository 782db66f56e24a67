/*
 * Carries a save-picture request: a folder type, the base64 image text and a file suffix.
 */
package com.yuntongxun.pic.model;

import lombok.Data;

/**
 * @description: 存储图片请求参数
 */
@Data
public class SavePicInfo {

    private String type;
    private String base64Data;
    private String suffix;
}
