package com.belvefen.kduck.module.bizmodule.service;

import java.util.List;

public interface BizFieldService {
    //启用
    int ENABLED = 1;

    //禁用
    int DISABLED = 2;

    /**
     * Return codes of addField and updateField. EXIST_NAME means the label is already used in the
     * same module.
     */
    int SUCCESS = 1;
    int EXIST_NAME = 2;

    /**
     * Table name as spelled; entity definitions are looked up by this exact string.
     */
    String TABLE_BIZ_FILED = "k_biz_field";

    /**
     * 添加字段信息
     * @param field
     * @return
     */
    int addField(BizField field);

    /**
     * 修改字段信息
     * @param field
     * @return
     */
    int updateField(BizField field);

    /**
     * 删除字段信息
     * @param fieldIds
     */
    void deleteField(String[] fieldIds);

    BizField getField(String fieldId);

    /**
     * 获取字段列表
     * @param moduleCodes
     * @param moduleId
     * @param enabled
     * @return
     */
    List<BizField> listFields(String[] moduleCodes, String moduleId, Integer enabled);

    /**
     * 修改字段排序
     * @param moduleId
     * @param fieldId
     * @param order
     */
    void updateOrder(String moduleId,String fieldId,Integer order);

    /**
     * 判断字段翻译是否重复
     * @param moduleId
     * @param fieldId
     * @param label
     * @return
     */
    boolean existLabel(String moduleId, String fieldId, String label);

    /**
     * 判断模块中是否存在字段
     * @param moduleIds
     * @return
     */
    boolean existInModuleIds(String[] moduleIds);
    /**
     * Bulk switch of the enabled flag; in BizFieldServiceImpl a null or empty id array changes
     * nothing.
     */
    void enabled(String[] fieldIds);

    void disabled(String[] fieldIds);

}
