package com.belvefen.kduck.module.file.config.bean;

/**
 * KDuck平台，文件存储空配置对象
 */
public class EmptyStorageConfigBean extends BaseStorageConfigBean {
}
