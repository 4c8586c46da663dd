/*
 * Keeps each file on local disk under the configured localPath, named by the file id followed by
 * the extension. setConfigBean must be called before any save, read or delete, because each one
 * dereferences configBean. Reads and deletes fall back to a name made of the bare file id when the
 * name with the extension is absent.
 */
package com.belvefen.kduck.module.file.config.impl;

import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.config.StorageConfigDesc;
import com.belvefen.kduck.module.file.config.bean.DiskStorageConfigBean;
import com.belvefen.kduck.module.file.service.FileEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.FileCopyUtils;

/**
 * KDuck平台，文件存储服务--本地硬盘
 */
@Service("DiskStorage")
public class DiskStorage implements FileStorage<DiskStorageConfigBean>,
        StorageConfigDesc<DiskStorageConfigBean> {

    private DiskStorageConfigBean configBean;
    private final Log logger = LogFactory.getLog(this.getClass());

    @Override
    public void setConfigBean(DiskStorageConfigBean configBean) {
        this.configBean = configBean;
    }

    @Override
    public DiskStorageConfigBean getConfigBean() {
        return configBean;
    }


    @Override
    public int saveFile(FileEntity file, InputStream inputStream) {
        // The directory tree is created on first save if missing; the result of mkdirs is not
        // checked, so a failure shows up as an exception when the file is opened.
        File folder = new File(configBean.getLocalPath());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            // A null extension counts as empty. The extension is appended with no separator, so id
            // "abc" with extension ".png" gives "abc.png".
            String fileExt = file.getFileExt() == null ? "" : file.getFileExt();
            File f = new File(folder.getAbsolutePath() + File.separator + file.getFileId()  + fileExt);
            OutputStream outputStream = new FileOutputStream(f);
            // Spring's FileCopyUtils.copy closes both the input and output streams when it
            // finishes.
            FileCopyUtils.copy(inputStream, outputStream);
            // Success returns 1; failures are logged and rethrown unchecked.
            return 1;
        } catch (Exception e) {
            logger.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public InputStream getFile(FileEntity file) {
        String fileExt = file.getFileExt() == null ? "" : file.getFileExt();
        // The path is built from localPath as configured, not from its absolute form as in
        // saveFile; a relative path resolves against the working directory in both cases.
        String diskFilePath = configBean.getLocalPath() + File.separator + file.getFileId()  + fileExt;
        File f = new File(diskFilePath);
        try {
            InputStream inputStream = new FileInputStream(f);
            return inputStream;
        } catch (FileNotFoundException e) {
            //未找到时尝试不带扩展名的路径
            diskFilePath = configBean.getLocalPath() + File.separator + file.getFileId();
            f = new File(diskFilePath);
            try {
                InputStream inputStream = new FileInputStream(f);
                return inputStream;
            } catch (FileNotFoundException fileNotFoundException) {
                // Neither name exists, so the second FileNotFoundException is wrapped in a
                // RuntimeException.
                throw new RuntimeException(fileNotFoundException);
            }
        }
    }

    @Override
    public String getConfigName() {
        return "本地硬盘存储";
    }

    @Override
    public DiskStorageConfigBean getConfigSampleJson() {
        DiskStorageConfigBean diskStorageConfigBean = new DiskStorageConfigBean();
        // Example value shown to whoever fills in the configuration.
        diskStorageConfigBean.setLocalPath("/data/files");
        return diskStorageConfigBean;
    }

    @Override
    public String getResolver() {
        return "DiskResolver";
    }

    @Override
    public boolean deleteFile(FileEntity file) {
        String fileExt = file.getFileExt() == null ? "" : file.getFileExt();
        String diskFilePath = configBean.getLocalPath() + File.separator + file.getFileId() + fileExt;
        File f = new File(diskFilePath);
        // The same fallback as getFile: try the name without the extension.
        if(!f.exists()){
            //未找到时尝试不带扩展名的路径
            f = new File(configBean.getLocalPath() + File.separator + file.getFileId());
        }
        // Returns the result of File.delete when a file was found, and false when neither name
        // exists.
        if(f.exists()){
            return f.delete();
        }
        return false;
    }
}
