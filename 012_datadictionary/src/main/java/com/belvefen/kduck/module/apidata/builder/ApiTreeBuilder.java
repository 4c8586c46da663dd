/*
 * Static factory for the three tree builders. The private constructor blocks instances, and each
 * call returns a new builder object.
 */
package com.belvefen.kduck.module.apidata.builder;

import com.belvefen.kduck.module.apidata.builder.tree.MultipleTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.tree.SingleTreeBuilder;

/**
 * 树构建器入口。
 */
public final class ApiTreeBuilder {

    private ApiTreeBuilder() {
    }

    public static <T> BaseTreeBuilder baseTreeBuilder() {
        return new BaseTreeBuilder();
    }

    public static SingleTreeBuilder singleTreeBuilder() {
        return new SingleTreeBuilder();
    }

    public static MultipleTreeBuilder multipleTreeBuilder() {
        return new MultipleTreeBuilder();
    }
}
