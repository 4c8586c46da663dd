package com.belvefen.kduck.base.core.util.lambda;

import java.io.Serializable;
import java.util.function.Function;

/**
 * 支持序列化的 Function 接口，可以用于方法的参数
 *
 * @param <T> 输入类型
 * @param <R> 结果类型
 */
@FunctionalInterface
public interface SFunction<T, R> extends Function<T, R>, Serializable {

}
