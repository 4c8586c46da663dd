/*
 * Builds a parameter map fluently: create() starts an empty HashMap-backed Param, set() adds
 * entries and returns the same Param, and toMap or toMapBean hands the map on.
 */
package com.belvefen.kduck.dao;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * 参数Map的构造工具，以链式方式设置参数。
 */
public final class ParamMap {

    private ParamMap() {
    }

    public static Param create() {
        return new Param();
    }

    public static Param create(String name, Object value) {
        return new Param().set(name, value);
    }

    public static class Param {

        private final Map<String, Object> paramMap = new HashMap<>();

        /**
         * 设置参数，null值同样保存
         */
        public Param set(String name, Object value) {
            // A later set with the same name replaces the earlier value.
            paramMap.put(name, value);
            return this;
        }

        /**
         * @return 参数Map本身（可继续修改）
         */
        public Map<String, Object> toMap() {
            return paramMap;
        }

        /**
         * Gives the function the live map held by this Param, for example a constructor that takes
         * a Map.
         */
        public <T> T toMapBean(Function<Map<String, Object>, T> bean) {
            return bean.apply(paramMap);
        }
    }
}
