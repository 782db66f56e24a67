/*
 * Holds one vehicle class entry from a car_type_recog result: class, count and positions.
 */
package com.yuntongxun.pic.model;

import lombok.Data;

@Data
public class CarTypeRecogInfo {

    private String car_type;
    private Integer car_num;
    private Object car_pos;
}
