/*
 * Holds one service result: its type name and its result as raw JSON text.
 */
package com.yuntongxun.pic.model;

import lombok.Data;

@Data
public class RecogResulTest {

    private String recog_result;
    private String recog_type;

}
