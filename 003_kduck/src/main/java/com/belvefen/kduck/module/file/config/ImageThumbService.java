/*
 * Creates and looks up image thumbnails, reading and writing content through the FileStorage
 * passed into each call.
 */
package com.belvefen.kduck.module.file.config;

import com.belvefen.kduck.module.file.service.FileEntity;

/**
 * KDuck平台，缩略图服务接口
 */
public interface ImageThumbService {

    boolean saveImageThumb(FileEntity fileEntity, FileStorage storage) throws Exception;

    FileEntity getImageThumb(String fileId, FileStorage storage) throws Exception;
}
