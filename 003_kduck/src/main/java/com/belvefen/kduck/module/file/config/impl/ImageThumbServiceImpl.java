/*
 * Builds a scaled PNG thumbnail of a stored image and records it as a new file row. saveImageThumb
 * reads the original through the given storage and fits it into the width and height from that
 * storage's config bean. It saves the bytes back through the same storage under a derived id and
 * inserts the entity into k_file, with groupId pointing at the original id. getImageThumb derives
 * the id the same way from the current config and loads the row through FileService. A thumbnail
 * is therefore found only if the configured sizes match those used when it was saved.
 */
package com.belvefen.kduck.module.file.config.impl;

import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.config.ImageThumbService;
import com.belvefen.kduck.module.file.config.bean.BaseStorageConfigBean;
import com.belvefen.kduck.module.file.service.FileEntity;
import com.belvefen.kduck.module.file.service.FileService;
import com.belvefen.kduck.service.DefaultService;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * KDuck平台，缩略图服务
 */
@Service
public class ImageThumbServiceImpl extends DefaultService implements ImageThumbService {

    @Autowired
    private FileService fileService;

    private final Log logger = LogFactory.getLog(this.getClass());

    @Override
    public boolean saveImageThumb(FileEntity fileEntity, FileStorage storage) throws Exception {
        // Thumbnail sizes come from the storage's config bean, so each storage can use different
        // dimensions.
        BaseStorageConfigBean configBean = storage.getConfigBean();
        if (configBean == null) {
            throw new RuntimeException("缩略图配置不存在");
        }
        Integer thumbWidth = configBean.getThumbWidth();
        Integer thumbHeight = configBean.getThumbHeight();
        if (thumbWidth == null || thumbHeight == null) {
            throw new RuntimeException("请设置缩略图的宽和高");
        }
        InputStream fileInputStream = storage.getFile(fileEntity);
        FileEntity thumbFileEntity = new FileEntity();
        // All properties are copied from the original, then id, groupId and size are overwritten.
        // Other fields, such as the extension, carry over unchanged.
        BeanUtils.copyProperties(fileEntity, thumbFileEntity);
        // For file "abc" at 200 by 100 this gives "abc_thumb_200x100".
        String thumbFileId = this.buildThumbFileId(fileEntity.getFileId(), thumbWidth, thumbHeight);
        thumbFileEntity.setFileId(thumbFileId);
        thumbFileEntity.setGroupId(fileEntity.getFileId());
        try{
            byte[] bytes = generateThumbImg(fileInputStream, thumbWidth, thumbHeight);
            thumbFileEntity.setFileSize(new Long(bytes.length));
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            storage.saveFile(thumbFileEntity,byteArrayInputStream);
            // The row is inserted only after the bytes are saved, so a failed save leaves no row.
            super.add("k_file",thumbFileEntity, false);
            return true;
        }catch (Exception e){
            logger.error(e);
            throw new RuntimeException("生成缩略图失败", e);
        }
    }

    @Override
    public FileEntity getImageThumb(String fileId, FileStorage storage) throws Exception {
        BaseStorageConfigBean configBean = storage.getConfigBean();
        if (configBean == null) {
            throw new RuntimeException("缩略图配置不存在");
        }
        Integer thumbHeight = configBean.getThumbHeight();
        Integer thumbWidth = configBean.getThumbWidth();
        // Unlike saveImageThumb, there is no null check here: a null width or height throws
        // NullPointerException when unboxed for buildThumbFileId.
        String thumbFileId = this.buildThumbFileId(fileId, thumbWidth, thumbHeight);
        // A null result means no thumbnail row exists for these dimensions.
        FileEntity thumbFile = fileService.getFileEntity(thumbFileId);
        if(thumbFile == null){
            throw new RuntimeException("未找到文件对应的缩略图");
        }
        return thumbFile;
    }

    private String buildThumbFileId(String fileId, int thumbWidth, int thumbHeight) {
        return fileId + "_thumb_" + thumbWidth + "x" + thumbHeight ;
    }

    /**
     * Decodes the image, scales it to fit inside thumbWidth by thumbHeight while keeping its
     * aspect ratio, and encodes the result as PNG bytes.
     */
    public byte[] generateThumbImg(InputStream inputStream,int thumbWidth,int thumbHeight) throws Exception {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        //创建图片对象
        // Closing this also closes the caller's input stream, whether or not it held an image.
        Image image;
        try {
            image = ImageIO.read(bufferedInputStream);
        } finally {
            bufferedInputStream.close();
        }
        //按原图比例计算缩略图尺寸
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        // The longer side keeps its limit and the other side scales. For an 800x400 image into
        // 200x200, height becomes 400*200/800 = 100. For a 300x600 image, width becomes
        // 300*200/600 = 100. Integer division truncates, so a 1000x1 image gives height 0, and the
        // BufferedImage constructor then throws IllegalArgumentException.
        if(width > height ){
            thumbHeight = height * thumbWidth / width;
        }else{
            thumbWidth = width * thumbHeight / height;
        }
        // TYPE_INT_RGB has no alpha channel, so transparent areas of the source do not stay
        // transparent.
        BufferedImage bufferedImage = new BufferedImage(thumbWidth,thumbHeight, BufferedImage.TYPE_INT_RGB);
        bufferedImage.getGraphics().drawImage(image,0,0,thumbWidth,thumbHeight,null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
        //输出为PNG字节
        try{
            ImageIO.write(bufferedImage, "PNG", bufferedOutputStream);
            // Flushing pushes buffered bytes into the byte array stream before toByteArray reads
            // it; without it the result could be cut short.
            bufferedOutputStream.flush();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            return bytes;
        }finally {
            bufferedOutputStream.close();
        }
    }


}
