/*
 * Adds the local directory to the thumbnail sizes inherited from BaseStorageConfigBean, as a plain
 * getter/setter bean.
 */
package com.belvefen.kduck.module.file.config.bean;

/**
 * KDuck平台，文件存储配置对象--本地硬盘
 */
public class DiskStorageConfigBean extends BaseStorageConfigBean {

    /**
     * 文件存放的本地目录
     */
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
