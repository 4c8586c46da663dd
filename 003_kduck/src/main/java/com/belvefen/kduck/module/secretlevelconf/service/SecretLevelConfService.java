package com.belvefen.kduck.module.secretlevelconf.service;

import java.util.List;

/**
 * @description: 密级管理设置service
 */
public interface SecretLevelConfService {
    /**
     * Table code passed to every DefaultService call in the implementation; every read and write
     * of this module goes to this one table.
     */
    String TABLE_CODE = "sys_secret_level_conf";

    /**
     * 新增
     *
     * @param secretLevelConf
     */
    void addSecretLevelConf(SecretLevelConf secretLevelConf);

    /**
     * 更新
     *
     * @param secretLevelConf
     */
    void updateSecretLevelConf(SecretLevelConf secretLevelConf);

    /**
     * 根据生效类型获取密级管理设置详情
     *
     * @param configActiveType
     * @return
     */
    SecretLevelConf getSecretLevelConf(String configActiveType);


    /**
     * 查询密级管理设置列表
     *
     * @return
     */
    List<SecretLevelConf> listSecretLevelConf(SecretLevelConf SecretLevelConf);

    /**
     * 修改生效的密级管理设置
     *
     * @param configCode
     * @param secretLevel
     */
    void updateSecretLevelConfActive(String configCode,String secretLevel);
}
