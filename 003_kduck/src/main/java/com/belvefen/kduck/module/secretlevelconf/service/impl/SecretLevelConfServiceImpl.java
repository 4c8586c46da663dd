/*
 * Stores secret-level settings in the sys_secret_level_conf table through the inherited
 * DefaultService calls. New rows always start inactive, and lookups select rows by the active
 * flag. Switching the active setting happens in one transaction: every row is first set inactive,
 * then the row with the chosen config code is marked active and given the new secret level.
 */
package com.belvefen.kduck.module.secretlevelconf.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.module.secretlevelconf.service.SecretLevelConf;
import com.belvefen.kduck.module.secretlevelconf.service.SecretLevelConfService;
import com.belvefen.kduck.service.DefaultService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SecretLevelConfServiceImpl extends DefaultService implements SecretLevelConfService {

    /**
     * 新增
     *
     * @param secretLevelConf
     */
    @Override
    public void addSecretLevelConf(SecretLevelConf secretLevelConf) {
        // Overrides whatever flag the caller set, and does so on the caller's own object, so a row
        // can only become active through updateSecretLevelConfActive.
        secretLevelConf.setConfigActiveType(SecretLevelConf.ACTIVE_NO);
        super.add(TABLE_CODE, secretLevelConf);
    }

    /**
     * 更新
     *
     * @param secretLevelConf
     */
    @Override
    public void updateSecretLevelConf(SecretLevelConf secretLevelConf) {
        super.update(TABLE_CODE, secretLevelConf);
    }

    /**
     * 根据生效类型获取密级管理设置详情
     *
     * @param activeType
     * @return
     */
    @Override
    public SecretLevelConf getSecretLevelConf(String activeType) {
        // The flag is matched as a string, so callers pass for example "1" for ACTIVE_YES.
        return super.getForBean(TABLE_CODE, "configActiveType", activeType, SecretLevelConf::new);
    }

    /**
     * 查询密级管理设置列表
     *
     * @return
     */
    @Override
    public List<SecretLevelConf> listSecretLevelConf(SecretLevelConf secretLevelConf) {
        // The bean's values serve as the builder's parameters, and each row read back is wrapped
        // in a new SecretLevelConf.
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(TABLE_CODE), secretLevelConf);
        selectBuilder.where();
        return super.listForBean(selectBuilder.build(), SecretLevelConf::new);
    }

    /**
     * 修改生效的密级管理设置
     * @param configCode
     * @param secretLevel
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateSecretLevelConfActive(String configCode, String secretLevel) {
        //将生效状态的置为全部无效
        Map<String, Object> map = ParamMap.create("configActiveType", SecretLevelConf.ACTIVE_NO).toMap();
        UpdateBuilder updateBuilder = new UpdateBuilder(super.getEntityDef(TABLE_CODE), map);
        // Requiring a non-null id gives the update a condition that each row with an id meets, so
        // all such rows are reset.
        updateBuilder.where().and("SECRET_LEVEL_CONF_ID", ConditionBuilder.ConditionType.IS_NOT_NULL);
        super.executeUpdate(updateBuilder.build());

        //将需要生效的配置更新
        SecretLevelConf secretLevelConf = new SecretLevelConf();
        secretLevelConf.setConfigCode(configCode);
        secretLevelConf.setSecretLevel(secretLevel);
        secretLevelConf.setConfigActiveType(SecretLevelConf.ACTIVE_YES);
        // Runs after the reset so that the chosen row ends up active; in the other order the reset
        // would clear it again. Under the transaction, an exception here also rolls back the
        // reset.
        super.update(TABLE_CODE, "configCode", secretLevelConf);
    }
}
