/*
 * Keeps file content as a byte blob through FileBlobService, keyed by the entity's file id.
 * saveFile reads the whole stream into memory with input2byte before passing it on, and getFile
 * wraps the stored bytes in a new in-memory stream. The config bean is stored and returned but not
 * consulted by save, get or delete. Exceptions from saving or reading are rethrown unchecked.
 */
package com.belvefen.kduck.module.file.config.impl;

import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.config.StorageConfigDesc;
import com.belvefen.kduck.module.file.config.bean.EmptyStorageConfigBean;
import com.belvefen.kduck.module.file.service.FileBlobService;
import com.belvefen.kduck.module.file.service.FileEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * KDuck平台，文件存储服务--数据库
 */
@Service("DBStorage")
public class DBStorage implements StorageConfigDesc<EmptyStorageConfigBean>, FileStorage<EmptyStorageConfigBean> {

    @Autowired
    private FileBlobService fileBlobService;
    private EmptyStorageConfigBean emptyStorageConfigBean;

    @Override
    public int saveFile(FileEntity file, InputStream inputStream) {
        try {
            // The whole file is held in memory here, so its size is bounded by heap space.
            byte[] bytes = input2byte(inputStream);
            fileBlobService.saveBlob(file.getFileId(), bytes);
            return 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads up to 100 bytes at a time until read returns 0 or -1, then returns everything
     * collected; an empty stream gives an empty array. The stream is left open for the caller.
     */
    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while((rc = inStream.read(buff, 0, 100)) > 0){
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        return in2b;
    }

    @Override
    public void setConfigBean(EmptyStorageConfigBean configBean) {
        this.emptyStorageConfigBean = configBean;
    }

    @Override
    public EmptyStorageConfigBean getConfigBean() {
        return emptyStorageConfigBean;
    }

    @Override
    public InputStream getFile(FileEntity file) {
        try{

            // The blob is looked up only by file id; the entity's other fields play no part.
            byte[] bytes = fileBlobService.getBlob(file.getFileId());
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            return inputStream;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getConfigName() {
        return "数据库存储";
    }

    @Override
    public EmptyStorageConfigBean getConfigSampleJson() {
        // A fresh empty bean on each call, since this store needs no settings.
        return new EmptyStorageConfigBean();
    }

    @Override
    public String getResolver() {
        return "DBResolver";
    }

    @Override
    public boolean deleteFile(FileEntity file) {
        // Reports true whenever deleteBlob returns without throwing.
        fileBlobService.deleteBlob(file.getFileId());
        return true;
    }
}
