package com.belvefen.kduck.base.core.util.lambda;

/**
 * 获取方法名。
 *
 */
public interface LambdaMeta {

    /**
     * 获取实现方法名
     *
     * @return 方法名
     */
    String getImplMethodName();

    /**
     * 获取实例化Class
     *
     * @return Class
     */
    Class<?> getInstantiatedClass();

}
