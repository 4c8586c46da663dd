package com.belvefen.kduck.module.bizmodule.service;

import com.belvefen.kduck.service.Page;

import java.util.List;

public interface BizModuleService {
    /**
     * Also looked up by BizFieldQuery to join a field's module.
     */
    String TABLE_BIZ_MODULE = "k_biz_module";

    /**
     * Return codes of add, update and delete. EXIST_CODE comes only from addBoModule; EXIST_FIELDS
     * comes only from deleteBoModule.
     */
    int SUCCESS = 1;
    int EXIST_NAME = 2;
    int EXIST_CODE = 3;
    int EXIST_FIELDS = 4;   //模块中存在字段，不允许删除

    /**
     * 添加业务模块
     * @param code
     * @param name
     * @return
     */
    int addBoModule(String code, String name);

    /**
     * 修改
     * @param id
     * @param name
     * @return
     */
    int updateBoModule(String id, String name);

    /**
     * 删除
     * @param ids
     * @return
     */
    int deleteBoModule(String[] ids);

    /**
     * 查询
     * @param code
     * @param name
     * @param page
     * @return
     */
    List<BizModule> listBoModules(String code, String name, Page page);

    /**
     * 判断编码是否已经存在
     * @param id
     * @param code
     * @return
     */
    boolean existCode(String id,String code);

    /**
     * 判断名称是否已经存在
     * @param id
     * @param name
     * @return
     */
    boolean existName(String id, String name);
}
