/*
 * Holds one recognition row: a label, its text value and untyped position data.
 */
package com.yuntongxun.pic.model;

import lombok.Data;

/**
 * @description: 识别结果的一行
 */
@Data
public class RecogInfoTest {

    private String key;
    private String value;
    private Object pos;
}
