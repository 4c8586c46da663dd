/*
 * Contract for a file store typed by its config bean: it saves, reads and deletes file content for
 * a FileEntity, and holds the config bean through a setter and getter.
 */
package com.belvefen.kduck.module.file.config;

import com.belvefen.kduck.module.file.config.bean.BaseStorageConfigBean;
import com.belvefen.kduck.module.file.service.FileEntity;

import java.io.InputStream;

/**
 * KDuck平台，文件存储接口
 * @param <T>
 */
public interface FileStorage<T extends BaseStorageConfigBean> {

    int saveFile(FileEntity fileEntity, InputStream inputStream);

    void setConfigBean(T configBean);

    T getConfigBean();

    InputStream getFile(FileEntity fileEntity);

    boolean deleteFile(FileEntity fileEntity);

}
