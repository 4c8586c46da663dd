/*
 * Describes a storage option by resolver name, display name and sample config.
 */
package com.belvefen.kduck.module.file.config;

/**
 * KDuck平台，存储配置描述
 * @param <T>
 */
public interface StorageConfigDesc<T> {
    String getResolver();

    String getConfigName();

    T getConfigSampleJson();
}
