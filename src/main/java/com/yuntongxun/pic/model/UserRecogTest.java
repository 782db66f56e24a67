/*
 * Request body for the recognition service: image data, one map per recognition type, and a
 * user_data field.
 */
package com.yuntongxun.pic.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * @description: 邀测识别接口请求参数
 */
@Data
public class UserRecogTest {

    private String image;
    private List<Map> recog_cfg;
    private String user_data;
}
