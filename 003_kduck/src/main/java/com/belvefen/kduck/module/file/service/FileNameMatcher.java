package com.belvefen.kduck.module.file.service;

/**
 * KDuck平台，按文件名匹配存储规则
 */
public interface FileNameMatcher {

    /**
     * @return 第一个匹配的活动规则，都不匹配时为默认规则，没有默认规则时为null
     */
    FileDefine matcher(String fileName);
}
