/*
 * Plain bean for one stored object: fileName holds its object key and size its length in bytes, as
 * the service's list() returns them.
 */
package com.belvefen.kduck.objectstorage.service;

/**
 * 对象存储中的一个文件：对象键及大小
 */
public class FileEntity {
    private String fileName;
    private Long size;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
