/*
 * Parses a JSON array into a typed List through one shared Jackson ObjectMapper and turns parse
 * errors into unchecked IllegalArgumentException.
 */
package com.yuntongxun.pic.utils.json;

import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static <T> List<T> jsonToList(String json, Class<T> beanType) {
        try {
            // The constructed collection type carries beanType at runtime, so the elements become
            // beanType objects rather than maps.
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, beanType));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
