/*
 * Carries the thumbnail width and height shared by storage configs. Both are Integer, so a config
 * JSON that omits them leaves them null rather than zero.
 */
package com.belvefen.kduck.module.file.config.bean;

/**
 * KDuck平台，文件存储配置对象基类（缩略图的宽和高）
 * <p>Read by Jackson from a rule's fileDefineConfig JSON.</p>
 */
public class BaseStorageConfigBean {

    /**
     * 缩略图宽度
     */
    private Integer thumbWidth;
    /**
     * 缩略图高度
     */
    private Integer thumbHeight;

    public Integer getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(Integer thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public Integer getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(Integer thumbHeight) {
        this.thumbHeight = thumbHeight;
    }
}
