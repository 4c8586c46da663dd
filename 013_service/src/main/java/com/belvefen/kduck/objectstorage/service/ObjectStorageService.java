package com.belvefen.kduck.objectstorage.service;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ObjectStorageService {
    /**
     * Must be called before any other operation; the S3 implementation keeps its client null until
     * then, and closeClient releases it.
     */
    void createClient();
    void closeClient();

    /**
     * 添加文件（上传文件）
     * @param filePath 本地文件路径
     * @param targetPath 远端文件路径 eg：/exam/test.txt
     */
    void addFile(String filePath, String targetPath);

    /**
     * 下载文件
     * @param targetPath 远端文件路径 eg：/exam/test.txt
     * @param req
     * @param resp
     */
    void downloadFile(String targetPath, HttpServletRequest req, HttpServletResponse resp);

    /**
     * 删除文件
     * @param targetPath 远端文件路径
     */
    void deleteFile(String targetPath);

    List<FileEntity> list();

}
