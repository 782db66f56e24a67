/*
 * Wraps the list of RecogResulTest entries found under the JSON key recog_result.
 */
package com.yuntongxun.pic.model;

import java.util.List;

import lombok.Data;

/**
 * @description: 识别接口返回参数
 */
@Data
public class ResultTest {

    private List<RecogResulTest> recog_result;
}
