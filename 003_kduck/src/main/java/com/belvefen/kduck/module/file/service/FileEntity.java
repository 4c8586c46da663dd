/*
 * Holds one stored file record as a ValueMap, with a public constant for each attribute name and a
 * typed getter/setter pair for each. fileSize reads as Long, uploadTime as Date and the rest as
 * String. fileDefineId ties the file to the rule row it was written under; after a config change
 * that row is voided but kept, so its config still applies to this file.
 */
package com.belvefen.kduck.module.file.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * KDuck平台，文件记录（k_file）
 * <p>ImageThumbServiceImpl copies it with BeanUtils.copyProperties, so every attribute has a getter
 * and setter pair.</p>
 */
public class FileEntity extends ValueMap {

    /**
     * 文件主键
     */
    public static final String FILE_ID = "fileId";
    /**
     * 附件组主键
     */
    public static final String GROUP_ID = "groupId";
    /**
     * 文件名
     */
    public static final String FILE_NAME = "fileName";
    /**
     * 扩展名（带"."）
     */
    public static final String FILE_EXT = "fileExt";
    /**
     * 文件大小
     */
    public static final String FILE_SIZE = "fileSize";
    /**
     * 文件类型
     */
    public static final String MIME_TYPE = "mimeType";
    /**
     * 上传时间
     */
    public static final String UPLOAD_TIME = "uploadTime";
    /**
     * 上传人
     */
    public static final String UPLOAD_USER = "uploadUser";
    /**
     * 存储规则主键
     */
    public static final String FILE_DEFINE_ID = "fileDefineId";

    public FileEntity() {
    }

    /**
     * Wraps an existing map of attribute values, keyed by the constant names.
     */
    public FileEntity(Map<String, Object> map) {
        super(map);
    }

    public String getFileId() {
        return super.getValueAsString(FILE_ID);
    }

    public void setFileId(String fileId) {
        super.setValue(FILE_ID, fileId);
    }

    public String getGroupId() {
        return super.getValueAsString(GROUP_ID);
    }

    public void setGroupId(String groupId) {
        super.setValue(GROUP_ID, groupId);
    }

    public String getFileName() {
        return super.getValueAsString(FILE_NAME);
    }

    public void setFileName(String fileName) {
        super.setValue(FILE_NAME, fileName);
    }

    public String getFileExt() {
        return super.getValueAsString(FILE_EXT);
    }

    /**
     * Keeps the leading dot, e.g. "report.pdf" gives ".pdf".
     */
    public void setFileExt(String fileExt) {
        super.setValue(FILE_EXT, fileExt);
    }

    /**
     * Read as Long, so sizes past Integer.MAX_VALUE bytes (about 2 GB) still fit.
     */
    public Long getFileSize() {
        return super.getValueAsLong(FILE_SIZE);
    }

    public void setFileSize(Long fileSize) {
        super.setValue(FILE_SIZE, fileSize);
    }

    public String getMimeType() {
        return super.getValueAsString(MIME_TYPE);
    }

    public void setMimeType(String mimeType) {
        super.setValue(MIME_TYPE, mimeType);
    }

    /**
     * ValueMap converts the stored value to a Date on read.
     */
    public Date getUploadTime() {
        return super.getValueAsDate(UPLOAD_TIME);
    }

    public void setUploadTime(Date uploadTime) {
        super.setValue(UPLOAD_TIME, uploadTime);
    }

    public String getUploadUser() {
        return super.getValueAsString(UPLOAD_USER);
    }

    public void setUploadUser(String uploadUser) {
        super.setValue(UPLOAD_USER, uploadUser);
    }

    public String getFileDefineId() {
        return super.getValueAsString(FILE_DEFINE_ID);
    }

    /**
     * Must be the id of the rule the content was stored under. After updateConfig, that id names
     * the voided row, which still holds the old config.
     */
    public void setFileDefineId(String fileDefineId) {
        super.setValue(FILE_DEFINE_ID, fileDefineId);
    }
}
