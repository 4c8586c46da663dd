/*
 * Stores, reads, copies and deletes uploaded files, keeping each file's metadata as a row in the
 * k_file table and its bytes in a FileStorage. The storage is chosen per file. On upload,
 * FileNameMatcher maps the name to a FileDefine, and that FileDefine's id is saved on the row.
 * Later reads, copies and deletes load the FileDefine again by that id and pass its rule class and
 * config to RuleResolverFactory. Thumbnails go through ImageThumbService and use the same storage
 * as the file.
 */
package com.belvefen.kduck.module.file.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.config.ImageThumbService;
import com.belvefen.kduck.module.file.service.FileDefine;
import com.belvefen.kduck.module.file.service.FileDefineService;
import com.belvefen.kduck.module.file.service.FileEntity;
import com.belvefen.kduck.module.file.service.FileNameMatcher;
import com.belvefen.kduck.module.file.service.FileService;
import com.belvefen.kduck.module.file.service.RuleResolverFactory;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileServiceImpl extends DefaultService implements FileService {

    /**
     * Used only when a file is added, to pick its FileDefine from the file name; every later call
     * finds the FileDefine through the id stored on the row.
     */
    @Autowired
    private FileNameMatcher fileNameMatcher;
    @Autowired
    private FileDefineService fileDefineService;

    @Autowired
    private RuleResolverFactory ruleResolverFactory;

    @Autowired
    private ImageThumbService imageThumbService;

    @Override
    @Transactional
    public FileEntity addFile(String groupId, String fileName, String uploadUser, String mimeType, Long fileSize,
                        InputStream inputStream, boolean isThumb) {

        // One timestamp serves as the upload time, and the listing methods sort on it, newest
        // first.
        Date date = new Date();
        FileEntity file = new FileEntity();
        file.setGroupId(groupId);
        file.setFileExt(getFileExt(fileName));
        file.setFileName(fileName);
        file.setFileSize(fileSize);
        file.setMimeType(mimeType);
        file.setUploadTime(date);
        file.setUploadUser(uploadUser);

        // When no rule matches and there is no default define, the method returns null before
        // anything is inserted or stored.
        FileDefine fileDefine = fileNameMatcher.matcher(file.getFileName());
        if(fileDefine == null){
            return null;
        }
        file.setFileDefineId(fileDefine.getFileDefineId());

        // The row is inserted before the bytes are written. Any runtime exception from saveFile or
        // from the wrapped thumbnail failure below leaves the method, so @Transactional rolls the
        // insert back.
        super.add("k_file", file);

        FileStorage storage = getStorage(fileDefine);
        storage.saveFile(file, inputStream);

        if(isThumb) {
            try {
                // A checked thumbnail failure is wrapped as a RuntimeException so the transaction
                // also rolls back for it.
                imageThumbService.saveImageThumb(file, storage);
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        return file;
    }

    @Override
    @Transactional
    public FileEntity addFile(String groupId, String fileName, String uploadUser, String mimeType, Long fileSize,
                        InputStream inputStream) {
        return addFile(groupId, fileName, uploadUser, mimeType, fileSize, inputStream, false);
    }

    /**
     * Turns the define's rule class and JSON config into a storage. For example, DiskResolver
     * builds a new DiskStorage from the config, while DBResolver ignores it.
     */
    private FileStorage getStorage(FileDefine fileDefine) {
        FileStorage storage = ruleResolverFactory.getRuleResolver(fileDefine.getDefineRuleClass(), fileDefine.getFileDefineConfig());
        return storage;
    }

    @Override
    public FileEntity addFile(String groupId, String uploadUser, MultipartFile[] multipartFiles) {
        return addFile(groupId, uploadUser, multipartFiles, false);
    }

    /**
     * Adds each part in order and returns only the entity from the last part. The result is null
     * if the array is empty or if the last name matched no define.
     */
    @Override
    public FileEntity addFile(String groupId, String uploadUser, MultipartFile[] multipartFiles, boolean isThumb, boolean isReplace) {
        // Replace mode first removes every existing file of the group, both rows and stored bytes,
        // before any new part is added.
        if(isReplace){
            deleteByGroupIds(new String[]{groupId});
        }
        FileEntity result = null;
        for (MultipartFile multipartFile : multipartFiles) {
            try {
                String fileName = multipartFile.getOriginalFilename();
                Long size = multipartFile.getSize();
                InputStream inputStream = multipartFile.getInputStream();
                result = addFile(groupId, fileName, uploadUser, multipartFile.getContentType(), size, inputStream, isThumb);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return result;
    }

    @Override
    public FileEntity addFile(String groupId, String uploadUser, MultipartFile[] multipartFiles, boolean isThumb) {
        return addFile(groupId, uploadUser, multipartFiles, isThumb, false);
    }

    /**
     * The extension keeps its dot and starts at the last one: "a.tar.gz" gives ".gz", and "README"
     * gives null.
     */
    private String getFileExt(String fileName){
        int index = fileName.lastIndexOf(".");
        if(index != -1){
            return fileName.substring(index);
        }
        return null;
    }

    @Override
    public List<FileEntity> listFilesByGroupId(String[] groupId, Page page) {
        BeanEntityDef entityDef = super.getEntityDef("k_file");
        Map<String, Object> paramMap = ParamMap.create("groupId", groupId).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        // Matches any of the given group ids with IN and returns the newest first. Callers in this
        // class pass a null page.
        builder.where("GROUP_ID", ConditionBuilder.ConditionType.IN, "groupId").orderBy().desc("UPLOAD_TIME");
        return super.listForBean(builder.build(), page, FileEntity::new);
    }

    @Override
    public List<FileEntity> listFiles(String[] fileIds) {
        BeanEntityDef entityDef = super.getEntityDef("k_file");
        Map<String, Object> paramMap = ParamMap.create("fileId", fileIds).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        builder.where("file_id", ConditionBuilder.ConditionType.IN, "fileId").orderBy().desc("UPLOAD_TIME");
        return super.listForBean(builder.build(), FileEntity::new);
    }

    @Override
    public FileEntity getFileEntity(String fileId) {
        // Loads the k_file row by its primary key into a FileEntity.
        FileEntity file = (FileEntity) super.getForBean("k_file", fileId, FileEntity::new);
        return file;
    }

    @Override
    public FileEntity getFileEntity(String fileId, Boolean isThumb){
        FileEntity file = getFileEntity(fileId);
        // When isThumb is set, the thumbnail entity is returned in place of the file's own row. It
        // is read from the storage of the original file's define.
        if(isThumb){
            String fileDefineId = file.getFileDefineId();
            FileDefine fileDefine = fileDefineService.getFileDefine(fileDefineId);
            FileStorage storage = getStorage(fileDefine);
            try {
                FileEntity imageThumbFile =  imageThumbService.getImageThumb(fileId, storage);
                return imageThumbFile;
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        return file;
    }

    @Override
    public void getOutputStream(String fileId, OutputStream outputStream) {

        FileEntity file = getFileEntity(fileId);
        String fileDefineId = file.getFileDefineId();
        // The define comes from the id stored on the row, not from matching the name again, so the
        // bytes are read from the storage that saved them even if match rules changed since.
        FileDefine fileDefine = fileDefineService.getFileDefine(fileDefineId);

        FileStorage storage = getStorage(fileDefine);

        InputStream inputStream = storage.getFile(file);
        try {
            // Spring's FileCopyUtils.copy closes both streams when it finishes.
            FileCopyUtils.copy(inputStream, outputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @Transactional
    public void deleteFiles(String[] fileIds) {
        // Each file's bytes are removed through its own define's storage. A failure there is
        // printed and the loop moves on to the next id.
        for (String fileId : fileIds) {
            FileEntity fileEntity = getFileEntity(fileId);
            FileDefine fileDefine = fileDefineService.getFileDefine(fileEntity.getFileDefineId());

            try {
                FileStorage storage = getStorage(fileDefine);
                storage.deleteFile(fileEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All rows are deleted in one call after the loop, including those whose stored bytes
        // could not be removed.
        super.delete("k_file", fileIds);
    }

    @Override
    public void deleteByGroupIds(String[] groupIds) {
        // An empty array skips the query. Otherwise the ids of every file in the groups are
        // collected and passed to deleteFiles.
        if (groupIds.length > 0) {
            List<FileEntity> fileEntities = listFilesByGroupId(groupIds, null);
            if (! fileEntities.isEmpty()) {
                String[] fileIds = fileEntities.stream().map(FileEntity::getFileId).toArray(String[]::new);
                deleteFiles(fileIds);
            }
        }
    }

    @Override
    @Transactional
    public FileEntity copyFile(String fileId, String groupId) {
        FileEntity file = getFileEntity(fileId);
        // Dropping the fileId key keeps the source id off the entity before the insert. The same
        // object then serves as the new row and as the storage key.
        file.remove("fileId");
        // A blank group id puts the copy into a new random group of its own.
        file.setGroupId(StringUtils.isBlank(groupId)?UUID.randomUUID().toString() : groupId);
        super.add("k_file",file);

        FileDefine fileDefine = fileDefineService.getFileDefine(file.getFileDefineId());
        FileStorage storage = getStorage(fileDefine);

        InputStream bin = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // The source bytes are read in full into memory through the original id, then
                // saved again under the new entity with the same define's storage.
                getOutputStream(fileId, bos);
                bin = new ByteArrayInputStream(bos.toByteArray());
                storage.saveFile(file, bin);
            } catch (Throwable throwable) {
                try {
                    bos.close();
                } catch (Throwable throwable1) {
                    throwable.addSuppressed(throwable1);
                }

                throw throwable;
            }

            if (bos != null) {
                bos.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    @Override
    @Transactional
    public String copyGroup(String groupId) {
        List<FileEntity> fileEntities = listFilesByGroupId(new String[]{groupId}, null);
        // A new group id is returned even when the source group has no files, in which case
        // nothing is copied.
        String newGroupId = UUID.randomUUID().toString();
        if (!CollectionUtils.isEmpty(fileEntities)) {
            // Each copy runs copyFile with the shared new group id, so all copies land in one
            // group.
            fileEntities.forEach(file -> copyFile(file.getFileId(), newGroupId));
        }
        return newGroupId;
    }

    @Override
    public void updateGroup(String[] fileIds, String groupId) {
        // The method returns silently for null or empty ids or a blank group id.
        if(fileIds == null || fileIds.length <=0 || !org.springframework.util.StringUtils.hasText(groupId)){
            return;
        }
        BeanEntityDef entityDef = super.getEntityDef("k_file");
        // One map holds both the id list used by the IN condition and the groupId value for the
        // update.
        Map<String, Object> paramMap = ParamMap.create("fileIds", fileIds).set("groupId", groupId).toMap();
        UpdateBuilder updateBuilder = new UpdateBuilder(entityDef, paramMap);
        updateBuilder.where("file_id", ConditionBuilder.ConditionType.IN, "fileIds");
        super.executeUpdate(updateBuilder.build());
    }

}
