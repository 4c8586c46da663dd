/*
 * Declares saving, reading and deleting a file's content bytes, each keyed by the file id.
 */
package com.belvefen.kduck.module.file.service;

/**
 * KDuck平台，数据库存储的文件内容（k_file_blob）
 */
public interface FileBlobService {

    void saveBlob(String fileId, byte[] bytes);

    byte[] getBlob(String fileId);

    void deleteBlob(String fileId);
}
