package com.belvefen.kduck.module.file.service;

import com.belvefen.kduck.service.Page;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * KDuck平台，文件服务
 */
public interface FileService {

    /**
     * 保存文件，存储位置由文件名匹配的规则决定
     * @param groupId 附件组主键
     * @param fileName 文件名
     * @param uploadUser 上传人
     * @param mimeType 文件类型
     * @param fileSize 文件大小
     * @param inputStream 文件内容
     * @param isThumb 是否生成缩略图
     * @return 文件记录，没有匹配的规则也没有默认规则时为null
     */
    FileEntity addFile(String groupId, String fileName, String uploadUser, String mimeType, Long fileSize,
                       InputStream inputStream, boolean isThumb);

    FileEntity addFile(String groupId, String fileName, String uploadUser, String mimeType, Long fileSize,
                       InputStream inputStream);

    FileEntity addFile(String groupId, String uploadUser, MultipartFile[] multipartFiles);

    /**
     * @param isReplace 是否先删除附件组中已有的文件
     */
    FileEntity addFile(String groupId, String uploadUser, MultipartFile[] multipartFiles, boolean isThumb, boolean isReplace);

    FileEntity addFile(String groupId, String uploadUser, MultipartFile[] multipartFiles, boolean isThumb);

    /**
     * 附件组中的文件，按上传时间倒序
     * @param page 为null时不分页
     */
    List<FileEntity> listFilesByGroupId(String[] groupId, Page page);

    List<FileEntity> listFiles(String[] fileIds);

    FileEntity getFileEntity(String fileId);

    /**
     * @param isThumb 为true时返回文件的缩略图记录
     */
    FileEntity getFileEntity(String fileId, Boolean isThumb);

    /**
     * 将文件内容写入输出流（输出流随后被关闭）
     */
    void getOutputStream(String fileId, OutputStream outputStream);

    void deleteFiles(String[] fileIds);

    void deleteByGroupIds(String[] groupIds);

    /**
     * 复制文件到附件组，groupId为空时使用新的附件组
     * @return 新的文件记录
     */
    FileEntity copyFile(String fileId, String groupId);

    /**
     * 复制整个附件组
     * @return 新的附件组主键
     */
    String copyGroup(String groupId);

    void updateGroup(String[] fileIds, String groupId);
}
